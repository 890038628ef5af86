/*
 * Builds the account-login page and routes its buttons to background tasks. The constructor stores
 * the activity and callback in static fields, reads the autoLogin extra, hides the login form and
 * starts AccountCacheTask. The login, visitor, more-accounts and cancel clicks are handled here.
 * The register and third-party buttons go to the listener given to setClickListener. accountInfo
 * carries the credentials to the login tasks, and silentLogin records a cancel made during auto
 * login.
 */
package com.cynerix.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynerix.sdk.common.LoadingDialog;
import com.cynerix.sdk.common.ResourceUtil;
import com.cynerix.sdk.db.AccountDbHelper;
import com.cynerix.sdk.model.CachedAccount;
import com.cynerix.sdk.model.LoginCallback;
import com.cynerix.sdk.model.LoginConfig;
import com.cynerix.sdk.model.LoginErrorInfo;

import java.util.List;

/**
 * 账号登录页面：账号密码登录、已保存账号、自动登录、游客登录及第三方登录入口
 */
public class LoginView extends BaseView {
	/**
	 * Static, so each new LoginView replaces the activity and callback used by every earlier
	 * instance's lookups and handlers.
	 */
	static Activity activity;
	static LoginCallback callback;
	EditText usernameInput;
	EditText passwordInput;
	TextView accountInput;
	boolean autoLogin;
	boolean silentLogin;
	List<CachedAccount> accountList;
	AccountListAdapter accountAdapter;
	Dialog accountDialog;
	CachedAccount selectedAccount;
	/**
	 * Filled from the trimmed inputs before LoginTask or DelayedShowTask starts; the visitor
	 * branch leaves it unchanged.
	 */
	CachedAccount accountInfo = new CachedAccount();
	View loginFormView;
	private final View loadingView;

	public LoginView(Activity activity, LoginConfig config) {
		LoginView.activity = activity;
		LoginView.callback = config;
		autoLogin = activity.getIntent().getBooleanExtra("autoLogin", false);
		inflater = LayoutInflater.from(activity);
		rootView = inflater.inflate(ResourceUtil.getResourceId(activity, "layout", "main_login"), null);
		usernameInput = (EditText) find("et_username");
		passwordInput = (EditText) find("et_pwd");
		accountInput = (TextView) find("tv_account");
		loginFormView = find("ll_login_form");
		loadingView = find("ll_auto_login");
		find("btn_login").setOnClickListener(this);
		find("btn_visitor").setOnClickListener(this);
		find("iv_more").setOnClickListener(this);
		find("btn_cancel_login").setOnClickListener(this);
		// The form starts hidden, and within this class only hideLoading makes it visible again.
		loginFormView.setVisibility(View.GONE);
		new AccountCacheTask(this).execute();
	}

	/**
	 * Resolves the id name at run time through ResourceUtil against the static activity, then
	 * searches rootView.
	 */
	private View find(String id) {
		return rootView.findViewById(ResourceUtil.getResourceId(activity, "id", id));
	}

	public void setClickListener(View.OnClickListener listener) {
		find("btn_phone_register").setOnClickListener(listener);
		find("iv_login_wechat").setOnClickListener(listener);
		find("iv_login_qq").setOnClickListener(listener);
	}

	/**
	 * Copies the current inputs into accountInfo, swaps the form for the auto-login panel and
	 * starts DelayedShowTask with true. A cancel click during that wait sets silentLogin and swaps
	 * the panels back.
	 */
	void startAutoLogin() {
		accountInfo.username = usernameInput.getText().toString().trim();
		accountInfo.password = passwordInput.getText().toString().trim();
		silentLogin = false;
		loginFormView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		new DelayedShowTask(this, true).execute();
	}

	void hideLoading() {
		loadingView.setVisibility(View.GONE);
		loginFormView.setVisibility(View.VISIBLE);
	}

	void onLoginFailed() {
		hideLoading();
	}

	void finishLogin() {
		new AnnouncementTask(this).execute();
	}

	// 返回键：关闭登录页面，视为取消登录
	public void handleBack() {
		callback.loginError(new LoginErrorInfo(-2, "取消登录"));
		activity.finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are matched against run-time ResourceUtil lookups, one per branch until a match,
		// rather than against generated constants.
		if (id == ResourceUtil.getResourceId(activity, "id", "btn_login")) {
			String username = usernameInput.getText().toString().trim();
			String password = passwordInput.getText().toString().trim();
			// Both checks use trimmed text, so an input of only spaces counts as empty and the
			// login does not start.
			if (TextUtils.isEmpty(username)) {
				Toast.makeText(activity, "请输入账号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			accountInfo.username = username;
			accountInfo.password = password;
			silentLogin = false;
			// The dialog is shown here and is expected to be dismissed by the task when it
			// finishes.
			LoadingDialog.show(activity, "正在登录...");
			new LoginTask(this, false).execute();
		} else if (id == ResourceUtil.getResourceId(activity, "id", "btn_visitor")) {
			silentLogin = false;
			LoadingDialog.show(activity, "正在登录...");
			new VisitorLoginTask(this).execute(new Void[0]);
		} else if (id == ResourceUtil.getResourceId(activity, "id", "iv_more")) {
			showAccounts();
		} else if (id == ResourceUtil.getResourceId(activity, "id", "btn_cancel_login")) {
			// 自动登录中取消：稍后返回的登录结果会被注销
			silentLogin = true;
			hideLoading();
		}
	}

	/**
	 * Reloads the saved accounts from AccountDbHelper on every tap and builds a new adapter, list
	 * and dialog each time. These replace the previous ones in the package-visible fields that the
	 * adapter and item listener are given access to.
	 */
	private void showAccounts() {
		accountList = AccountDbHelper.getInstance(activity).getAccounts();
		accountAdapter = new AccountListAdapter(this);
		ListView listView = new ListView(activity);
		listView.setAdapter(accountAdapter);
		listView.setOnItemClickListener(new AccountItemClickListener(this));
		accountDialog = new Dialog(activity);
		accountDialog.setContentView(listView);
		accountDialog.show();
	}
}
