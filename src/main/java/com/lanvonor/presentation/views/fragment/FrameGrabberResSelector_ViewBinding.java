/*
 * Assigns FrameGrabberResSelector's RecyclerView field from the inflated layout and clears it
 * again on unbind.
 */
package com.lanvonor.presentation.views.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvonor.R;

public class FrameGrabberResSelector_ViewBinding implements Unbinder {
  private FrameGrabberResSelector target;

  @UiThread
  public FrameGrabberResSelector_ViewBinding(FrameGrabberResSelector target, View source) {
    this.target = target;

    // Fails with an error naming the field if lstFrameRes is missing or is not a RecyclerView.
    target.mLstFrameSizes = Utils.findRequiredViewAsType(source, R.id.lstFrameRes, "field 'mLstFrameSizes'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrameGrabberResSelector target = this.target;
    // Unbind works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLstFrameSizes = null;
  }
}
