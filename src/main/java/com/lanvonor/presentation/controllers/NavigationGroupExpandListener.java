package com.lanvonor.presentation.controllers;

import android.widget.ExpandableListView;

/**
 * Forwards group expansion to NavigationController; the constructor argument must be a
 * NavigationController or the cast fails on the first expand.
 */
final class NavigationGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

   private final void expandGroup(int groupPosition) {
      ((NavigationController)navigationController).collapseOtherGroups(groupPosition);
   }

   private final Object navigationController;

   public NavigationGroupExpandListener(Object navigationController) {
      this.navigationController = navigationController;
   }

   @Override
   public final void onGroupExpand(int groupPosition) {
      this.expandGroup(groupPosition);
   }
}
