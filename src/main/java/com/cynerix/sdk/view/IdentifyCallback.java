package com.cynerix.sdk.view;

/**
 * Receives the dialog result. onConfirm gets the username field's text as tel and the second
 * field's text as code.
 */
public interface IdentifyCallback {
    void onCancel();

    void onConfirm(String tel, String code);
}
