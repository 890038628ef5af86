/*
 * Builds a registration screen with two forms. Mode 1 takes a phone number, verification code and
 * password. Mode 2 takes an account name and password. Input is checked in onClick, then copied
 * into the shared `request` before a RegisterTask or RegisterAccountTask starts. Both tasks call
 * doLogin on success, which runs a RegisterLoginTask. The get-code button runs SendCodeTask for
 * the phone in the field. The activity and login callback live in static fields that the tasks
 * read, so each new instance replaces them for every task.
 */
package com.cynerix.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.model.CachedAccount;
import com.cynerix.sdk.model.LoginCallback;
import com.cynerix.sdk.common.LoadingDialog;
import com.cynerix.sdk.common.ResourceUtil;
import com.cynerix.sdk.common.SdCardCache;
import com.cynerix.sdk.ui.ActionCallback;

import java.util.regex.Pattern;

public class RegisterView extends BaseView {

  private EditText phoneInput;
  private EditText pwdInput;

  private ImageView userIcon;
  private ImageView agreeIcon;
  private TextView userAgreementText;
  private ImageView showPwdIcon;
  private boolean pwdVisible = false;
  /**
   * Starts as true, so the agreement counts as accepted until the agree icon is tapped.
   */
  private boolean agreed = true;

  private Button backLoginButton;
  private Button submitButton;

  private Button normalRegisterButton;	// 普通注册
  private RelativeLayout usernameLayout;		// 用户名布局
  /**
   * Package-visible so SendCodeTask can run its countdown timer on this button.
   */
  Button getCodeButton;
  private Button phoneRegisterButton;		// 手机注册
  /**
   * One field with two roles: it holds the verification code in phone mode and the account name in
   * account mode.
   */
  private EditText normalAccountInput;	// 账号或验证码输入框

  /**
   * Static result of the last successful registration. RegisterTask and RegisterAccountTask write
   * it just before the automatic login.
   */
  public static boolean registered = false;
  public static String registeredAccount;
  public static String registeredPassword;
  /**
   * Starts at 1, so the switchRegisterType call at the end of the constructor opens the phone
   * form.
   */
  public int registerType = 1;	// 注册方式 1）手机注册；2）普通注册；

  /**
   * Static so the tasks can reach it through owner.activity. Each new RegisterView overwrites it.
   */
  public static Activity activity;
  static LoginCallback loginCallback;
  /**
   * One request object is reused for send-code, register and login, and each step overwrites
   * account and password before its task starts. The device, app key and channel fields are filled
   * once, in initRequest.
   */
  CachedAccount request;

