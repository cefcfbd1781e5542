package com.lanvonor.presentation.views.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvonor.R;

/**
 * Binds the three views of the WiFiList layout to that fragment's fields and clears them again.
 * The constructor looks up each id in the inflated view and fails if a view is missing or has the
 * wrong type. unbind nulls those fields and may run only once per binding.
 */
public class WiFiList_ViewBinding implements Unbinder {
  private WiFiList target;

  @UiThread
  public WiFiList_ViewBinding(WiFiList target, View source) {
    this.target = target;

    target.mLstWifi = Utils.findRequiredViewAsType(source, R.id.lstWifi, "field 'mLstWifi'", RecyclerView.class);
    target.mImgClose = Utils.findRequiredViewAsType(source, R.id.imgClose, "field 'mImgClose'", ImageView.class);
    target.mTxtWifi = Utils.findRequiredViewAsType(source, R.id.txtWifiStatus, "field 'mTxtWifi'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WiFiList target = this.target;
    // A second call to unbind reaches this point with a null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared first, so a repeated unbind is detected.
    this.target = null;

    target.mLstWifi = null;
    target.mImgClose = null;
    target.mTxtWifi = null;
  }
}
