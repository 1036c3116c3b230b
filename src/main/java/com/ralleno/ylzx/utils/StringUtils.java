package com.ralleno.ylzx.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * null 或 "" 时返回 true
	 */
	public static boolean isEmpty(String str) {
		// A string of only spaces is not empty.
		return str == null || str.length() == 0;
	}

	/**
	 * 两个字符串是否相等（可为 null）
	 */
	public static boolean isEqual(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}
}
