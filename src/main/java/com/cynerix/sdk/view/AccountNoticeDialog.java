/*
 * Shows a dialog built from one layout that has two panels, and `mode` decides which panel
 * appears. Mode 1 shows the account and password with three action buttons. Any other mode shows a
 * notice panel with the account text and two close controls. Every click goes to a
 * DialogClickListener, which reads this dialog's `mode`, `context` and `listener` fields directly.
 * For that reason those fields are package-visible, and setListener must be called before the user
 * can press anything.
 */
package com.cynerix.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynerix.sdk.common.ResourceUtil;

public class AccountNoticeDialog  extends AlertDialog {
  
  private String account;
  private String password;
  
  private RelativeLayout bindingLayout;
  private RelativeLayout noticeLayout;
  
	/**
	 * Mode 1 selects the binding panel. Any other value selects the notice panel, both here and in
	 * DialogClickListener.
	 */
	int mode = 1;
	Context context;
	/**
	 * Stays null until setListener is called. The click handler calls it without a null check.
	 */
	DialogActionListener listener;
  
  protected AccountNoticeDialog(Context context, String account, String password, int mode) {
    super(context);
    this.context = context;
    this.account = account;
    this.password = password;
    this.mode = mode;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    LayoutInflater inflater = LayoutInflater.from(context);
    // Layout and view ids are resolved by name at runtime through ResourceUtil. The click handler
    // repeats the same name lookups to match views.
    View rootView = inflater.inflate(ResourceUtil.getResourceId(context, "layout", "main_register_dialog"), null);
    setContentView(rootView);
    
    noticeLayout = (RelativeLayout) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "dialog_rl_notice"));
    bindingLayout = (RelativeLayout) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "dialog_rl_binding"));
    
    // Only one of the two panels is visible. The other is set to GONE so it takes no space in the
    // dialog.
    if(mode == 1) {
      bindingLayout.setVisibility(View.VISIBLE);
      noticeLayout.setVisibility(View.GONE);
      
      TextView tvAccount = (TextView) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "dialog_tv_count"));
      TextView tvPwd = (TextView) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "dialog_tv_pwd"));
      Button btnNoLonger = (Button) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "dialog_btn_nolonger"));
      Button btnIgnore = (Button) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "dialog_btn_ignore"));
      Button btnBind = (Button) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "dialog_btn_bind"));
      
      tvAccount.setText("账号："  + account);
      tvPwd.setText("密码："  + password);
      
      // One handler serves all three buttons and tells them apart by the clicked view's id.
      DialogClickListener clickListener = new DialogClickListener(this);
      btnNoLonger.setOnClickListener(clickListener);
      btnIgnore.setOnClickListener(clickListener);
      btnBind.setOnClickListener(clickListener);
    } else {
      bindingLayout.setVisibility(View.GONE);
      noticeLayout.setVisibility(View.VISIBLE);
      
      TextView tvAccount = (TextView) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "dialog_tv_text2"));
      tvAccount.setText(account);
      
      ImageView ivClose = (ImageView) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "dialog_xx"));
      Button btClose = (Button) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "dialog_btn_enter"));
      
      // In notice mode, the close icon and the enter button both end up calling onIgnore on the
      // listener.
      DialogClickListener clickListener = new DialogClickListener(this);
    	
	    ivClose.setOnClickListener(clickListener);
	    btClose.setOnClickListener(clickListener);
    }
  }
  
  public void setListener(DialogActionListener listener) {
    this.listener = listener;
  }
  
}
