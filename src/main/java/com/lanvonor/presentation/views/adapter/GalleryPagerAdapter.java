package com.lanvonor.presentation.views.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanvonor.presentation.views.fragment.LapseVideosFragment;
import com.lanvonor.presentation.views.fragment.PhotosFragment;
import com.lanvonor.presentation.views.fragment.VideosFragment;

import java.util.ArrayList;

/**
 * Adapter for <em>ViewPager of Gallery</em> views
 * Manage views in ViewPager
 */
public class GalleryPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<String> mTitlesList = new ArrayList<>();


    /**
     * @param lstTabTitles List of <em>title</em> to set text as title of fragment
     */
    public GalleryPagerAdapter(FragmentManager fm, ArrayList<String> lstTabTitles) {
        super(fm);
        // The page count follows the title list, but only positions 0 to 2 produce a fragment.
        mTitlesList = lstTabTitles;
    }

    @Override
    public int getCount() {
        return mTitlesList.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        // Position fixes the tab order: photos, videos, then lapse videos; titles must be given in
        // the same order.
        switch (position) {
            case 0:
                //For All photos
                fragment = PhotosFragment.newInstance();
                break;
            case 1:
                //For All videos
                fragment = VideosFragment.newInstance();
                break;
            case 2:
                //For All Lapse videos
                fragment = LapseVideosFragment.newInstance();
                break;
        }

        // Any position past 2 returns null, so the title list must not hold more than three
        // entries.
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return mTitlesList.get(position);
    }
}
