/*
 * Lists the user's funding projects in four swipeable tabs: all, funding in progress, funded, and
 * failed. Each page is a MyCrowdFundingFragment built with a type filter. findTypeByPosition turns
 * a tab position into that filter, which does not follow the tab order. getPageTitle labels the
 * same four positions, and setupWithViewPager makes the tab strip from them.
 */
package com.galneria.app.ui.activities.cf;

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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galneria.app.R;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.ui.fragments.MyCrowdFundingFragment;
import com.galneria.app.widget.MTitleBar;

/**
 * 我的众筹项目列表
 */
public class MyCrowdFundingActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.btn_edit)
    TextView mBtnEdit;

    public static void start(Context context) {
        Intent starter = new Intent(context, MyCrowdFundingActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_crowd_funding);
        ButterKnife.bind(this);

        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A state pager adapter may destroy off-screen fragments and keeps only their saved state,
        // so each page is rebuilt from newInstance when revisited.
        mViewPager.setAdapter(new FragmentPageAdapter(getSupportFragmentManager()));

        // The first colour is for unselected tabs and the second for the selected tab.
        mTabLayout.setTabTextColors(Color.parseColor("#79838E"), Color.parseColor("#191801"));
        // Called after the pager has its adapter, so the tabs are created from that adapter's
        // count and titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    static class FragmentPageAdapter extends FragmentStatePagerAdapter {

        public FragmentPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return MyCrowdFundingFragment.newInstance(findTypeByPosition(position));
        }

        @Override
        public int getCount() {
            // Must match the four titled positions in getPageTitle and the cases in
            // findTypeByPosition.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence sequence;
            switch (position) {
                case 0:
                    sequence = "全部";
                    break;
                case 1:
                    sequence = "众筹中";
                    break;
                case 2:
                    sequence = "众筹成功";
                    break;
                case 3:
                    sequence = "众筹失败";
                    break;
                default:
                    // Not reached while the count is 4; it falls back to the base class title.
                    sequence = super.getPageTitle(position);
                    break;
            }
            return sequence;
        }

        /**
         * Tab order and type order differ: positions 0, 1, 2, 3 give types 0, 1, 3, 2, so the
         * funded tab (position 2) asks for type 3; any other position gives 0, the same as the all
         * tab.
         */
        private int findTypeByPosition(int position) {
            int type;
            switch (position) {
                case 1:
                    type = 1;
                    break;
                case 2:
                    type = 3;
                    break;
                case 3:
                    type = 2;
                    break;
                default:
                    type = 0;
                    break;
            }
            return type;
        }
    }
}
