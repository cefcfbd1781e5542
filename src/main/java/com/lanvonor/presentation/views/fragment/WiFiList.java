/*
 * Lists nearby Wi-Fi networks and lets the user pick one. When the view is built, it turns Wi-Fi
 * on if needed, registers a receiver for scan-result broadcasts, starts a scan and attaches an
 * adapter to the shared result list. When results arrive, the receiver refills that list,
 * refreshes the adapter and updates the status text. A tapped row calls back into onWifiSelected,
 * which opens a ConnectToWifi dialog carrying the network's SSID.
 */
package com.lanvonor.presentation.views.fragment;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvonor.R;
import com.lanvonor.presentation.views.activity.MainActivity;
import com.lanvonor.presentation.views.adapter.WiFiListAdapter;

import java.util.ArrayList;
import java.util.List;

import util.Util;

public class WiFiList extends BaseFragment implements WiFiListAdapter.onWifiSelect {

    /**
     * The adapter is given this same list instance, so it is changed in place with clear and
     * addAll; assigning a new list would leave the adapter showing stale data.
     */
    private List<ScanResult> mListOfWifi = new ArrayList<>();
    @BindView(R.id.lstWifi)
    RecyclerView mLstWifi;
    @BindView(R.id.imgClose)
    ImageView mImgClose;
    @BindView(R.id.txtWifiStatus)
    TextView mTxtWifi;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private WifiManager mainWifi;
    private WifiReceiver receiverWifi;
    ConnectToWifi connectToWifi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiverWifi = new WifiReceiver();
        // The WifiManager comes from the application context rather than the activity.
        mainWifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wi_fi_list, container, false);
        // Binding must finish before initView, because initView reads the bound views.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        enableWIFI();
        // The receiver is registered before startScan so that the scan-results broadcast is not
        // missed.
        registerWifiReceiver();
        mainWifi.startScan();
        mTxtWifi.setText("Scanning for wifi");
        // A single ConnectToWifi instance is reused; its arguments are replaced on each selection.
        connectToWifi=new ConnectToWifi();
        mLayoutManager = new LinearLayoutManager(getActivity());
        mAdapter = new WiFiListAdapter(this, mListOfWifi);
        mLstWifi.setLayoutManager(mLayoutManager);
        mLstWifi.setAdapter(mAdapter);

        // The close button assumes the host is MainActivity; any other host fails the cast.
        mImgClose.setOnClickListener(view -> {
            ((MainActivity)getActivity()).onProfileClicked();
            Util.removeFragment(getFragmentManager(), this);
        });
    }

    private void enableWIFI() {
        if (!mainWifi.isWifiEnabled()) {
            mainWifi.setWifiEnabled(true);
        }
    }

    private void registerWifiReceiver() {
        getActivity().registerReceiver(receiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    @Override
    public void onPause() {
        super.onPause();
        // This null check matters because the receiver clears its own reference after the first
        // result.
        if (receiverWifi != null) {
            getActivity().unregisterReceiver(receiverWifi);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This pairs with the unregister in onPause, so broadcasts are received only while the
        // fragment is resumed.
        registerWifiReceiver();
    }

    private void updateList() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onWifiSelected(ScanResult result) {
        Bundle bundle=new Bundle();
        // The chosen network is passed to the dialog as a string under the key "SSID".
        bundle.putString("SSID",result.SSID);
        connectToWifi.setArguments(bundle);
        // This uses the platform android.app FragmentManager, matching the import, not a
        // support-library manager.
        FragmentManager fm=getActivity().getFragmentManager();
        connectToWifi.show(fm,connectToWifi.getClass().getSimpleName());
    }

    class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            StringBuilder stringBuilder = new StringBuilder();
            mListOfWifi.clear();
            // The list is rebuilt from the latest results held by WifiManager, so entries from
            // earlier scans are dropped rather than duplicated.
            mListOfWifi.addAll(mainWifi.getScanResults());
            updateList();
            // With three results, the log text becomes "1. <first>", "2. <second>" and "3.
            // <third>", each followed by a blank line.
            for (int i = 0; i < mListOfWifi.size(); i++) {
                stringBuilder.append((i + 1) + ". ");
                stringBuilder.append((mListOfWifi.get(i)).toString());
                stringBuilder.append("\n\n");
            }
            Log.d("Wifi","Wifi "+stringBuilder);
            mTxtWifi.setText("List of Wifi");
            // Only the first scan result is handled; the receiver is dropped afterwards
            getActivity().unregisterReceiver(receiverWifi);
            receiverWifi=null;
        }
    }
}
