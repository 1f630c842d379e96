package com.valvarel.citizencard.bean;

/** A row of the condition drop-down: the condition's name and id, and whether it is the one picked. */
public class CitizenSearchBean {

    private String name;
    private int typeId;
    private boolean seleted;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public boolean isSeleted() {
        return seleted;
    }

    public void setSeleted(boolean seleted) {
        this.seleted = seleted;
    }
}
