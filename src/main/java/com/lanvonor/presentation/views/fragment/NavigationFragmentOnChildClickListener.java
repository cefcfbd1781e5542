/*
 * Hands each child click in an ExpandableListView to the onSettingsChildClick method of the
 * fragment given at construction, with all five arguments unchanged.
 */
package com.lanvonor.presentation.views.fragment;

import android.view.View;
import android.widget.ExpandableListView;

final class NavigationFragmentOnChildClickListener implements ExpandableListView.OnChildClickListener {
 private final NavigationFragment fragment;

 private final boolean handleChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
  // The boolean goes straight back to the list, which treats true as the click having been
  // handled.
  return fragment.onSettingsChildClick(parent, v, groupPosition, childPosition, id);
 }

 public NavigationFragmentOnChildClickListener(NavigationFragment fragment) {
  this.fragment = fragment;
 }

 @Override
 public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
  return handleChildClick(parent, v, groupPosition, childPosition, id);
 }
}
