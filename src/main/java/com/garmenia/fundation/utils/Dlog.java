/*
 * Logging stubs: each method takes a message and discards it.
 */
package com.garmenia.fundation.utils;

public class Dlog {

	// 日志输出已关闭
	public static void i(String tag, String msg) {
	}

	private static String mytag = "Dlog";

	public static void i(String msg) {
	}

}
