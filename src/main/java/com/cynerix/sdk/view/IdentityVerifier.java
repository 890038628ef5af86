/*
 * Handles the buttons of the identity dialog. Cancel dismisses the dialog. Confirm shows a toast
 * and stops if the name or the ID number is empty; otherwise it starts a VerifyTask in the
 * background.
 */
package com.cynerix.sdk.view;

import android.widget.Toast;

class IdentityVerifier implements IdentifyCallback {
	final IdentifyDialog dialog;
	final LoginTask owner;

	IdentityVerifier(LoginTask owner, IdentifyDialog dialog) {
		super();
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onCancel() {
		dialog.dismiss();
	}

	@Override
	public void onConfirm(String pname, String idcard) {
		if (pname.equals("")) {
			Toast.makeText(LoginView.activity, "请填写真实姓名", Toast.LENGTH_LONG).show();
			return;
		}

		if (idcard.equals("")) {
			Toast.makeText(LoginView.activity, "请填写身份证号", Toast.LENGTH_LONG).show();
			return;
		}

		new VerifyTask(this, pname, idcard).execute(new Void[0]);
	}
}
