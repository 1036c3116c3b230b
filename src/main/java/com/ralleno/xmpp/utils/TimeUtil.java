/*
 * Formats chat timestamps relative to the current day.
 */
package com.ralleno.xmpp.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	/**
	 * 聊天时间：今天的只显示时分，昨天的加"昨天"，更早的显示月日时分
	 */
	public static String getChatTime(long time) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Date date = new Date(time);
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			// Only compares days within the same year. A time on Dec 31 viewed on Jan 1 falls
			// through to the MM-dd format, and so do future times. Day 119 seen on day 120 gives
			// "昨天 14:05".
			int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				return new SimpleDateFormat("HH:mm").format(date);
			} else if (days == 1) {
				return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
			}
		}
		return new SimpleDateFormat("MM-dd HH:mm").format(date);
	}
}
