/*
 * Declares the callbacks fired by the account dialog's buttons, one per action.
 */
package com.cynerix.sdk.view;

public interface DialogActionListener {
	  void onNoLonger();
	  void onIgnore();
	  void onBind();
}
