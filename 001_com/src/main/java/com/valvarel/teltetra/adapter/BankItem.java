/*
 * Serializable data holder for one bank list row: a display name, a drawable resource id for its
 * icon, and an int checked flag that BankAdapter treats as selected only when it is 1.
 */
package com.valvarel.teltetra.adapter;

import java.io.Serializable;

public class BankItem implements Serializable{
    /**
     * 标题
     */
    private String name;
    /**
     * 图标资源id
     */
    private int iconRes;
    private int checked;

    public String getName() {
        return name;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public int getChecked() {
        return checked;
    }
}
