/*
 * Binds the resolution list of VideoResolutionFragment. The constructor stores the RecyclerView
 * found by id in mLstFrameSizes and throws if that view is missing or has the wrong type; unbind
 * nulls the field.
 */
package com.lanvonor.presentation.views.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvonor.R;

public class VideoResolutionFragment_ViewBinding implements Unbinder {
  private VideoResolutionFragment target;

  @UiThread
  public VideoResolutionFragment_ViewBinding(VideoResolutionFragment target, View source) {
    this.target = target;

    target.mLstFrameSizes = Utils.findRequiredViewAsType(source, R.id.lstFrameRes, "field 'mLstFrameSizes'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoResolutionFragment target = this.target;
    // Because the first unbind nulled target, a second call throws here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLstFrameSizes = null;
  }
}
