package com.valvarel.librarysharesdk.thirdlogin.login;

/**
 * What OnLoginListener.onRegister hands on: the user a third-party login brought, to register.
 * Nothing reads or fills it yet (OnLoginListener has no caller), so it holds no members.
 */
public class UserInfo {
}
