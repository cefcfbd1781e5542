/*
 * Wraps a native USB audio capture object addressed by a long handle, where 0 means none is open.
 * open builds it from a USBMonitor control block's vendor and product IDs, file descriptor, bus
 * and device numbers, and a USBFS root path derived from the device name; close, or a second open,
 * detaches both callbacks and destroys it. Every public method is synchronized on the instance,
 * and each one does nothing or returns a fallback (false, -1 or null) when no handle is open, so
 * callbacks, settings and capture calls only take effect after a successful open.
 */
package com.serenegiant.usbcameracommon;

import android.text.TextUtils;
import android.util.Log;

import com.serenegiant.usb.USBMonitor;

public class USBAudio {
	private static final String TAG = USBAudio.class.getSimpleName();
	private static final String DEFAULT_USBFS = "/dev/bus/usb";
	private static boolean isLoaded = true;

	static {
		if (!isLoaded) {
			System.loadLibrary("USBAudio");
		}
	}

	/**
	 * Native object handle returned by nativeCreate; 0 means nothing is open.
	 */
	private long id = 0;
	public USBAudio() {
	}

	/**
	 * Detaches the audio and error callbacks before destroying the native object, then resets the
	 * handle so later calls are no-ops.
	 */
	public synchronized void close() {
		if (id != 0) {
			nativeSetAudioCallback(id, null);
			nativeSetErrorCallback(id, null);
			nativeDestroy(id);
			id = 0;
		}
	}

	public synchronized boolean isRunning()  {
		return id != 0 ? nativeIsRunning(id) : false;
	}

	/**
	 * Reopening releases any existing native object first. If nativeCreate throws, the exception
	 * is swallowed and id stays 0, not open.
	 */
	public synchronized void open(USBMonitor.UsbControlBlock ctrlBlock) {
		if (id != 0) {
			nativeSetAudioCallback(id, null);
			nativeSetErrorCallback(id, null);
			nativeDestroy(id);
			id = 0;
		}
		try {
			id = nativeCreate(
				ctrlBlock.getVenderId(), ctrlBlock.getProductId(),
				ctrlBlock.getFileDescriptor(),
				ctrlBlock.getBusNum(), ctrlBlock.getDevNum(), getUSBFSName(ctrlBlock));
		} catch (final Exception e) {
			Log.w(TAG, e);
		}
	}

	public synchronized void setAudioCallback(final IAudioCallback audio_callback) {
		if (id != 0) {
			nativeSetAudioCallback(id, audio_callback);
		}
	}

	public synchronized void setErrorCallback(final IErrorCallback error_callback) {
		if (id != 0) {
			nativeSetErrorCallback(id, error_callback);
		}
	}

	public synchronized int initDevice() {
		// The native status code is returned as is; -1 here only signals that no handle is open.
		return id != 0 ? nativeInitDevice(id) : -1;
	}

	public synchronized boolean sampleRateIsContinuous() {
		return id != 0 ? nativeSampleRateIsContinuous(id) : false;
	}

	public synchronized int[] getSupportSampleRates() {
		// Returns null, not an empty array, when closed, so callers must check for it.
		return id != 0 ? nativeGetSupportSampleRates(id) : null;
	}

	public synchronized boolean setSampleRate(final int sample_rate) {
		return id != 0 ? nativeSetSampleRate(id, sample_rate) : false;
	}

	public synchronized int getSampleRate() {
		return id != 0 ? nativeGetSampleRate(id) : -1;
	}

	public synchronized int getChannelCount() {
		return id != 0 ? nativeGetChannelCount(id) : -1;
	}

	public synchronized void startCapture() {
		if (id != 0) {
			nativeStartCapture(id);
		}
	}

	public synchronized void stopCapture() {
		if (id != 0) {
			nativeStopCapture(id);
		}
	}

	/**
	 * get USBFS path from device name
	 * if device name is “/dev/bus/usb/00x/00y”
	 * USBFS path is  “/dev/bus/usb”
	 */
	private final String getUSBFSName(final USBMonitor.UsbControlBlock ctrlBlock) {
		String result = null;
		final String name = ctrlBlock.getDeviceName();
		// An empty or null device name yields no segments and falls through to the default path.
		final String[] v = !TextUtils.isEmpty(name) ? name.split("/") : null;
		if ((v != null) && (v.length > 2)) {
			final StringBuilder sb = new StringBuilder(v[0]);
			// Rebuilds the path without its last two segments: "/dev/bus/usb/001/002" splits into
			// six parts starting with "", and indexes 1 to 3 append "/dev", "/bus" and "/usb".
			for (int i = 1; i < v.length - 2; i++) {
				sb.append("/").append(v[i]);
			}
			result = sb.toString();
		}
		// Also catches names like "/x/y", whose kept part is only the leading empty string.
		if (TextUtils.isEmpty(result)) {
			Log.w(TAG, "failed to get USBFS path, try to use default path:" + name);
			result = DEFAULT_USBFS;
		}
		return result;
	}

	private final native boolean nativeIsRunning(long id_native);
	private final native long nativeCreate(int venderId, int productId, int fileDescriptor, int busNum, int devAddr, String UsbFs);
	private final native void nativeDestroy(long id);
	/**
	 * These natives are static and take the handle explicitly; only create, destroy and isRunning
	 * are instance methods.
	 */
	private static final native int nativeStartCapture(long id);
	private static final native int nativeStopCapture(long id);
	private static final native int nativeSetAudioCallback(long id, IAudioCallback audio_callback);
	private static final native int nativeSetErrorCallback(long id, IErrorCallback error_callback);
	private static final native int nativeInitDevice(long id);
	private static final native boolean nativeSampleRateIsContinuous(long id);
	private static final native int[] nativeGetSupportSampleRates(long id);
	private static final native boolean nativeSetSampleRate(long id, int sample_rate);
	private static final native int nativeGetSampleRate(long id);
	private static final native int nativeGetChannelCount(long id);
}
