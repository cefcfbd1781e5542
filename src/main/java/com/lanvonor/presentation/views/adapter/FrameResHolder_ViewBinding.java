/*
 * Connects a FrameResHolder to its row views. The constructor finds the tile LinearLayout and the
 * CheckedTextView by id in the source view and stores them in the holder. unbind() nulls them
 * again; after the first call target is null, so a second call throws IllegalStateException.
 */
package com.lanvonor.presentation.views.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvonor.R;

public class FrameResHolder_ViewBinding implements Unbinder {
  private FrameResHolder target;

  @UiThread
  public FrameResHolder_ViewBinding(FrameResHolder target, View source) {
    this.target = target;

    target.frmResTile = Utils.findRequiredViewAsType(source, R.id.frmResTile, "field 'frmResTile'", LinearLayout.class);
    target.txtRes = Utils.findRequiredViewAsType(source, R.id.txtRes, "field 'txtRes'", CheckedTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrameResHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frmResTile = null;
    target.txtRes = null;
  }
}
