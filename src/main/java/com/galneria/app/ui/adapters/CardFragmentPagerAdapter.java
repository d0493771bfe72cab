/*
 * Pages a list of funding items as card fragments, one per item, and records each fragment it
 * builds by position. That record lets getCardViewAt hand back a page's CardView through the
 * CardAdapter contract. The count follows the list's size, read on each call, while the base
 * elevation is fixed when the adapter is built.
 */
package com.galneria.app.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.CardView;
import android.util.SparseArray;

import com.galneria.app.data.remote.response.FundingResponse;
import com.galneria.app.ui.fragments.CrowdFundingCardFragment;

import java.util.List;

public class CardFragmentPagerAdapter extends FragmentStatePagerAdapter implements CardAdapter {
    private final float mBaseElevation;
    private List<FundingResponse> mList;
    /**
     * Maps a position to the last fragment built for it; only getItem fills it.
     */
    private SparseArray<CrowdFundingCardFragment> mFragments;

    public CardFragmentPagerAdapter(FragmentManager fm, float baseElevation, List<FundingResponse> objects) {
        super(fm);
        mBaseElevation = baseElevation;
        // The list is kept as passed, so later changes to it show up in getCount and in new pages.
        mList = objects;
        mFragments = new SparseArray<>();
    }

    @Override
    public Fragment getItem(int position) {

        CrowdFundingCardFragment fragment = CrowdFundingCardFragment.newInstance(mList.get(position));
        // FragmentStatePagerAdapter calls this again whenever it recreates a page, which then
        // takes its position's place. getCardViewAt reads the fragments by position.
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Null until the pager has created that page's fragment.
        return mFragments.get(position) != null ? mFragments.get(position).getCardView() : null;

    }

    @Override
    public int getCount() {
        return mList.size();
    }

}
