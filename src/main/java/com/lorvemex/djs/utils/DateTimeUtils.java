package com.lorvemex.djs.utils;

import com.normelor.base.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times shown in comments and in the chat list.
 */
public class DateTimeUtils {

	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	public static String getTime(long millis) {
		return TimeUtil.getTime(millis);
	}

	/**
	 * The chat list's date: the time (HH:mm) today, 昨天 yesterday, the weekday within the last
	 * week, else yyyy-MM-dd.
	 */
	public static String getChatDateString(long millis) {
		// Midnight today in the device's time zone; each boundary below steps back from it.
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		String pattern;
		if (millis >= day.getTimeInMillis()) {
			pattern = "HH:mm";
		} else {
			day.add(Calendar.DAY_OF_MONTH, -1);
			if (millis >= day.getTimeInMillis()) {
				return "昨天";
			}
			// Six days before today's midnight, so a weekday name covers the five days before
			// yesterday. For example, on a Monday that is Tuesday to Saturday.
			day.add(Calendar.DAY_OF_MONTH, -5);
			pattern = millis >= day.getTimeInMillis() ? "EEEE" : "yyyy-MM-dd";
		}
		// Locale.CHINA gives EEEE a Chinese weekday name.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}
}
