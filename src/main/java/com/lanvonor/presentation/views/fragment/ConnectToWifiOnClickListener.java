package com.lanvonor.presentation.views.fragment;

import android.net.wifi.WifiManager;
import android.view.View;

/**
 * Forwards a click to ConnectToWifi together with the SSID and WifiManager captured at
 * construction. The casts fail at click time if other types were passed.
 */
final class ConnectToWifiOnClickListener implements View.OnClickListener {
 private final Object owner;

 private final Object ssid;

 private final Object wifiManager;

 private final void handleClick(View v) {
  ((ConnectToWifi) owner).connectToWifi((String) ssid, (WifiManager) wifiManager, v);
 }

 public ConnectToWifiOnClickListener(Object owner, Object ssid, Object wifiManager) {
  this.owner = owner;
  this.ssid = ssid;
  this.wifiManager = wifiManager;
 }

 @Override
 public final void onClick(View v) {
  handleClick(v);
 }
}
