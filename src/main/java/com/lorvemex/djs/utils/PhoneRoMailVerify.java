package com.lorvemex.djs.utils;

import java.util.regex.Pattern;

/**
 * Checks the phone numbers users type in.
 */
public class PhoneRoMailVerify {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * A mainland mobile number: 11 digits starting with 13 to 19, for example 13800000000.
	 */
	public static boolean isMobileNum(String number) {
		// Spaces around the number are trimmed before matching, and null gives false.
		return number != null && MOBILE.matcher(number.trim()).matches();
	}
}
