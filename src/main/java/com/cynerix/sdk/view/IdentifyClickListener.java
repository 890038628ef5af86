/*
 * Routes IdentifyDialog clicks by view id. btn_in passes both fields' text to the callback's
 * onConfirm, btn_cancel calls onCancel, and other ids do nothing. The dialog is left open either
 * way.
 */
package com.cynerix.sdk.view;

import android.view.View;

import com.cynerix.sdk.common.ResourceUtil;

class IdentifyClickListener implements View.OnClickListener {

    final IdentifyDialog dialog;

    IdentifyClickListener(IdentifyDialog identifyDialog) {
        dialog = identifyDialog;
    }

    @Override
    public void onClick(View view) {
        int currentId = view.getId();
        if (currentId == ResourceUtil.getResourceId(dialog.context, "id", "btn_in")) {
            // listener is used without a null check, so setListener must run before a button is
            // clicked.
            dialog.listener.onConfirm(dialog.usernameEdit.getText().toString(),
                    dialog.identifyEdit.getText().toString());
        }
        if (currentId == ResourceUtil.getResourceId(dialog.context, "id", "btn_cancel")) {
            dialog.listener.onCancel();
        }
    }
}
