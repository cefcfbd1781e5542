/*
 * Binds ConnectToWifi's three view fields from an inflated layout and clears them on unbind. The
 * constructor looks up each view by id in source. unbind nulls the fields and the stored target,
 * so it can succeed only once.
 */
package com.lanvonor.presentation.views.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvonor.R;

public class ConnectToWifi_ViewBinding implements Unbinder {
  private ConnectToWifi target;

  @UiThread
  public ConnectToWifi_ViewBinding(ConnectToWifi target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is absent or the view has a
    // different type.
    target.mBtnConnect = Utils.findRequiredViewAsType(source, R.id.btnConnectToWifi, "field 'mBtnConnect'", Button.class);
    target.mTxtWifiName = Utils.findRequiredViewAsType(source, R.id.txtWiFiNameToConnect, "field 'mTxtWifiName'", TextView.class);
    target.mEdtPassword = Utils.findRequiredViewAsType(source, R.id.edtWiFiPassword, "field 'mEdtPassword'", AppCompatEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectToWifi target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnConnect = null;
    target.mTxtWifiName = null;
    target.mEdtPassword = null;
  }
}
