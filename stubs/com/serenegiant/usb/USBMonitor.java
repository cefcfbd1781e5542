/*
 * Stand-in for the UVC camera library's USBMonitor (served by no registry). It follows the
 * devices on Android's UsbManager (Robolectric's, where an added UsbDevice is a plugged-in
 * camera) and connects the ones the app may use.
 */
package com.serenegiant.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class USBMonitor {

    private static final int CHECK_INTERVAL_MS = 1000;

    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        void onCancel(UsbDevice device);
    }

    private final UsbManager mUsbManager;
    private final OnDeviceConnectListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, UsbDevice> mAttached = new HashMap<>();
    private final Map<String, UsbControlBlock> mCtrlBlocks = new HashMap<>();
    private boolean mRegistered;

    public USBMonitor(final Context context, final OnDeviceConnectListener listener) {
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        mListener = listener;
    }

    public void register() {
        if (!mRegistered) {
            mRegistered = true;
            mHandler.post(mDeviceCheck);
        }
    }

    public boolean isRegistered() {
        return mRegistered;
    }

    public void destroy() {
        mRegistered = false;
        mHandler.removeCallbacks(mDeviceCheck);
        for (final UsbControlBlock ctrlBlock : mCtrlBlocks.values()) {
            ctrlBlock.close();
        }
        mCtrlBlocks.clear();
        mAttached.clear();
    }

    public List<UsbDevice> getDeviceList() {
        return new ArrayList<>(mUsbManager.getDeviceList().values());
    }

    /**
     * Connects the device when UsbManager grants it to the app, else reports onCancel.
     */
    public void requestPermission(final UsbDevice device) {
        // Without permission this reports onCancel at once, never asking the user; the library's
        // USBMonitor asks UsbManager to show the permission prompt and connects if the user grants
        // it.
        if (!mUsbManager.hasPermission(device)) {
            mListener.onCancel(device);
            return;
        }
        UsbControlBlock ctrlBlock = mCtrlBlocks.get(device.getDeviceName());
        final boolean createNew = ctrlBlock == null;
        if (createNew) {
            ctrlBlock = new UsbControlBlock(device, mUsbManager.openDevice(device));
            mCtrlBlocks.put(device.getDeviceName(), ctrlBlock);
        }
        mListener.onConnect(device, ctrlBlock, createNew);
    }

    /**
     * Compares UsbManager's devices with the known ones every CHECK_INTERVAL_MS while registered.
     */
    private final Runnable mDeviceCheck = new Runnable() {
        @Override
        public void run() {
            final Map<String, UsbDevice> devices = mUsbManager.getDeviceList();
            for (final UsbDevice device : devices.values()) {
                if (mAttached.put(device.getDeviceName(), device) == null) {
                    mListener.onAttach(device);
                }
            }
            final Iterator<UsbDevice> known = mAttached.values().iterator();
            while (known.hasNext()) {
                final UsbDevice device = known.next();
                if (!devices.containsKey(device.getDeviceName())) {
                    known.remove();
                    final UsbControlBlock ctrlBlock = mCtrlBlocks.remove(device.getDeviceName());
                    if (ctrlBlock != null) {
                        mListener.onDisconnect(device, ctrlBlock);
                        ctrlBlock.close();
                    }
                    mListener.onDettach(device);
                }
            }
            mHandler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    /**
     * An open connection to a device; device names have the form /dev/bus/usb/BUS/DEV.
     */
    public static final class UsbControlBlock {
        private final UsbDevice mDevice;
        private final UsbDeviceConnection mConnection;

        UsbControlBlock(final UsbDevice device, final UsbDeviceConnection connection) {
            mDevice = device;
            mConnection = connection;
        }

        public String getDeviceName() {
            return mDevice.getDeviceName();
        }

        public int getVenderId() {
            return mDevice.getVendorId();
        }

        public int getProductId() {
            return mDevice.getProductId();
        }

        public int getFileDescriptor() {
            return mConnection != null ? mConnection.getFileDescriptor() : -1;
        }

        public int getBusNum() {
            return nameNumber(2);
        }

        public int getDevNum() {
            return nameNumber(1);
        }

        private int nameNumber(final int fromEnd) {
            final String[] parts = getDeviceName().split("/");
            try {
                return Integer.parseInt(parts[parts.length - fromEnd]);
            } catch (final RuntimeException e) {
                return 0;
            }
        }

        private void close() {
            if (mConnection != null) {
                mConnection.close();
            }
        }
    }
}
