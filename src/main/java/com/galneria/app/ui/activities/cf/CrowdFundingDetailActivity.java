/*
 * Shows one crowdfunding, found by the id passed in through start. onCreate reads the id and calls
 * loadData, which fetches the detail on the main thread. On success, onGetDataSuccess fills the
 * header, status, countdown and progress, builds a three-tab pager through FundingPagerAdapter,
 * and sets the support button from the join flag and status. For a running crowdfunding,
 * startTimer drives a per-second countdown held in mTimer. onDestroy drops the pending load and
 * cancels that timer.
 */
package com.galneria.app.ui.activities.cf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.galneria.app.R;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.FundingRepository;
import com.galneria.app.data.remote.entity.FundingItemEntity;
import com.galneria.app.data.remote.response.FundingDetailResponse;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.ui.base.BaseFragment;
import com.galneria.app.ui.fragments.FundingAuthorFragment;
import com.galneria.app.ui.fragments.FundingDetailFragment;
import com.galneria.app.ui.fragments.FundingItemsFragment;
import com.galneria.app.utils.StringUtils;
import com.galneria.app.utils.ViewUtils;
import com.galneria.app.widget.LoadingLayout;
import com.galneria.app.widget.LollipopTextView;
import com.galneria.app.widget.MTitleBar;
import com.galneria.app.widget.NumberProgressBar;