  public RegisterView(Activity activity, LoginCallback listener) {
    RegisterView.activity = activity;
    inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    RegisterView.loginCallback = listener;

    rootView = inflater.inflate(ResourceUtil.getResourceId(activity, "layout", "main_register"), null);

    // Must run before any click uses `request`. It reads the static activity assigned at the top
    // of this constructor.
    initRequest();

    phoneInput = (EditText) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "et_username"));
    pwdInput = (EditText) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "et_pwd"));
    userAgreementText = (TextView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_user_aggrement"));

    agreeIcon = (ImageView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "iv_agree"));
    userIcon = (ImageView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "iv_user"));
    showPwdIcon = (ImageView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "iv_pwdishow"));

    backLoginButton = (Button) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "btn_backlogin"));
    submitButton = (Button) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "btn_game_in"));
    getCodeButton = (Button) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "btn_get_identifycode"));
    normalRegisterButton = (Button) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "btn_normalregister"));
    phoneRegisterButton = (Button) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "btn_phoneregister"));

    normalAccountInput = (EditText) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "et_normal_account"));
    usernameLayout = (RelativeLayout) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "rl_username"));

    normalRegisterButton.setOnClickListener(this);
    phoneRegisterButton.setOnClickListener(this);
    submitButton.setOnClickListener(this);
    userAgreementText.setOnClickListener(this);
    agreeIcon.setOnClickListener(this);
    showPwdIcon.setOnClickListener(this);
    getCodeButton.setOnClickListener(this);

    switchRegisterType();
  }

  private void initRequest() {
    request = new CachedAccount();
    // Uses the app's default IMEI whenever the cached "imei" entry is empty.
    request.imei = SdCardCache.getInstance(activity).get("imei").equals("") ? SDKAppService.appInfo.defaultImei : SdCardCache.getInstance(activity).get("imei");
    request.appKey = SDKAppService.appInfo.appKey;
    request.channel = SDKAppService.agentId;
  }

  /**
   * Applies registerType to the form. It shows or hides the phone row and the get-code button,
   * sets the hint of the shared input, clears that input and the password, and moves the tab
   * highlight. Values other than 1 or 2 leave the form unchanged.
   */
  private void switchRegisterType() {
    switch (registerType) {
      case 1:	//手机注册
        getCodeButton.setVisibility(View.VISIBLE);
        normalAccountInput.setVisibility(View.VISIBLE);
        normalAccountInput.setHint("请输入验证码");
        normalAccountInput.setText("");
        pwdInput.setText("");

        usernameLayout.setVisibility(View.VISIBLE);
        usernameLayout.requestFocus();
        userIcon.setImageResource(ResourceUtil.getResourceId(activity, "drawable", "main_identify_code"));
        phoneInput.setText("");

        phoneRegisterButton.setTextColor(Color.parseColor("#2A2A2A"));
        phoneRegisterButton.setBackgroundColor(Color.parseColor("#00000000"));
        normalRegisterButton.setTextColor(Color.parseColor("#BEBDBD"));
        normalRegisterButton.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "ttw_register_topright_select"));
        break;
      case 2:	//普通注册
        normalAccountInput.setVisibility(View.VISIBLE);
        getCodeButton.setVisibility(View.GONE);
        normalAccountInput.setHint("请输入账号");
        usernameLayout.setVisibility(View.GONE);
        normalAccountInput.setText("");
        pwdInput.setText("");

        userIcon.setImageResource(ResourceUtil.getResourceId(activity, "drawable", "main_user"));
        normalAccountInput.requestFocus();

        normalRegisterButton.setTextColor(Color.parseColor("#2A2A2A"));
        normalRegisterButton.setBackgroundColor(Color.parseColor("#00000000"));
        phoneRegisterButton.setTextColor(Color.parseColor("#BEBDBD"));
        phoneRegisterButton.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "ttw_register_topleft_select"));
        break;
      default:
        break;
    }
  }



  @Override
  public void onClick(View v) {
    // Submit checks the current mode's fields in order and returns at the first failure, so
    // nothing is sent. Only when every check passes does it show the loading dialog and start the
    // matching register task.
    if (v.getId() == ResourceUtil.getResourceId(activity, "id", "btn_game_in")) {
      if (!agreed) {
        Toast.makeText(activity, "您还没有同意用户协议!", Toast.LENGTH_SHORT).show();
        return;
      }
      String pwd = pwdInput.getText().toString().trim();

      // 匹配中文字符
      Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
      switch (registerType) {
        case 1://手机注册
          String phone = phoneInput.getText().toString().trim();
          String identifyCode = normalAccountInput.getText().toString().trim();

          if (TextUtils.isEmpty(phone)) {
            Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
          }
          if (TextUtils.isEmpty(identifyCode)) {
            Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
          }

          if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
          }
          // Lengths are measured after trimming. "abc12" (5) and "abcdefghijklm" (13) fail, while
          // "abc123" (6) passes. Only length and the CJK range are checked, so a value such as
          // "abc!@#" also passes.
          if (pwd.length() < 6 || pwd.length() > 12 || pattern.matcher(pwd).find()) {
            Toast.makeText(activity, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
            return;
          }

          // The phone number shown in the field, not one that an earlier "get code" click stored.
          request.account = phone;
          request.password = pwd;
          request.verifyCode = identifyCode;

          LoadingDialog.show(activity, "正在注册帐号...");
          new RegisterTask(this).execute();
          break;
        case 2://普通注册
          if (null == request) {
            initRequest();
          }
          String account = normalAccountInput.getText().toString().trim();
          if (TextUtils.isEmpty(account)) {
            Toast.makeText(activity, "请输入账号", Toast.LENGTH_SHORT).show();
            return;
          }
          // The account name follows the same rule as the password: 6 to 12 characters after
          // trimming, with no CJK character.
          if (account.length() < 6 || account.length() > 12 || pattern.matcher(account).find()) {
            Toast.makeText(activity, "账号只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
            return;
          }

          if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
          }
          if (pwd.length() < 6 || pwd.length() > 12 || pattern.matcher(pwd).find()) {
            Toast.makeText(activity, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
            return;
          }

          request.account = account;
          request.password = pwd;

          LoadingDialog.show(activity, "正在注册帐号...");
          new RegisterAccountTask(this).execute();
          break;
        default:
          Toast.makeText(activity, "未知注册类型!!!", Toast.LENGTH_SHORT).show();
          return;
      }

    }

    // A click on submit falls through to here as well. Each block below acts only when the clicked
    // view's id matches its own view.
    if (null != agreeIcon) {
      if (agreeIcon.getId() == v.getId()) {
        // Flips the agreement flag and its icon. While the flag is false, submit stops with a
        // toast.
        if (agreed) {
          agreed = false;
          agreeIcon.setImageResource(ResourceUtil.getResourceId(activity, "drawable", "main_corner_square"));
        } else {
          agreed = true;
          agreeIcon.setImageResource(ResourceUtil.getResourceId(activity, "drawable", "main_crossout"));
        }
      }
    }

    if (null != showPwdIcon) {
      if (v.getId() == showPwdIcon.getId()) {
        if (pwdVisible) {
          pwdVisible = false;
          showPwdIcon.setImageResource(ResourceUtil.getResourceId(activity, "drawable", "main_eye_close"));
          // After the input type changes, the cursor is placed at the end of the text so typing
          // continues after the last character.
          pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
          Editable etable = pwdInput.getText();
          Selection.setSelection(etable, etable.length());
        } else {
          showPwdIcon.setImageResource(ResourceUtil.getResourceId(activity, "drawable", "main_eye_open"));
          pwdVisible = true;
          pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
          Editable etable = pwdInput.getText();
          Selection.setSelection(etable, etable.length());
        }
      }
    }

    if (null != normalRegisterButton) {
      // Clears the phone field before switching, because switchRegisterType does not clear it in
      // mode 2.
      if(normalRegisterButton.getId() == v.getId()){
        phoneInput.setText("");
        if(registerType == 1){
          registerType = 2;
        }
        switchRegisterType();
      }
    }

    if (null != phoneRegisterButton) {
      if(phoneRegisterButton.getId() == v.getId()){
        // Tapping the tab that is already selected still calls switchRegisterType, which empties
        // the form.
        if(registerType == 2){
          registerType = 1;
        }
        switchRegisterType();
      }
    }

    if (null != getCodeButton) {
      if (v.getId() == getCodeButton.getId()) {
        // Without SMS permission, only a toast is shown and no code request is sent.
        if(!SDKAppService.smsAllowed) {
          Toast.makeText(activity, "您未授权接收短信权限，可能接收不到信息！", Toast.LENGTH_SHORT).show();
          return;
        }
        // Only the trimmed length is checked, e.g. "1380013800x" has 11 characters and passes;
        // content is not validated.
        if (phoneInput.getText() == null || phoneInput.getText().toString().trim().length() != 11) {
          Toast.makeText(activity, "手机号码为空或者非11位数字号码", Toast.LENGTH_SHORT).show();
          return;
        }
        // Stores the phone number for the send-code JSON. Submit later sets `account` again from
        // the field.
        request.account = phoneInput.getText().toString().trim();
        new SendCodeTask(this).execute();
      }
    }

  }

  /**
   * Makes sure `request` exists, closes the loading dialog and runs the callback. If either step
   * throws, the stack trace is printed and a toast saying the code was sent is shown.
   */
  public void fetchIdentifyCode(ActionCallback callback){
    if (null == request) {
      initRequest();
    }
    try{
      LoadingDialog.dismiss();
      callback.call();
    }catch (Exception e){
      e.printStackTrace();
      Toast.makeText(activity,"获取验证码成功,请查看手机!", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public View getView() {

    return rootView;
  }

  /**
   * Sends back-to-login and agreement-text clicks to the caller's listener. For the agreement
   * text, this replaces this view as its listener.
   */
  public void setLinkClickListener(View.OnClickListener listener) {
    backLoginButton.setOnClickListener(listener);
    userAgreementText.setOnClickListener(listener);
  }

  /**
   * Overwrites the request's credentials, so the login JSON uses these values rather than the
   * typed ones. The loading dialog shown here must still be up when the task finishes, or
   * RegisterLoginTask ignores the result.
   */
  public void doLogin(String account, String password, boolean silent) {
    request.account = account;
    request.password = password;
    LoadingDialog.show(activity, "正在登录...");
    new RegisterLoginTask(this, silent).execute();
  }

}
