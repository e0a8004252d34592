package com.garmenia.fundation.http;

public class HttpUrls {

	/**
	 * The server's host: the system property djs.host points the addresses below at another
	 * machine, such as this one (127.0.0.1) for the stand-in servers.
	 */
	public static String Host = System.getProperty("djs.host", "203.0.113.10");

	/**
	 * Every address below is built from Host when the class loads, so djs.host must be set before
	 * the class is first used.
	 */
	public static String Base = "http://" + Host;

	public static String BaseUrl = Base + ":18080/doujs/";

	public static String BaseMediaUrl = "http://" + Host + ":9090";

	public static String BaseImUrl = Host;

	/**
	 * The courier-tracking service; with djs.host set, the backend stand-in there answers it.
	 */
	public static String KuaidiUrl = System.getProperty("djs.host") == null ? "http://www.aikuaidi.cn/rest/" : Base + ":18080/rest/";

	/**
	 * These final constants are built from BaseUrl at load time, so later changes to BaseUrl do
	 * not reach them.
	 */
	public static final String URL_Verifycode = BaseUrl + "registverifycode.action";//验证码

	public static final String URL_Register = BaseUrl + "userregist.action";//注册

}
