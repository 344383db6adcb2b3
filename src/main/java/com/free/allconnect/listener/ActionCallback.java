/*
 * A callback with one method for confirming and one for cancelling.
 */
package com.free.allconnect.listener;

public interface ActionCallback {
    void onConfirm();

    void onCancel();
}