import java.io.IOException;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class CrowdFundingDetailActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;
    @BindView(R.id.iv_banner)
    ImageView mIvBanner;
    @BindView(R.id.tv_funding_status)
    TextView mTvFundingStatus;
    @BindView(R.id.tv_funding_title)
    TextView mTvFundingTitle;
    @BindView(R.id.expandable_text)
    TextView mExpandableText;
    @BindView(R.id.expand_collapse)
    ImageButton mExpandCollapse;
    @BindView(R.id.expand_text_view)
    ExpandableTextView mExpandTextView;
    @BindView(R.id.tv_count_down)
    TextView mTvCountDown;
    @BindView(R.id.number_progress_bar)
    NumberProgressBar mNumberProgressBar;
    @BindView(R.id.tv_has_finished)
    LollipopTextView mTvHasFinished;
    @BindView(R.id.tv_join_count)
    TextView mTvJoinCount;
    @BindView(R.id.tv_target_lollipop)
    TextView mTvTargetLollipop;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tv_count_down_suffix)
    TextView mTvCountDownSuffix;
    @BindView(R.id.loading_layout)
    LoadingLayout mLoadingLayout;
    @BindView(R.id.btn_support)
    Button mBtnSupport;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout mCoordinatorLayout;

    /**
     * Created only by startTimer, that is, only for status 1. For every other status it stays
     * null, which is why onDestroy checks it before cancelling.
     */
    private CountDownTimer mTimer;
    private String mFundingId;
    private FundingRepository mFundingRepository;
    private Subscription mSubscription;

    /**
     * The "fundingId" extra key must match the one read in onCreate; a missing extra leaves
     * mFundingId null when loadData runs.
     */
    public static void start(Context context, String fundingId) {
        Intent starter = new Intent(context, CrowdFundingDetailActivity.class);
        starter.putExtra("fundingId", fundingId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crowd_funding_detail);
        ButterKnife.bind(this);

        mFundingId = getIntent().getStringExtra("fundingId");
        mFundingRepository = DataManager.getInstance(getApplicationContext());

        mTitleBar.setNavOnClickListener(v -> onBackPressed());
        loadData();
    }

    private void loadData() {
        mLoadingLayout.showProgress();
        // The detail is requested by mFundingId, and observeOn moves both callbacks to the main
        // thread so they can update views.
        mSubscription = mFundingRepository.getFundingById(mFundingId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response != null) {
                        onGetDataSuccess(response);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    onGetDataFailure(throwable);
                });
    }

    /**
     * An IOException shows the error view, and any other throwable shows the empty view, as in the
     * card list screen.
     */
    private void onGetDataFailure(Throwable throwable) {
        if (throwable instanceof IOException) {
            mLoadingLayout.showError();
        } else {
            mLoadingLayout.showEmpty();
        }
    }

    /**
     * All views are filled first and showContent is called last, so the user never sees a
     * half-filled page.
     */
    private void onGetDataSuccess(FundingDetailResponse response) {
        Glide.with(this)
                .load(response.getBanner())
                .centerCrop()
                .into(mIvBanner);
        mTvFundingTitle.setText(response.getTitle());
        mExpandTextView.setText(response.getDigest());
        // Statuses 2, 4 and 5 share the ended label and end date. Status 0 shows its start date,
        // and only status 1 starts a live countdown. In both date cases the countdown suffix is
        // hidden, because a date takes the countdown's place. A status outside these values
        // changes neither the label nor the countdown text.
        switch (response.getStatus()) {
            case 0:
                mTvFundingStatus.setText("| 尚未开始");
                // The epoch-millisecond start time is shown as a calendar date in the device's
                // default time zone, e.g. yyyy-MM-dd.
                mTvCountDown.setText(new DateTime()
                        .withMillis(response.getStartAt())
                        .toString(DateTimeFormat.forPattern("yyyy-MM-dd")));
                mTvCountDownSuffix.setVisibility(View.GONE);
                break;
            case 1:
                mTvFundingStatus.setText("| 众筹中");
                startTimer(response.getEndAt());
                break;
            case 2:
            case 4:
            case 5:
                mTvFundingStatus.setText("| 已结束");
                mTvCountDown.setText(new DateTime()
                        .withMillis(response.getEndAt())
                        .toString(DateTimeFormat.forPattern("yyyy-MM-dd")));
                mTvCountDownSuffix.setVisibility(View.GONE);
                break;
        }
        // finish over target gives a fraction, e.g. 300 of 1000 gives 0.3. The float cast keeps
        // the division fractional when both are whole numbers; integer division would give 0.
        mNumberProgressBar.setProgress((float) response.getCoin().getFinish() / response.getCoin().getTarget());
        mTvHasFinished.setText(String.valueOf(response.getCoin().getFinish()));
        mTvJoinCount.setText(String.valueOf(response.getJoinCount()));
        mTvTargetLollipop.setText(String.valueOf(response.getCoin().getTarget()));
        // A new adapter is built from this response, so every tab reads the same loaded detail.
        mViewPager.setAdapter(new FundingPagerAdapter(getSupportFragmentManager(), response));
        mTabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFB92F"));
        mTabLayout.setSelectedTabIndicatorHeight(ViewUtils.dp2px(4));
        // The first colour is for unselected tab text and the second for the selected tab.
        mTabLayout.setTabTextColors(Color.parseColor("#79838E"), Color.parseColor("#191801"));
        // Called after the adapter is set, so the tabs are built from FundingPagerAdapter's three
        // page titles.
        mTabLayout.setupWithViewPager(mViewPager);

        // A fresh ArrayList copy of the items is made once here and captured by the click listener
        // below, so each tap passes the same list.
        ArrayList<FundingItemEntity> items = new ArrayList<>();
        items.addAll(response.getItems());

        // A user who has already joined is always sent to their own crowdfundings, whatever the
        // status, and the button keeps its default enabled state.
        if (response.isJoin()) {
            mBtnSupport.setText("查看我的众筹");
            mBtnSupport.setOnClickListener(view -> MyCrowdFundingActivity.start(CrowdFundingDetailActivity.this));
        } else {
            // Status 0 shows the support text but disabled, and 1 shows it enabled. Statuses 2 and
            // 4 show the buy text disabled, and 5 shows it enabled. A disabled button receives no
            // clicks, so the listener set below only fires for statuses 1 and 5 or for a status
            // not listed here.
            switch (response.getStatus()) {
                case 0: // 尚未开始
                    mBtnSupport.setText("我要支持");
                    mBtnSupport.setEnabled(false);
                    break;
                case 1: // 正在众筹中
                    mBtnSupport.setText("我要支持");
                    mBtnSupport.setEnabled(true);
                    break;
                case 2:
                case 4:
                    mBtnSupport.setEnabled(false);
                    mBtnSupport.setText("我要购买");
                    break;
                case 5:
                    mBtnSupport.setEnabled(true);
                    mBtnSupport.setText("我要购买");
                    break;
            }
            // The item list screen receives everything it needs from this response (id, status,
            // end time, banner, title and items), so it does not have to fetch the detail again.
            mBtnSupport.setOnClickListener(v -> FundingItemListActivity.start(CrowdFundingDetailActivity.this,
                    response.getFundingId(),
                    response.getStatus(),
                    response.getEndAt(),
                    response.getBanner(),
                    response.getTitle(),
                    items));
        }
        mLoadingLayout.showContent();
    }

    /**
     * Counts down from now to endAt. For example, with endAt 90 seconds ahead, onTick fires about
     * once a second with the remaining milliseconds, and onFinish fires when they run out. If
     * endAt has already passed, the length is zero or negative and CountDownTimer goes straight to
     * onFinish.
     */
    private void startTimer(long endAt) {
        DateTime end = new DateTime().withMillis(endAt);
        DateTime now = new DateTime();
        mTimer = new CountDownTimer(end.getMillis() - now.getMillis(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining milliseconds are formatted by getFormatDurationWithHHmmss on each
                // tick, replacing the previous text.
                mTvCountDown.setText(StringUtils.getFormatDurationWithHHmmss(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                mTvFundingStatus.setText("| 已结束");
                mTvCountDown.setText(end.toString(DateTimeFormat.forPattern("yyyy-MM-dd")));
                mTvCountDownSuffix.setVisibility(View.GONE);
            }
        };
        mTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A load still under way is dropped, so it neither fills destroyed views nor starts a timer.
        mSubscription.unsubscribe();
        // The anonymous timer refers to this activity's views. Cancelling it here stops ticks from
        // reaching a destroyed screen, and clearing the field releases it.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * The class is static, so it holds only the response and not the activity.
     */
    static class FundingPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The loaded detail from which each tab's fragment is built.
         */
        private FundingDetailResponse mFundingData;

        FundingPagerAdapter(FragmentManager fm, FundingDetailResponse data) {
            super(fm);
            mFundingData = data;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            ArrayList<FundingItemEntity> items;
            switch (position) {
                case 0:
                    // The items are copied into a new ArrayList for each page 0 fragment, so each
                    // instance gets its own list.
                    items = new ArrayList<>();
                    items.addAll(mFundingData.getItems());
                    fragment = FundingItemsFragment.newInstance(mFundingData.getFundingId(),
                            mFundingData.getStatus(),
                            mFundingData.getEndAt(),
                            items);
                    break;
                case 1:
                    fragment = FundingDetailFragment.newInstance(mFundingData.getDescription());
                    break;
                case 2:
                    fragment = FundingAuthorFragment.newInstance(mFundingData.getAuthor());
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title;
            switch (position) {
                case 0:
                    title = "项目回报";
                    break;
                case 1:
                    title = "图文详情";
                    break;
                case 2:
                    title = "发起人";
                    break;
                default:
                    title = super.getPageTitle(position);
                    break;
            }
            return title;
        }
    }
}
