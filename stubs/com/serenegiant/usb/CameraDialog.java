/*
 * Stand-in for the UVC camera library's CameraDialog (served by no registry): lists the parent's
 * USB devices by name; a pick asks the USBMonitor for the device.
 */
package com.serenegiant.usb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;

import java.util.List;

public class CameraDialog extends DialogFragment {

    private static final String TAG = CameraDialog.class.getSimpleName();

    public interface CameraDialogParent {
        USBMonitor getUSBMonitor();

        void onDialogResult(boolean canceled);
    }

    public static CameraDialog showDialog(final Activity parent) {
        final CameraDialog dialog = new CameraDialog();
        dialog.show(parent.getFragmentManager(), TAG);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final CameraDialogParent parent = (CameraDialogParent) getActivity();
        // The list is read once, when the dialog is built, and every attached device is offered;
        // the library's dialog filters the devices and can refresh the list.
        final List<UsbDevice> devices = parent.getUSBMonitor().getDeviceList();
        final String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            final UsbDevice device = devices.get(i);
            names[i] = device.getProductName() != null ? device.getProductName() : device.getDeviceName();
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("Select USB camera")
                .setItems(names, (dialog, which) -> parent.getUSBMonitor().requestPermission(devices.get(which)))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> parent.onDialogResult(true))
                .create();
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        ((CameraDialogParent) getActivity()).onDialogResult(true);
        super.onCancel(dialog);
    }
}
