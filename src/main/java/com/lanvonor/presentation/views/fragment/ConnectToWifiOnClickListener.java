package com.lanvonor.presentation.views.fragment;

import android.net.wifi.WifiManager;
import android.view.View;

/**
 * Forwards a click to ConnectToWifi together with the SSID and WifiManager captured at
 * construction.
 */
final class ConnectToWifiOnClickListener implements View.OnClickListener {
 private final ConnectToWifi owner;

 private final String ssid;

 private final WifiManager wifiManager;

 private final void handleClick(View v) {
  owner.connectToWifi(ssid, wifiManager, v);
 }

 public ConnectToWifiOnClickListener(ConnectToWifi owner, String ssid, WifiManager wifiManager) {
  this.owner = owner;
  this.ssid = ssid;
  this.wifiManager = wifiManager;
 }

 @Override
 public final void onClick(View v) {
  handleClick(v);
 }
}
