/*
 * Shows a two-field dialog for a real name and an ID card number. onCreate inflates
 * main_indentify, finds the two fields and two buttons, and gives each button an
 * IdentifyClickListener. That listener reads the fields and reports to the IdentifyCallback set
 * through setListener. showKeyboard focuses the name field and opens the soft keyboard.
 */
package com.cynerix.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.cynerix.sdk.common.ResourceUtil;

public class IdentifyDialog extends AlertDialog  {

    /**
     * Used for inflating the layout and for every resource id lookup, including the lookups in
     * IdentifyClickListener.
     */
    Context context;
    IdentifyCallback listener;
    private int inputMode = 1;
    EditText usernameEdit;
    EditText identifyEdit;
    private Button cancelButton;
    private Button confirmButton;

    /**
     * The constructor is protected, so only this package or a subclass can create the dialog.
     */
    protected IdentifyDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "layout", "main_indentify"), null);
        setContentView(view);
        usernameEdit = (EditText) view.findViewById(ResourceUtil.getResourceId(context, "id","et_username"));
        // The name field's id matches neither button, so clicks on it reach the listener but
        // trigger nothing.
        usernameEdit.setOnClickListener(new IdentifyClickListener(this));
        identifyEdit = (EditText) view.findViewById(ResourceUtil.getResourceId(context, "id","et_identify"));
        cancelButton = (Button) view.findViewById(ResourceUtil.getResourceId(context,"id","btn_cancel"));
        cancelButton.setOnClickListener(new IdentifyClickListener(this));
        confirmButton = (Button) view.findViewById(ResourceUtil.getResourceId(context,"id","btn_in"));
        confirmButton.setOnClickListener(new IdentifyClickListener(this));
    }

    public void showKeyboard() {
        // The fields exist only after onCreate has run, so before then this method does nothing.
        if(usernameEdit != null) {
            //设置可获得焦点
            usernameEdit.setFocusable(true);
            usernameEdit.setFocusableInTouchMode(true);
            //请求获得焦点
            usernameEdit.requestFocus();
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager)usernameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(usernameEdit, 0);
        }
    }

    public void setListener(IdentifyCallback listener) {
        this.listener = listener;
    }
}
