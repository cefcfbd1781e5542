/*
 * Hosts the gallery's three tabs (photos, videos and time-lapse videos) in a ViewPager linked to a
 * TabLayout, and opens on the tab named by the MEDIA_TYPE argument. onCreateView reads that
 * argument before setUpViewPager uses it. It then shows a share hint dialog until its dismissal is
 * recorded in shared preferences through Util. onDestroyView detaches the kept root view from its
 * parent.
 */
package com.lanvonor.presentation.views.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvonor.R;
import com.lanvonor.presentation.views.adapter.GalleryPagerAdapter;

import java.util.ArrayList;

import util.Constants;
import util.Util;

/**
 * Gallery fragment which shows all of the photos, time lapse & videos
 * inside the app
 */
public class GalleryFragment extends Fragment {

    private View mView;
    private String mMediaType;
    private static final String TAG = GalleryFragment.class.getSimpleName();

    /**
     * The order matters: tab positions 0, 1 and 2 must match the indices setUpViewPager selects
     * for photos, videos and time-lapse.
     */
    private ArrayList<String> generateTitlesList() {
        ArrayList<String> strings = new ArrayList<>();
        strings.add(getString(R.string.photos));
        strings.add(getString(R.string.videos));
        strings.add(getString(R.string.time_lapse_videos));

        return strings;
    }

    private void getDataFromBundle() {
        Bundle args = getArguments();
        // Missing arguments or a missing key leave mMediaType null.
        if (args != null) {
            if (args.containsKey(Constants.MEDIA_TYPE)) {
                mMediaType = args.getString(Constants.MEDIA_TYPE);
            }
        }
    }

    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }

    private void setUpViewPager() {
        ViewPager viewPager = (ViewPager) mView.findViewById(R.id.viewpager_gallery);
        ArrayList<String> titles = generateTitlesList();

        // The child fragment manager is used because the pages are nested inside this fragment.
        GalleryPagerAdapter adapter = new GalleryPagerAdapter(getChildFragmentManager(), titles);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) mView.findViewById(R.id.tab_gallery);
        tabLayout.setupWithViewPager(viewPager);

        // Calling equals on the constant first handles a null mMediaType; when nothing matches,
        // the pager stays on its default page.
        if (Constants.MEDIA_PHOTOS.equals(mMediaType)) {
            viewPager.setCurrentItem(0);
        } else if (Constants.MEDIA_VIDEOS.equals(mMediaType)) {
            viewPager.setCurrentItem(1);
        } else if (Constants.MEDIA_TIME_LAPSE_VIDEOS.equals(mMediaType)) {
            viewPager.setCurrentItem(2);
        }
    }

    /**
     * check shared preferences for the share photo/video dialog first time
     */
    private void shouldShowShareDialog() {
        // The dialog appears on every visit until the flag is saved, which happens only when its
        // button is pressed.
        if (!Util.isShareDialogShowed(getActivity())) {
            showShareDialog();
        }
    }

    /**
     * show share photo/video dialog when entering the gallery for the first time
     */
    private void showShareDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.share_dialog_title)
                .setMessage(R.string.share_dialog_content)
                .setPositiveButton(R.string.share_dialog_got_it, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Util.saveShareDialogSharedPrefs(getActivity());
                    }
                })
                .create();

        // The dialog cannot be cancelled, so Back or a touch outside cannot close it without
        // saving the flag; the positive button is the only way out.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_gallery, container, false);
        getDataFromBundle();
        setUpViewPager();
        shouldShowShareDialog();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base teardown and only when a view was inflated; the cast assumes the
        // root still has a ViewGroup parent.
        if (mView != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }
}
