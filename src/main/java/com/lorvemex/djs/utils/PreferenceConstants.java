/*
 * Key names for values kept in preferences. LOGIN_PREF names the store that LoginUtils opens.
 * Login saves uid, token, refresh_token, smallhead, nickname, medal and isserver there, and logout
 * blanks the username, password, small head, uid and both tokens.
 */
package com.lorvemex.djs.utils;

public class PreferenceConstants {
	
	public static final String LOGIN_PREF = "LoginPref";
	
	public static final String LOGIN_USERNAME = "Login_uname";
	public static final String LOGIN_USERPWD = "Login_upwd";
	public static final String LOGIN_NICKNAME = "Login_nickname";
	public static final String LOGIN_SMALL_HEAD ="smallhead";   //登录时记录本地小头像
	public static final String LOGIN_UID = "uid";
	public static final String LOGIN_TOKEN = "token";
	public static final String REFRESH_TOKEN = "refresh_token";
	public static final String LOGIN_MEDAL = "medal";
	public static final String LOGIN_ISSERVER = "isserver";
	public static final String LOGIN_THIRD = "login_third";  //用户是否是第三方登陆
	/**
	 * LoginUtils reads this as an int with default -1 and sends it as text in the logintype field.
	 */
	public static final String LOGIN_TYPE = "login_type";    //第三方登陆的类型
    public static final String PRIVACY_PASSWORD = "privacy_password";
    //小红点
    public static final String RED_FRIEND = "redfriend";
    public static final String RED_CICLE = "redcicle";
	//广场未读消息红点
    public static final String PLAZA_NOTIFY_NUMBER = "plaza_notify_number";
    public static final String PLAZA_NOTIFY_ISREAD = "plaza_notify_isread";
    public static final String PLAZA_NOTIFY_AVATAR = "plaza_notify_avatar";
  //启动页
    public static final String SPLASH_URL = "spalsh_url";
	public static final String IS_FIRST_LOGIN = "is_first_login";

    public static final String SET_HAVE_NOTIFY = "set_have_notify";
    public static final String SET_HAVE_VOICE = "set_hava_voice";
}
