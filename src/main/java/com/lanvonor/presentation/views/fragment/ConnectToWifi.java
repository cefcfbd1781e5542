/*
 * Dialog that asks for a password and joins the Wi-Fi network whose SSID it receives in its
 * arguments. onCreateView binds the views, then initView reads the SSID and passes it, with the
 * WifiManager, to a ConnectToWifiOnClickListener on the connect button. connectToWifi adds a
 * pre-shared-key configuration, switches the connection to it and closes the dialog.
 */
package com.lanvonor.presentation.views.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvonor.R;

public class ConnectToWifi extends DialogFragment {

    @BindView(R.id.btnConnectToWifi)
    Button mBtnConnect;

    @BindView(R.id.txtWiFiNameToConnect)
    TextView mTxtWifiName;

    @BindView(R.id.edtWiFiPassword)
    AppCompatEditText mEdtPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar and applies the light AppCompat dialog theme; setStyle has to run
        // before the dialog is created, which is why it is called in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connect_to_wifi, container, false);
        // Binding has to happen before initView, which uses mBtnConnect.
        ButterKnife.bind(this, view);

        initView();
        return view;
    }

    private void initView() {
        // get wifi manager service
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // get specified wifi SSID to connect to
        String wifiName = getArguments().getString("SSID");

        // button connect click
        mBtnConnect.setOnClickListener(new ConnectToWifiOnClickListener(this, wifiName, wifiManager));
    }

    /**
     * Does nothing when the password field is empty, so the dialog stays open with no message.
     * Both values are wrapped in double quotes, as WifiConfiguration expects for text SSIDs and
     * passphrases: an SSID of MyNet becomes "MyNet".
     */
    void connectToWifi(String wifiName, WifiManager wifiManager, View view) {
        if (!mEdtPassword.getText().toString().isEmpty()) {
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = String.format("\"%s\"", wifiName);
            config.preSharedKey = String.format("\"%s\"", mEdtPassword.getText().toString());
            // addNetwork returns -1 on failure; the current connection is then kept and the
            // dialog stays open with the error.
            int netId = wifiManager.addNetwork(config);
            if (netId == -1) {
                mEdtPassword.setError(getString(R.string.wifi_add_failed));
                return;
            }
            // Disconnects, enables the new network with true so other saved networks are disabled,
            // and then reconnects, so the device moves to the new network rather than staying on
            // the current one.
            wifiManager.disconnect();
            wifiManager.enableNetwork(netId, true);
            wifiManager.reconnect();

            dismiss();
        }
    }
}
