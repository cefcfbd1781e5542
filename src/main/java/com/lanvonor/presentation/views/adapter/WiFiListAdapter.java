/*
 * Lists scanned Wi-Fi networks by SSID and reports a tapped network to an onWifiSelect receiver.
 * Each bind writes a ScanResult's SSID into the row's TextView. It also attaches a click listener
 * that looks up the ScanResult again by the bound position.
 */
package com.lanvonor.presentation.views.adapter;

import android.net.wifi.ScanResult;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanvonor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Purpose of showing name of WiFi as list.
 */
public class WiFiListAdapter extends RecyclerView.Adapter<WiFiListAdapter.WiFiHolder> {

    private Unbinder unbinder;
    /**
     * List of WiFi, whose need to show on list screen
     */
    private ArrayList<ScanResult> mLstScanResults = new ArrayList<>();
    private onWifiSelect mReceiver;

    /**
     * @param lstWiFiNames List of WiFi
     */
    public WiFiListAdapter(onWifiSelect receiver, List<ScanResult> lstWiFiNames) {
        // The caller must pass an ArrayList; any other List type makes this cast throw
        // ClassCastException. The list is kept by reference, not copied.
        mLstScanResults = (ArrayList<ScanResult>) lstWiFiNames;
        mReceiver = receiver;
    }

    @Override
    public int getItemCount() {
        return mLstScanResults.size();
    }


    @Override
    public void onBindViewHolder(WiFiHolder holder, final int position) {
        holder.txtWifiName.setText(mLstScanResults.get(position).SSID);

        // Each bind replaces the listener on the recycled holder, so a tap refers to the row last
        // bound to it.
        holder.txtWifiName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time, so the list must still hold that index
                // when the tap arrives.
                mReceiver.onWifiSelected(mLstScanResults.get(position));
            }
        });
    }

    @Override
    public WiFiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_wifi_name, parent, false);
        return new WiFiHolder(view);
    }


    public interface onWifiSelect {
        void onWifiSelected(ScanResult scanResult);
    }

    /**
     * To set view and view holders.
     */
    class WiFiHolder extends RecyclerView.ViewHolder {

        /**
         * To show name of WiFi
         */
        @BindView(R.id.txtWifiName)
        TextView txtWifiName;

        public WiFiHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
