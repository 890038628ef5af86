package com.cynerix.sdk.view;

/**
 * Receives the dialog result. onConfirm gets the first field's text as the real name and the second
 * field's text as the id card number.
 */
public interface IdentifyCallback {
    void onCancel();

    void onConfirm(String realName, String idCard);
}
