/*
 * Forwards clicks from AccountNoticeDialog to that dialog's DialogActionListener. It picks the
 * callback by comparing the clicked view's id with ids resolved by name, and it branches on the
 * dialog's mode.
 */
package com.cynerix.sdk.view;

import android.view.View;

import com.cynerix.sdk.common.ResourceUtil;

class DialogClickListener implements View.OnClickListener {
    final  AccountNoticeDialog dialog ;
    DialogClickListener(AccountNoticeDialog dialog){
      this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
      int id = v.getId();
      // In mode 1, each of the three binding buttons maps to its own callback. Otherwise both
      // notice controls call onIgnore. The listener must be set before any click, because it is
      // called here without a check.
      if(dialog.mode == 1) {
	    if (id == ResourceUtil.getResourceId(dialog.context, "id", "dialog_btn_bind")) {
	      dialog.listener.onBind();
	    }
	    if (id == ResourceUtil.getResourceId(dialog.context, "id", "dialog_btn_nolonger")) {
	      dialog.listener.onNoLonger();
	    }
	    if (id == ResourceUtil.getResourceId(dialog.context, "id", "dialog_btn_ignore")) {
	      dialog.listener.onIgnore();
	    }
      } else {
	    if (id == ResourceUtil.getResourceId(dialog.context, "id", "dialog_xx")) {
		  dialog.listener.onIgnore();
		}
		if (id == ResourceUtil.getResourceId(dialog.context, "id", "dialog_btn_enter")) {
		  dialog.listener.onIgnore();
		}
      }
      
    }
  }
