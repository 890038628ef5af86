package com.cynerix.sdk.model;

/**
 * 充值页面收到的订单
 */
public interface PayInfo {
}
