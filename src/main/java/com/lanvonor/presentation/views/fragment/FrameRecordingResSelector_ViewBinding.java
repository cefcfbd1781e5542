/*
 * Looks up FrameRecordingResSelector's RecyclerView in the inflated layout on construction and
 * sets it to null on unbind.
 */
package com.lanvonor.presentation.views.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvonor.R;

public class FrameRecordingResSelector_ViewBinding implements Unbinder {
  private FrameRecordingResSelector target;

  @UiThread
  public FrameRecordingResSelector_ViewBinding(FrameRecordingResSelector target, View source) {
    this.target = target;

    // The description string names the field in the error raised if lstFrameRes is absent or has
    // another type.
    target.mLstFrameSizes = Utils.findRequiredViewAsType(source, R.id.lstFrameRes, "field 'mLstFrameSizes'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrameRecordingResSelector target = this.target;
    // Clearing target first makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLstFrameSizes = null;
  }
}
