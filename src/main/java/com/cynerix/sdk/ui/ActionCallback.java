/*
 * Declares a callback type whose single method, call, takes no arguments and returns nothing.
 */
package com.cynerix.sdk.ui;

public interface ActionCallback {
    void call();
}
