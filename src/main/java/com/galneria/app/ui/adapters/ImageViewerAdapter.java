/*
 * Pages a list of media items as viewer fragments, giving each one the same price and the current
 * bought flag.
 */
package com.galneria.app.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galneria.app.data.remote.entity.StatusMediaEntity;
import com.galneria.app.ui.fragments.ImageViewerFragment;

import java.util.ArrayList;

public class ImageViewerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<StatusMediaEntity> mImages;
    private int mPrice;

    /**
     * Read only in getItem, so a change reaches only pages created after it.
     */
    private boolean mIsBuy = false;

    public ImageViewerAdapter(FragmentManager fm, ArrayList<StatusMediaEntity> images, int price) {
        super(fm);
        mImages = images;
        mPrice = price;
    }

    public void setBuy(boolean buy) {
        mIsBuy = buy;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return ImageViewerFragment.newInstance(mImages.get(position), mPrice, mIsBuy);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager drop and rebuild all its pages on
        // notifyDataSetChanged, which lets a new bought flag reach pages already shown.
        return POSITION_NONE;
    }
}
