/*
 * Shows a fixed about screen by inflating the fragment_about_us layout, keeping the inflated root
 * in mView and adding no behavior beyond the default lifecycle.
 */
package com.lanvonor.presentation.views.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvonor.R;

public class AboutUsFragment extends Fragment {

    private View mView;

    public static AboutUsFragment newInstance() {
        return new AboutUsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attach lets the fragment manager add the view to container itself.
        mView = inflater.inflate(R.layout.fragment_about_us, container, false);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
