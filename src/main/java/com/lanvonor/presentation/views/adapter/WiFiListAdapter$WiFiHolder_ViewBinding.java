/*
 * Connects a WiFiListAdapter.WiFiHolder to its row. The constructor finds the txtWifiName TextView
 * by id in the source view and stores it in the holder. unbind() nulls it again; a second unbind()
 * throws IllegalStateException because target is already null.
 */
package com.lanvonor.presentation.views.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvonor.R;

public class WiFiListAdapter$WiFiHolder_ViewBinding implements Unbinder {
  private WiFiListAdapter.WiFiHolder target;

  @UiThread
  public WiFiListAdapter$WiFiHolder_ViewBinding(
      WiFiListAdapter.WiFiHolder target, View source) {
    this.target = target;

    target.txtWifiName = Utils.findRequiredViewAsType(source, R.id.txtWifiName, "field 'txtWifiName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WiFiListAdapter.WiFiHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtWifiName = null;
  }
}
