/*
 * Callbacks for a platform login result map and user registration.
 */
package com.valvarel.librarysharesdk.thirdlogin.login;

import java.util.HashMap;

public interface OnLoginListener {
	boolean onLogin(String platform, HashMap<String, Object> res);
	boolean onRegister(UserInfo info);
}
