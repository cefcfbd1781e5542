/*
 * Passes the position of each expanded group to the fragment's collapseOtherGroups, using the
 * fragment reference captured at construction; no other state is kept.
 */
package com.lanvonor.presentation.views.fragment;

import android.widget.ExpandableListView;

/**
 * Forwards group expansion to NavigationFragment.
 */
final class NavigationFragmentOnGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
 private final NavigationFragment fragment;

 private final void handleGroupExpand(int groupPosition) {
  fragment.collapseOtherGroups(groupPosition);
 }

 public NavigationFragmentOnGroupExpandListener(NavigationFragment fragment) {
  this.fragment = fragment;
 }

 @Override
 public final void onGroupExpand(int groupPosition) {
  handleGroupExpand(groupPosition);
 }
}
