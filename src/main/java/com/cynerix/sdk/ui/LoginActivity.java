/*
 * Runs the login screen. onCreate clears the login fields held statically in SdkApplication and
 * shows a LoginView set up from the static loginConfig. Each onResume starts a LoginTask when an
 * openId is present and loginType is "weixin" or "Sina". When the cached "LoginType" is "weixin",
 * onResume also sends a WeChat authorization request, but only while loginAttempts is 0. A QQ
 * login result comes back through onActivityResult, which passes the data to qqListener and then
 * requests the user's profile. fetchUnionId fills SdkApplication.unionId from an HTTP lookup that
 * uses the stored access token.
 */
package com.cynerix.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cynerix.sdk.model.CachedAccount;
import com.cynerix.sdk.model.LoginConfig;
import com.cynerix.sdk.common.ApiConfig;
import com.cynerix.sdk.common.HttpGetter;
import com.cynerix.sdk.common.LogUtil;
import com.cynerix.sdk.common.SdCardCache;
import com.cynerix.sdk.common.SdkApplication;
import com.cynerix.sdk.view.LoginView;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 游戏登陆界面
public class LoginActivity extends BaseActivity {
	/**
	 * Counts the onResume calls that get past the cached login type checks. The early returns
	 * leave it unchanged.
	 */
	private int loginAttempts;
	/**
	 * Non-null while a register view is open. Back then returns to the login panel and clears this
	 * field.
	 */
	com.cynerix.sdk.view.RegisterView popupView;
	private LoginView loginView;
	IWXAPI wxApi;
	CachedAccount userInfo;

	public static LoginConfig loginConfig;

	public LoginActivity() {
		this.loginAttempts = 0;
		this.popupView = null;
		this.loginView = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears values from an earlier session, so the openId check in onResume does not act on
		// them.
		SdkApplication.openId = null;
		SdkApplication.unionId = null;
		SdkApplication.accessToken = null;
		SdkApplication.expiresIn = 0;
		SdkApplication.avatarUrl = null;
		SdkApplication.loginType = null;
		SdkApplication.nickname = null;
		this.loginView = new LoginView(this, loginConfig);
		this.loginView.setClickListener(this.clickListener);
		View rootView = this.loginView.getView();
		this.setRootView(rootView);
	}

	View.OnClickListener clickListener = new LoginClickListener(this);
	IUiListener qqListener = new QqLoginListener(this);
	/**
	 * onActivityResult reads the QQ token from this field, so it must be assigned before a QQ
	 * result arrives.
	 */
	Tencent tencent;

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.log("onresume");
		if(SdkApplication.openId != null) {
			// These are reference comparisons with ==, so they match only when loginType holds the
			// same string literal.
			if(SdkApplication.loginType == "weixin") {
				new LoginTask(this).execute(new Void[0]);
			}

			if(SdkApplication.loginType == "Sina") {
				new LoginTask(this).execute(new Void[0]);
			}
		}

		// With no cached LoginType the method returns here, before loginAttempts is incremented.
		if(SdCardCache.getInstance(this).get("LoginType") == null) {
			return;
		}

		else if(SdCardCache.getInstance(this).get("LoginType").equals("weixin")) {
			if(wxApi == null) {
				this.wxApi = WXAPIFactory.createWXAPI(this, ApiConfig.wxAppId, true);
			}

			// If WeChat is not installed, a toast is shown and the method returns without counting
			// the attempt.
			if(!this.wxApi.isWXAppInstalled()) {
				Toast.makeText(this, "请安装微信后再进行授权登录！", Toast.LENGTH_SHORT).show();
				return;
			}

			SdkApplication.loginType = "weixin";
			// Only a resume that reaches this point while the count is still 0 registers the app
			// and sends the authorization request. Later resumes only increment the count.
			if(this.loginAttempts == 0) {
				this.wxApi.registerApp(ApiConfig.wxAppId);
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_test";
				this.wxApi.sendReq(req);
			}
		}

		++this.loginAttempts;
	}

	/**
	 * Walks the installed packages and returns true at the first name that matches either QQ
	 * package name, ignoring case. A null list or no match gives false.
	 */
	public boolean isQqInstalled(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if(pinfo != null) {
			for(int i = 0; i < pinfo.size(); ++i) {

				final String pn = pinfo.get(i).packageName;
				LogUtil.log("pn = " + pn);
				if(pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {

					return true;
				}
			}
		}

		return false;
	}

	Thread unionIdThread;

	public Runnable unionIdTask = new UnionIdRunnable(this);

	/**
	 * Loads the openid response for SdkApplication.accessToken and stores its "unionid". A network
	 * or parse failure is printed, and unionId keeps its earlier value.
	 */
	final void fetchUnionId() {
		try {
			// Puts the URL-encoded accessToken in place of the ACCESSTOKEN placeholder.
			String accessTokenUrl = ApiConfig.qqOpenIdUrl.replace("ACCESSTOKEN", urlEncode(SdkApplication.accessToken));
			HttpGetter getter = HttpGetter.getInstance();
			// The response is wrapped as JSONP. Removing "callback(" and ");" turns callback(
			// {...} ); into " {...} ", which JSONObject can parse.
			String output = getter.httpGet(accessTokenUrl).replace("callback(", "").replace(");", "");
			LogUtil.log("callback=" + output);

			try {
				JSONObject object = new JSONObject(output);
				// Throws JSONException if "unionid" is missing; unionId then stays unchanged.
				String unionId = object.getString("unionid");
				SdkApplication.unionId = unionId;
				LogUtil.log("unionid=" + SdkApplication.unionId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * URL编码
	 */
	public static String urlEncode(String source) {
		// If encoding fails, the unencoded source is returned. A null source makes encode throw,
		// so null is returned.
		String result = source;
		try {
			result = URLEncoder.encode(source, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.log("登陆获取结果");
		// 11101 with RESULT_OK is QQ login; the QQ SDK delivers the result, then user info is
		// requested with the session token.
		if(requestCode == 11101 && resultCode == RESULT_OK) {
			Tencent.onActivityResultData(requestCode, resultCode, data, this.qqListener);
			Tencent.handleResultData(data, this.qqListener);
			// Builds a UserInfo from the QQ token held by tencent, and QqUserInfoListener receives
			// the profile.
			com.tencent.connect.UserInfo info = new UserInfo(this, this.tencent.getQQToken());
			info.getUserInfo(new QqUserInfoListener(this));
		}

	}

	@Override
	public void onBackPressed() {
		// Back first closes an open register view, and otherwise goes to LoginView.handleBack. The
		// default back runs only when both views are null.
		if(this.popupView != null) {
			this.showLoginPanel();
			this.popupView = null;
		}else if(this.loginView != null) {
			this.loginView.handleBack();
		}else{
			super.onBackPressed();
		}
	}

}
