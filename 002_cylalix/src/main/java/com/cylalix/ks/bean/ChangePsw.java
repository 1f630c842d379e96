/*
 * Request payload for changing a password, with a check on the three form inputs.
 */
package com.cylalix.ks.bean;

import cn.com.cylalix.lib_http.Api;

public class ChangePsw {
    public String tag = Api.TagList.get("changepassword");
    public String mobiephone;
    public String password;
    public String newPassword;


    // 0：通过，-1：有空输入，-2：两次新密码不一致
    public int checkPsw(String psw, String newPsw, String newPsw2) {
        // Emptiness is tested before the match, so two empty new passwords return -1, not 0.
        if (psw.isEmpty() || newPsw.isEmpty() || newPsw2.isEmpty()) {
            return -1;
        } else if (!newPsw.equals(newPsw2)) {
            return -2;
        } else {
            return 0;
        }

    }
}
