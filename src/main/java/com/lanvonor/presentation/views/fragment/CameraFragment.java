/*
 * An empty subclass of the serenegiant library's BaseFragment that adds no fields or methods.
 */
package com.lanvonor.presentation.views.fragment;

public class CameraFragment extends com.serenegiant.common.BaseFragment {
}
