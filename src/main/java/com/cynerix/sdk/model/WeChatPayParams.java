package com.cynerix.sdk.model;

/**
 * 微信支付参数
 */
public class WeChatPayParams {
	private String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign;

	public String getAppId() { return appId; }
	public void setAppId(String v) { appId = v; }
	public String getPartnerId() { return partnerId; }
	public void setPartnerId(String v) { partnerId = v; }
	public String getPrepayId() { return prepayId; }
	public void setPrepayId(String v) { prepayId = v; }
	public String getNonceStr() { return nonceStr; }
	public void setNonceStr(String v) { nonceStr = v; }
	public String getTimeStamp() { return timeStamp; }
	public void setTimeStamp(String v) { timeStamp = v; }
	public String getPackageValue() { return packageValue; }
	public void setPackageValue(String v) { packageValue = v; }
	public String getSign() { return sign; }
	public void setSign(String v) { sign = v; }
}
