/*
 * Declares a BaseFragment subtype with no members of its own, so it has only the inherited
 * helpers.
 */
package com.lanvonor.presentation.views.fragment;

public class Camera1Fragment extends BaseFragment {
}
