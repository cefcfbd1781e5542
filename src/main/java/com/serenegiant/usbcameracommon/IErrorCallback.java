/*
 * Callback handed to USBAudio's native layer to report integer error statuses.
 */
package com.serenegiant.usbcameracommon;

public interface IErrorCallback {
    public void onError(int status);
}
