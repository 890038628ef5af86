package com.cynerix.sdk.model;

/**
 * 游戏发起的订单；明细由启动充值页面的Intent带入
 */
public class PayConfig implements PayInfo {
}
