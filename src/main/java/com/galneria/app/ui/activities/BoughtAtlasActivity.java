/*
 * Tabbed screen whose ViewPager holds three FeedFragment pages, all of type 3, each given a
 * different filter string from its tab position. The TabLayout takes its titles from the adapter
 * through setupWithViewPager, and the fromType extra picks the tab shown first.
 */
package com.galneria.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galneria.app.R;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.ui.fragments.FeedFragment;
import com.galneria.app.widget.MTitleBar;

/**
 * 已购图集
 */

public class BoughtAtlasActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * Opens on the first tab.
     */
    public static void start(Context context) {
        start(context, 0);
    }

    public static void start(Context context, int fromType) {
        Intent starter = new Intent(context, BoughtAtlasActivity.class);
        starter.putExtra("fromType", fromType);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bought_atlas);
        ButterKnife.bind(this);
        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mViewPager.setAdapter(new FragmentPageAdapter(getSupportFragmentManager()));
        // The first color is for unselected tabs, the second for the selected tab.
        mTabLayout.setTabTextColors(Color.parseColor("#79838E"), Color.parseColor("#191801"));
        mTabLayout.setupWithViewPager(mViewPager);
        // fromType is used directly as the page index; ViewPager clamps an out-of-range value into
        // 0..2.
        mViewPager.setCurrentItem(getIntent().getIntExtra("fromType", 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * FragmentStatePagerAdapter may destroy off-screen pages and call getItem again, so each call
     * builds a fresh FeedFragment.
     */
    static class FragmentPageAdapter extends FragmentStatePagerAdapter {

        public FragmentPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 1, for example, yields newInstance(3, "1").
            return FeedFragment.newInstance(3, String.valueOf(findTypeByPosition(position)));
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "全部";
                case 1:
                    return "状态";
                case 2:
                    return "众筹";
            }
            // Not reached for the three positions getCount reports; the PagerAdapter default
            // returns null.
            return super.getPageTitle(position);
        }

        /**
         * Maps each position to the same number as the filter type; any other position falls to
         * default and maps to 0.
         */
        private int findTypeByPosition(int position) {
            switch (position) {
                default:
                case 0:
                    return 0;
                case 1:
                    return 1;
                case 2:
                    return 2;
            }
        }
    }
}
