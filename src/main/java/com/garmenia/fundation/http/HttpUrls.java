package com.garmenia.fundation.http;

public class HttpUrls {

	public static String Base = "http://203.0.113.10";

	public static String BaseUrl = Base + ":18080/doujs/";

	public static String BaseMediaUrl = "http://203.0.113.10:9090";

	public static String BaseImUrl = "203.0.113.10";

	public static final String URL_Verifycode = BaseUrl + "registverifycode.action";//验证码

	public static final String URL_Register = BaseUrl + "userregist.action";//注册

}
