/*
 * Adds and removes simulated USB video grabbers on Robolectric's shadow UsbManager, so a test can
 * have a camera attached, with or without permission, before or after the app starts.
 */
package com.lanvonor;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plugs stand-in USB video grabbers into Robolectric's UsbManager, the USB bus here.
 */
public final class UsbCameras {

    public static final String PRODUCT_NAME = "USB Video Grabber";

    private UsbCameras() {
    }

    public static UsbDevice plugIn(Context context, int deviceNumber, boolean granted) {
        // The number follows "00": 2 gives path /dev/bus/usb/001/002 and serial 0002; the device
        // has no configurations.
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/00" + deviceNumber, 0x1d6b, 0x0102,
                14, 0, 0, "Stand-in", PRODUCT_NAME, "1.0", new UsbConfiguration[0], "000" + deviceNumber,
                false, false, false, false, true).build(new IUsbSerialReader.Default());
        // granted decides whether the manager reports permission for this device.
        shadowOf(usbManager(context)).addOrUpdateUsbDevice(device, granted);
        return device;
    }

    public static void unplug(Context context, UsbDevice device) {
        shadowOf(usbManager(context)).removeUsbDevice(device);
    }

    private static UsbManager usbManager(Context context) {
        return (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }
}
