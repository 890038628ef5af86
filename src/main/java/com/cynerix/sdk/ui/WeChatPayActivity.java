/*
 * Passes a login or a payment request to the WeChat app. onCreate reads a "WeChatType" extra, and
 * for "WeChatPay" it builds WeChatPayParams from the intent extras. It then sends either a
 * SendAuth login request or a PayReq through the WeChat API while a progress dialog is shown. The
 * activity finishes on its second onResume, and onRestart finishes it and kills the process when
 * SdkApplication.requestCode is 401. requestToken and requestUserInfo load the URLs held in the
 * static fields accessToken and userData, and post each response body as a Bundle message to
 * tokenHandler or userHandler.
 */
package com.cynerix.sdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.cynerix.sdk.model.WeChatPayParams;
import com.cynerix.sdk.common.ApiConfig;
import com.cynerix.sdk.common.HttpGetter;
import com.cynerix.sdk.common.SdkApplication;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatPayActivity extends Activity {
	private static final String TAG = WeChatPayActivity.class.getSimpleName();
	private ProgressDialog progressDialog;
	private Context context;
	private Intent launchIntent;
	private String wechatType;
	private WeChatPayParams payParams;
	private IWXAPI wxApi;
	/**
	 * URL that requestToken loads. It is static, so it is shared by all instances.
	 */
	private static String accessToken;
	/**
	 * URL that requestUserInfo loads. It is also static.
	 */
	private static String userData;
	private static String statusText = "";
	private Thread workerThread;
	private Handler tokenHandler;
	private Handler userHandler;
	/**
	 * Counts onResume calls. The first raises it from 0 to 1, and the second finishes the
	 * activity.
	 */
	private int resumeCount;

	public WeChatPayActivity() {
		// The context is this activity itself, and it is used for the API factory and for toasts.
		this.context = this;
		this.wechatType = "";
		this.payParams = null;
		this.workerThread = null;
		this.resumeCount = 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.launchIntent = this.getIntent();
		this.handleIntent();
	}

	private void handleIntent() {
		// Without an intent nothing is sent, no dialog is shown and the activity stays open.
		if(this.launchIntent == null) {
			return;
		}
		this.wechatType = this.launchIntent.getStringExtra("WeChatType");
		// The launch type is also stored globally as payChannel, which WXPayEntryActivity checks.
		SdkApplication.payChannel = this.wechatType;
		if("WeChatLogin".equals(this.wechatType)) {

		}
		if("WeChatPay".equals(this.wechatType)) {
			// Every field comes from a string extra, with the package value read from "packages".
			// A missing extra leaves that field null.
			this.payParams = new WeChatPayParams();
			this.payParams.setAppId(this.launchIntent.getStringExtra("appid"));
			this.payParams.setPartnerId(this.launchIntent.getStringExtra("partnerid"));
			this.payParams.setPrepayId(this.launchIntent.getStringExtra("prepayid"));
			this.payParams.setNonceStr(this.launchIntent.getStringExtra("noncestr"));
			this.payParams.setTimeStamp(this.launchIntent.getStringExtra("timestamp"));
            this.payParams.setPackageValue(this.launchIntent.getStringExtra("packages"));
            this.payParams.setSign(this.launchIntent.getStringExtra("sign"));
		}
		// Runs for any type. A type other than "WeChatLogin" or "WeChatPay" registers the app but
		// sends no request.
		this.startRequest();
	}

	private void startRequest() {
		// Exceptions thrown while showing the dialog or calling WeChat are caught here and not
		// reported.
		try {
            this.showProgress("请稍等");
            this.launchWeChat();
		} catch(Exception e) {

		}

	}

	protected void showProgress(String msg) {
		this.progressDialog = ProgressDialog.show(this, "提示", msg);
		// The back key can cancel the dialog, but a tap outside it cannot.
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setCancelable(true);
	}

	private void launchWeChat() {
		if(this.wxApi == null) {
			this.wxApi = WXAPIFactory.createWXAPI(this.context, ApiConfig.wxAppId, true);
		}

		// Without WeChat installed, a toast is shown and the dialog is dismissed, but the activity
		// stays open until it is resumed a second time.
		if(!this.wxApi.isWXAppInstalled()) {
			Toast.makeText(this.context, "请安装微信后在进行授权登录", Toast.LENGTH_SHORT).show();
			this.dismissProgress();
			return;
		}

		// The app is registered before any request is sent.
		this.wxApi.registerApp(ApiConfig.wxAppId);
		SendAuth.Req req;
		if(this.wechatType != null && "WeChatLogin".equals(this.wechatType)) {
			req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			this.wxApi.sendReq(req);
		}

		if(this.wechatType != null && "WeChatPay".equals(this.wechatType)) {
			if(this.payParams != null) {
				PayReq payReq = new PayReq();
				payReq.appId = this.payParams.getAppId();
				payReq.partnerId = this.payParams.getPartnerId();
				payReq.prepayId = this.payParams.getPrepayId();
				payReq.nonceStr = this.payParams.getNonceStr();
				payReq.timeStamp = this.payParams.getTimeStamp();
				payReq.packageValue = this.payParams.getPackageValue();
				payReq.sign = this.payParams.getSign();
				payReq.extData = "app data";
				// If sendReq returns false, the request was not passed on to WeChat, so a toast is
				// shown and the activity finishes.
				boolean sended = this.wxApi.sendReq(payReq);
				if(!sended) {
					Toast.makeText(this.context, "签名失败!", Toast.LENGTH_SHORT).show();
					this.finish();
				}
			}else{
			    dismissProgress();
				finish();
			}
		}
		// Every path that reaches this point dismisses the dialog after it tries to send.
		dismissProgress();

	}

	protected void dismissProgress() {
		// Checks isShowing, so a second call does nothing, as in the missing-params path that
		// dismisses and then falls through to here.
		if(this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if(resumeCount == 1) {
			this.finish();
		}
		resumeCount++;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Code 401 clears the stored response, resets requestCode to 100, finishes the activity
		// and then kills the app's whole process.
		if(SdkApplication.requestCode == 401) {
			SdkApplication.baseResp = null;
			SdkApplication.requestCode = 100;
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Loads the accessToken URL and posts the body to tokenHandler under the key "token". Any
	 * failure, a null handler included, is printed and nothing is posted.
	 */
	final void requestToken() {
		try {
			String token = HttpGetter.getInstance().httpGet(accessToken);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putString("token", token);
			message.setData(data);
			this.tokenHandler.sendMessage(message);
		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Does the same for the userData URL, posting the body to userHandler under the key "user".
	 */
	final void requestUserInfo() {
		try {
			String user = HttpGetter.getInstance().httpGet(userData);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putString("user", user);
			message.setData(data);
			this.userHandler.sendMessage(message);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both runnables are created with this activity at construction.
	 */
	public Runnable tokenTask = new TokenRequestTask(this);

	public Runnable userTask = new UserInfoRequestTask(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses the dialog and finishes the activity. It returns false without calling
		// super, so the default back handling does not run.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(this.progressDialog != null) {
				this.dismissProgress();
			}

			this.finish();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

}
