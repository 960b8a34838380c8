/*
 * Parses the raw Alipay result string and keeps only its resultStatus value.
 */
package com.pritetra.zentanix.zfbapi;

import android.text.TextUtils;

/**
 * 支付宝支付结果：解析 PayTask.pay 返回的 resultStatus={..};memo={..};result={..}
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult))
			return;
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus={") && resultParam.endsWith("}")) {
				// Strips the "resultStatus={" prefix and the closing brace, so
				// "resultStatus={9000};memo={}" yields "9000"; with no such part, or on empty
				// input, the status stays null.
				resultStatus = resultParam.substring("resultStatus={".length(),
						resultParam.length() - 1);
			}
		}
	}

	/** "9000" 支付成功，"8000" 支付结果确认中，其余为失败 */
	public String getResultStatus() {
		return resultStatus;
	}
}
