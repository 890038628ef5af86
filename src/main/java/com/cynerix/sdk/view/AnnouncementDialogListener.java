/*
 * Reacts to the announcement dialog's buttons. Ignoring it closes the dialog and starts
 * BulletinTask, which reads the kept announcement JSON and then finishes the login activity.
 */
package com.cynerix.sdk.view;

import org.json.JSONObject;

class AnnouncementDialogListener implements DialogActionListener{

	final AnnouncementTask parent;
	final AccountNoticeDialog dialog;
	final JSONObject json;
	AnnouncementDialogListener(AnnouncementTask parent,AccountNoticeDialog dialog, JSONObject json) {
		this.parent = parent;
		this.dialog = dialog;
		this.json = json;
	}

	@Override
	public void onNoLonger() {
		
	}

	@Override
	public void onIgnore() {
		dialog.dismiss();
		new BulletinTask(this).execute();
	}

	@Override
	public void onBind() {
		
	}

}
