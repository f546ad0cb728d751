/*
 * Splits Alipay's raw answer at each semicolon and keeps the text between the braces of its
 * resultStatus, result and memo parts. A getter returns null for any part that was absent, and all
 * three are null when the answer is empty.
 */
package com.alipay.sdk.pay.demo;

import android.text.TextUtils;

/**
 * Alipay's answer "resultStatus={…};memo={…};result={…}" taken apart.
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult))
			return;
		for (String part : rawResult.split(";")) {
			// resultStatus is tested before result because it also starts with "result"; in the
			// other order the status would be stored as result.
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = getValue(part, "result");
			} else if (part.startsWith("memo")) {
				memo = getValue(part, "memo");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// For "memo={ok}" the prefix "memo={" ends at index 6 and the last brace is at 8, so the
		// value is "ok".
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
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
