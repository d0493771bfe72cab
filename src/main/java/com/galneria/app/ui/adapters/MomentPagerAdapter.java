/*
 * Supplies a fixed pair of feed pages, building each FeedFragment with a different type argument
 * chosen by position.
 */
package com.galneria.app.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galneria.app.ui.fragments.FeedFragment;

public class MomentPagerAdapter extends FragmentPagerAdapter {

    public MomentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        FeedFragment fragment = null;
        switch (position) {
            case 0:
                fragment = FeedFragment.newInstance(2, null);
                break;
            case 1:
                fragment = FeedFragment.newInstance(1, null);
                break;
            // This returns null but is never reached, because getCount limits positions to 0 and
            // 1.
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
