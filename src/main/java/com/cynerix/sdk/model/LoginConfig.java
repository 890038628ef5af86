package com.cynerix.sdk.model;

/**
 * 打开登录页面时交给它的回调
 */
public interface LoginConfig extends LoginCallback {
}
