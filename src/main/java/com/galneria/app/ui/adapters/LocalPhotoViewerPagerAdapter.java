package com.galneria.app.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galneria.app.data.model.PhotoEntry;
import com.galneria.app.ui.fragments.LocalPhotoViewerFragment;

import java.util.List;

/**
 * One LocalPhotoViewerFragment per picked photo or video. The list is held by reference, so a delete
 * or replace in it shows after notifyDataSetChanged.
 */
public class LocalPhotoViewerPagerAdapter extends FragmentStatePagerAdapter {

    private final List<PhotoEntry> mPhotos;

    public LocalPhotoViewerPagerAdapter(FragmentManager fm, List<PhotoEntry> photos) {
        super(fm);
        mPhotos = photos;
    }

    @Override
    public Fragment getItem(int position) {
        return LocalPhotoViewerFragment.newInstance(mPhotos.get(position));
    }

    @Override
    public int getCount() {
        return mPhotos.size();
    }

    /**
     * Every page is made again on a change, since a page's photo may have been replaced in place.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
