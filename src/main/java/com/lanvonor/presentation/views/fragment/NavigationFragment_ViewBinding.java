/*
 * Wires the list_settings view into NavigationFragment.mExpListView when constructed and clears it
 * on unbind. The fragment's ButterKnife.bind call obtains this binding as the Unbinder it keeps.
 */
package com.lanvonor.presentation.views.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvonor.R;

public class NavigationFragment_ViewBinding implements Unbinder {
  private NavigationFragment target;

  @UiThread
  public NavigationFragment_ViewBinding(NavigationFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view is not an ExpandableListView; the
    // string names the field in that error.
    target.mExpListView = Utils.findRequiredViewAsType(source, R.id.list_settings, "field 'mExpListView'", ExpandableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationFragment target = this.target;
    // Clearing target makes a second unbind fail loudly instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExpListView = null;
  }
}
