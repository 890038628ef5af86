/*
 * Routes taps on the login screen: phone registration, returning to the login panel, the user
 * agreement, and WeChat and QQ sign-in. Each branch matches a view id resolved by name through
 * ResourceUtil and works on LoginActivity's shared fields, such as popupView, wxApi and tencent.
 */
package com.cynerix.sdk.ui;

import android.view.View;
import android.widget.Toast;

import com.cynerix.sdk.common.ApiConfig;
import com.cynerix.sdk.common.ResourceUtil;
import com.cynerix.sdk.common.SdkApplication;
import com.cynerix.sdk.view.AgreementView;
import com.cynerix.sdk.view.RegisterView;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

class LoginClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getResourceId(activity, "id", "btn_phone_register")) {
			// popupView must be set before fetchIdentifyCode, since PhoneRegisterListener shows
			// popupView's view when it is called back.
			activity.popupView = new RegisterView(activity, LoginActivity.loginConfig);
			activity.popupView.fetchIdentifyCode(new PhoneRegisterListener(this));
			activity.popupView.setLinkClickListener(activity.clickListener);
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "btn_backlogin")) {
			activity.showLoginPanel();
			// Unlike the tv_back branch, this one also drops the registration popup.
			activity.popupView = null;
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "tv_back")) {
			activity.showLoginPanel();
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "tv_user_aggrement")) {
			AgreementView agreementView = new AgreementView(activity);
			activity.showView(agreementView.getView());
			agreementView.setBackListener(activity.clickListener);
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "iv_login_wechat")) { // 微信第三方授权
			
			// 通过WXAPIFactory工厂，获取IWXAPI的实例
			if (activity.wxApi == null) {
				 // The WeChat API object is created on the first tap and reused on later ones.
				 activity.wxApi = WXAPIFactory.createWXAPI(activity, ApiConfig.wxAppId, true);
			}
			// 判断用户是否已安装微信客户端
			boolean isWxInstalled = activity.wxApi.isWXAppInstalled();
			// 未安装微信客户端
			if (!isWxInstalled) {
				Toast.makeText(activity, "请安装微信后再进行授权登录！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The provider is recorded in SdkApplication.loginType only after the install check
			// passes, and before the request is sent.
			SdkApplication.loginType = "weixin";

			// 将该app注册到微信
			activity.wxApi.registerApp(ApiConfig.wxAppId);

			//发送授权登录信息
			SendAuth.Req req = new SendAuth.Req();
			//授权读取用户信息
			req.scope = "snsapi_userinfo";
			//自定义信息
			req.state = "wechat_sdk_demo_test";
			//向微信发送请求
			activity.wxApi.sendReq(req);

		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "iv_login_qq")) { // 执行qq第三方登录逻辑
			if (!activity.isQqInstalled(activity)) {
				Toast.makeText(activity, "请安装qq后再进行授权登录", Toast.LENGTH_SHORT).show();
				return;
			}

			SdkApplication.loginType = "qq";

			// A new Tencent instance is created on every QQ tap, and qqListener receives the login
			// result.
			activity.tencent = Tencent.createInstance(ApiConfig.qqAppId, activity);
			// 获取 openid
			activity.tencent.login(activity, "all", activity.qqListener);
		} 
	}
}
