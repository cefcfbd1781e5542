/*
 * Handles each group expansion in an ExpandableListView by passing the expanded group's position
 * to collapseOtherGroups. The controller is fixed when the listener is constructed.
 */
package com.lanvonor.presentation.controllers;

import android.widget.ExpandableListView;

/**
 * Forwards group expansion to NavigationController.
 */
final class NavigationGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

   private final void expandGroup(int groupPosition) {
      navigationController.collapseOtherGroups(groupPosition);
   }

   private final NavigationController navigationController;

   public NavigationGroupExpandListener(NavigationController navigationController) {
      this.navigationController = navigationController;
   }

   @Override
   public final void onGroupExpand(int groupPosition) {
      this.expandGroup(groupPosition);
   }
}
