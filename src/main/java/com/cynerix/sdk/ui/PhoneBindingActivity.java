/*
 * Shows a form for binding a phone number, with fields for the number, a verification code and a
 * password. A single onClick serves every registered view by comparing view ids. The bind button
 * checks the input, copies it into the CachedAccount request and starts BindPhoneTask behind a
 * loading dialog. The eye icon shows or hides the password. The get-code button checks for an
 * 11-character number and starts SendCodeTask, and cancel finishes the activity. Both tasks are
 * given this activity, whose request field holds the values that were entered.
 */
package com.cynerix.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cynerix.sdk.model.CachedAccount;
import com.cynerix.sdk.common.LoadingDialog;
import com.cynerix.sdk.common.ResourceUtil;

import java.util.regex.Pattern;

public class PhoneBindingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static reference assigned in onCreate and again in bindViews. onClick uses it for resource
	 * lookups and toasts.
	 */
	public static Activity ctx;
	private EditText usernameField;
	private EditText passwordField;
	private EditText codeField;
	private ImageView eyeIcon;
	private boolean passwordVisible;
	private Button loginButton;
	Button getCodeButton;
	private Button cancelButton;
	/**
	 * Created in onCreate before bindViews runs, and filled with the entered values by onClick.
	 */
	CachedAccount request;

	public PhoneBindingActivity() {
		this.passwordVisible = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// It must come before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int resourceId = ResourceUtil.getResourceId(this, "layout", "main_phonebinding");
		this.setContentView(resourceId);
		ctx = this;
		this.request = new CachedAccount();
		//创建查找视图
		this.bindViews(ctx);
	}
	/**
	 * Looks up each form view by resource name and registers this activity as its click listener.
	 * An id missing from the content view gives null, and setting the listener on it then throws.
	 */
	public void bindViews(Activity activity) {
		ctx = activity;
		this.usernameField = (EditText)this.findViewById(ResourceUtil.getResourceId(ctx, "id", "et_username"));
		this.passwordField = (EditText)this.findViewById(ResourceUtil.getResourceId(ctx, "id", "et_pwd"));
		this.codeField = (EditText)this.findViewById(ResourceUtil.getResourceId(ctx, "id", "et_yzm"));
		this.eyeIcon = (ImageView)this.findViewById(ResourceUtil.getResourceId(ctx, "id", "iv_pwdishow"));
		this.loginButton = (Button)this.findViewById(ResourceUtil.getResourceId(ctx, "id", "btn_game_in"));
		this.getCodeButton = (Button)this.findViewById(ResourceUtil.getResourceId(ctx, "id", "btn_get_identifycode"));
		this.cancelButton = (Button)this.findViewById(ResourceUtil.getResourceId(ctx, "id", "btn_cancel"));
		this.usernameField.setOnClickListener(this);
		this.codeField.setOnClickListener(this);
		this.passwordField.setOnClickListener(this);
		this.eyeIcon.setOnClickListener(this);
		this.loginButton.setOnClickListener(this);
		this.getCodeButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);
	}

	public void onClick(View v) {
		if(v.getId() == ResourceUtil.getResourceId(ctx, "id", "btn_game_in")) {
			String username = this.usernameField.getText().toString().trim();
			String password = this.passwordField.getText().toString().trim();
			// Matches any character from U+4E00 to U+9FA5, the CJK Unified Ideographs range, and
			// find() rejects any input that contains one.
			Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
			String yzm=this.codeField.getText().toString().trim();
			// The checks run in this order: number, code and password must not be empty, then the
			// number and the password must each be 6 to 12 characters with no CJK characters. The
			// first failed check shows a toast and returns.
			if(TextUtils.isEmpty(username)) {
				Toast.makeText(ctx, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(yzm)) {
				Toast.makeText(ctx, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(password)) {
				Toast.makeText(ctx, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// For example, "12345" fails on length, and any entry that contains a Chinese
			// character fails the pattern.
			if(username.length() < 6 || username.length() > 12 || p.matcher(username).find()) {
				Toast.makeText(ctx, "账号只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
				return;
			}
			if(password.length() < 6 || password.length() > 12 || p.matcher(password).find()) {
				Toast.makeText(ctx, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
				return;
			}
			// The trimmed values go into request before the task starts.
			this.request.username = username;
			this.request.password = password;
			this.request.verifyCode=yzm;
			LoadingDialog.show(ctx, "正在绑定手机号...");
			(new BindPhoneTask(this)).execute(new Void[0]);
		}
		// This branch and the later ones compare against each view's actual id. The eye branch
		// flips passwordVisible and switches the icon and the input type to match.
		if(null != this.eyeIcon && v.getId() == this.eyeIcon.getId()) {
			Editable etable;
			if(this.passwordVisible) {
				this.passwordVisible = false;
				this.eyeIcon.setImageResource(ResourceUtil.getResourceId(ctx, "drawable", "main_eye_close"));
				// The cursor is moved back to the end after the change.
				this.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				etable = this.passwordField.getText();
				Selection.setSelection(etable, etable.length());
			} else {
				this.eyeIcon.setImageResource(ResourceUtil.getResourceId(ctx, "drawable", "main_eye_open"));
				this.passwordVisible = true;
				this.passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				etable = this.passwordField.getText();
				Selection.setSelection(etable, etable.length());
			}
		}
		//发送短息验证码
		if(this.getCodeButton != null && v.getId() == this.getCodeButton.getId()) {
			String usernamemobile = this.usernameField.getText().toString().trim();
			Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
			if(TextUtils.isEmpty(usernamemobile)) {
				Toast.makeText(ctx, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}

			// Requires exactly 11 characters after trimming and no CJK characters. For example,
			// "12345678901" passes and a 10-character entry is rejected.
			if(usernamemobile.length() != 11 || p.matcher(usernamemobile).find()) {
				Toast.makeText(ctx, "手机号只能由11位数字组成", Toast.LENGTH_SHORT).show();
				return;
			}
			// The number is stored in request before SendCodeTask starts.
			this.request.username = usernamemobile;
			// Repeats the length check on the trimmed text.
			if(this.usernameField.getText() != null && this.usernameField.getText().toString().trim().length() == 11) {
				(new SendCodeTask(this)).execute(new Void[0]);
			} else {
				Toast.makeText(ctx, "手机号码为空或者非11位数字号码", Toast.LENGTH_SHORT).show();
			}
		}
		//取消按钮
		if(this.cancelButton != null && v.getId() == this.cancelButton.getId()) {
			// Cancel closes the screen without binding.
			this.finish();
		}

	}
}
