package com.galneria.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galneria.app.R;
import com.galneria.app.ui.adapters.MomentPagerAdapter;
import com.galneria.app.ui.base.BaseFragment;

/**
 * The Moment tab: two feeds in a pager, recommended statuses first and those of the followed
 * users second, with a tab header whose indicator follows the pager.
 */
public class MomentFragment extends BaseFragment {

    @BindView(R.id.tab_timeline)
    TextView mTabTimeline;
    @BindView(R.id.tab_follows)
    TextView mTabFollows;
    @BindView(R.id.view_indicator)
    View mViewIndicator;
    @BindView(R.id.view_pager_moment)
    ViewPager mViewPager;

    private Unbinder mUnbinder;

    public static MomentFragment newInstance() {
        Bundle args = new Bundle();
        MomentFragment fragment = new MomentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_moment, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Child fragment manager, so the feeds live and die with this tab.
        mViewPager.setAdapter(new MomentPagerAdapter(getChildFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The two tabs have the indicator's width, side by side, so the indicator moves
                // one tab width per page.
                mViewIndicator.setTranslationX((position + positionOffset) * mTabTimeline.getWidth());
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        mTabTimeline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
            }
        });
        mTabFollows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });
        selectTab(mViewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        mTabTimeline.setSelected(position == 0);
        mTabFollows.setSelected(position == 1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }
}
