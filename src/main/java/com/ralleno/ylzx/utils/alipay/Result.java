/*
 * Parses a result string by cutting out the text inside key={...} for three keys. A key that is
 * missing gives "".
 */
package com.ralleno.ylzx.utils.alipay;

/**
 * 支付宝返回结果 resultStatus={..};memo={..};result={..}
 */
public class Result {

	private String resultStatus = "";
	private String memo = "";
	private String result = "";

	public Result(String raw) {
		// A null raw leaves all three fields as "".
		if (raw == null)
			return;
		resultStatus = getValue(raw, "resultStatus");
		memo = getValue(raw, "memo");
		result = getValue(raw, "result");
	}

	// 取 key={...} 中括号内的内容
	private static String getValue(String raw, String key) {
		// For raw "resultStatus={ab};memo={}", key resultStatus gives "ab" and key memo gives "".
		String prefix = key + "={";
		int start = raw.indexOf(prefix);
		if (start < 0)
			return "";
		start += prefix.length();
		// The value ends at the first '}' after it, so a value that contains '}' is cut short.
		// With no closing brace, the rest of raw is taken.
		int end = raw.indexOf("}", start);
		return end < 0 ? raw.substring(start) : raw.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
