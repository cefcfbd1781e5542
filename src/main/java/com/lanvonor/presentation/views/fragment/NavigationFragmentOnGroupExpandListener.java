package com.lanvonor.presentation.views.fragment;

import android.widget.ExpandableListView;

/**
 * Forwards group expansion to NavigationFragment. The stored object must be a NavigationFragment,
 * or the cast fails when a group expands.
 */
final class NavigationFragmentOnGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
 private final Object fragment;

 private final void handleGroupExpand(int groupPosition) {
  ((NavigationFragment) fragment).collapseOtherGroups(groupPosition);
 }

 public NavigationFragmentOnGroupExpandListener(Object fragment) {
  this.fragment = fragment;
 }

 @Override
 public final void onGroupExpand(int groupPosition) {
  handleGroupExpand(groupPosition);
 }
}
