package com.cynerix.sdk.model;

/**
 * 支付渠道：type为渠道编码(zfb、wx、wxwap、djq、ptb)，value为代金券或平台币余额
 */
public class PayChannel {
	public String icon;
	public String type;
	public String name;
	public String value;

	public PayChannel(String icon, String type, String name, String value) {
		this.icon = icon;
		this.type = type;
		this.name = name;
		this.value = value;
	}
}
