/*
 * Stand-in for the UVC camera library's BaseFragment (served by no registry).
 */
package com.serenegiant.common;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}
