/*
 * Connects an AppPermissionAdapter.AppPermissionHolder to its row views. The constructor finds the
 * details and name TextViews by id in the source view and stores them in the holder's fields.
 * unbind() clears those fields again and may run only once per binding.
 */
package com.lanvonor.presentation.views.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvonor.R;

public class AppPermissionAdapter$AppPermissionHolder_ViewBinding implements Unbinder {
  private AppPermissionAdapter.AppPermissionHolder target;

  @UiThread
  public AppPermissionAdapter$AppPermissionHolder_ViewBinding(
      AppPermissionAdapter.AppPermissionHolder target, View source) {
    this.target = target;

    target.txtPermissionDetails = Utils.findRequiredViewAsType(source, R.id.txtPermissionDetails, "field 'txtPermissionDetails'", TextView.class);
    target.txtPermissionName = Utils.findRequiredViewAsType(source, R.id.txtPermissionName, "field 'txtPermissionName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppPermissionAdapter.AppPermissionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind() fail with IllegalStateException
    // instead of touching the holder again.
    this.target = null;

    target.txtPermissionDetails = null;
    target.txtPermissionName = null;
  }
}
