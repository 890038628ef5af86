package com.cynerix.sdk.model;

import java.util.Map;

/**
 * 支付宝支付结果
 */
public class AlipayResult {
	private final Map<String, String> raw;
	private String resultStatus;

	public AlipayResult(Map<String, String> raw) {
		this.raw = raw;
	}

	public void parseResult() {
		resultStatus = raw == null ? null : raw.get("resultStatus");
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
