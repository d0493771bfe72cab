/*
 * Shows one crowdfunding project. It reads the funding id and an optional end time from the
 * launching Intent, then builds a list with a header block and an author block around the
 * adapter's items. It loads the detail through the repository, with results delivered on the main
 * thread. onGetDataSuccess then fills the header, author block, support button and items, and
 * onGetDataFailure picks an error or empty state. A running project also gets a countdown timer
 * that rewrites the header each second, and a scroll listener fades the title bar between
 * transparent and white. onDestroy drops the subscription and the timer.
 */
package com.galneria.app.ui.activities.cf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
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
import com.galneria.app.ui.adapters.FundingItemAdapter;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.utils.StringUtils;
import com.galneria.app.utils.ViewUtils;
import com.galneria.app.widget.LoadingLayout;
import com.galneria.app.widget.LollipopTextView;
import com.galneria.app.widget.MAvatarView;
import com.galneria.app.widget.MTitleBar;
import com.galneria.app.widget.NumberProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FundingDetailActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;
    @BindView(R.id.btn_support)
    Button mBtnSupport;
    @BindView(R.id.rv_funding_details)
    RecyclerView mRecyclerView;
    @BindView(R.id.loading_layout)
    LoadingLayout mLoadingLayout;

    /**
     * mFundingId keys the repository request and is forwarded to payment. mFundingEndAt starts as
     * the Intent extra, 0 when absent, and is replaced by the server's end time once loaded.
     */
    private String mFundingId;
    private long mFundingEndAt;

    private FundingRepository mFundingRepository;
    private FundingItemAdapter mAdapter;
    private HeaderViewHolder mHeaderHolder;
    private BottomViewHolder mBottomHolder;
    /**
     * mList is shared by reference with mAdapter. It is therefore filled in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<FundingItemEntity> mList;
    private CountDownTimer mTimer;
    private Subscription mSubscription;

    /**
     * Without an end time the extra is 0, which stays in mFundingEndAt until the detail response
     * overwrites it.
     */
    public static void start(Context context, String fundingId) {
        start(context, fundingId, 0);
    }

    public static void start(Context context, String fundingId, long fundingEndAt) {
        Intent starter = new Intent(context, FundingDetailActivity.class);
        starter.putExtra("fundingId", fundingId);
        starter.putExtra("fundingEndAt", fundingEndAt);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funding_detail);
        ButterKnife.bind(this);

        mFundingId = getIntent().getStringExtra("fundingId");
        mFundingEndAt = getIntent().getLongExtra("fundingEndAt", 0);

        mFundingRepository = DataManager.getInstance(getApplicationContext());
        mList = new ArrayList<>();
        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mAdapter = new FundingItemAdapter(this, mList);
        //header
        View headerView = getLayoutInflater().inflate(R.layout.view_funding_detail_header, null);
        mHeaderHolder = new HeaderViewHolder(headerView);
        mAdapter.addHeaderView(headerView);
        //bottom
        View bottomView = getLayoutInflater().inflate(R.layout.view_funding_detail_author, null);
        mBottomHolder = new BottomViewHolder(bottomView);
        mAdapter.addBottomView(bottomView);

        mAdapter.setOnJoinFundingListener(new FundingItemAdapter.OnJoinFundingListener() {
            @Override
            public void onJoinFunding(View view, int position) {
                // The adapter's position runs two ahead of the index into mList, so position 2
                // picks mList.get(0). mFundingEndAt is read at click time, so after loading it
                // holds the server value.
                PayFundingActivity.start(FundingDetailActivity.this, mFundingId, mFundingEndAt, mList.get(position - 2));
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // The listener gets a 240 dp threshold converted to pixels. onScrollTop and onScrollBottom
        // apply fixed bar styles, while onScrolling applies an interpolated background.
        mRecyclerView.addOnScrollListener(new OnScrollHeaderBehaviorListener(ViewUtils.dp2px(240)) {
            // The two flags stop each end style from being reapplied on every callback.
            // onScrolling clears both, so the next arrival at either end applies its style once
            // again.
            boolean hasSetTop = false;

            boolean hasSetBottom = false;

            @Override
            protected void onScrollTop() {
                if (!hasSetTop) {
                    mTitleBar.setNavIcon(R.drawable.ic_common_back_white);
                    mTitleBar.setBackgroundColor(Color.TRANSPARENT);
                    hasSetTop = true;
                }
            }

            @Override
            protected void onScrollBottom() {
                if (!hasSetBottom) {
                    mTitleBar.setNavIcon(R.drawable.ic_common_back);
                    mTitleBar.setBackgroundColor(Color.WHITE);
                    hasSetBottom = true;
                }
            }

            @Override
            protected void onScrolling(int progress) {
                mTitleBar.setBackgroundColor(calculateBackgroundColor(progress));
                hasSetBottom = false;
                hasSetTop = false;
            }
        });

        loadData();
    }

    /**
     * Maps a 0 to 100 opacity to the alpha of a white color by multiplying by 2.55 and truncating.
     * For example, 0 gives a fully transparent bar and 50 gives 127.5, cut to alpha 127.
     */
    private int calculateBackgroundColor(@IntRange(from = 0, to = 100) int transparent) {
        return Color.argb((int) (transparent * 2.55f), 0xFF, 0xFF, 0xFF);
    }

    private void loadData() {
        // The progress state stays until a callback swaps it for content, error or empty. A null
        // response returns early and leaves the progress showing.
        mLoadingLayout.showProgress();
        mSubscription = mFundingRepository.getFundingById(mFundingId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FundingDetailResponse>() {
                    @Override
                    public void call(FundingDetailResponse fundingDetailResponse) {
                        if (fundingDetailResponse == null) return;
                        onGetDataSuccess(fundingDetailResponse);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        onGetDataFailure(throwable);
                    }
                });
    }

    /**
     * An IOException, such as a failed network read, shows the error state. Any other throwable
     * shows the empty state.
     */
    private void onGetDataFailure(Throwable throwable) {
        if (throwable instanceof IOException) {
            mLoadingLayout.showError();
        } else {
            mLoadingLayout.showEmpty();
        }
    }

    private void onGetDataSuccess(final FundingDetailResponse response) {
        // The server end time replaces the Intent value, so later payment launches from the item
        // list use it.
        mFundingEndAt = response.getEndAt();
        Glide.with(this).load(response.getBanner()).centerCrop().into(mHeaderHolder.ivBanner);
        mHeaderHolder.tvFundingTitle.setText(response.getTitle());
        mHeaderHolder.expandTextView.setText(response.getDigest());
        // Status 0 ("not yet started") shows the start date, and 1 ("crowdfunding in progress")
        // starts a live countdown. Statuses 2, 4 and 5 ("ended") show the end date. Any other
        // value leaves these header views as the layout had them.
        switch (response.getStatus()) {
            case 0:
                mHeaderHolder.tvFundingStatus.setText("| 尚未开始");
                mHeaderHolder.tvCountDown.setText(new DateTime().withMillis(response.getStartAt()).toString(DateTimeFormat.forPattern("yyyy-MM-dd")));
                mHeaderHolder.tvCountDownSuffix.setVisibility(View.GONE);
                break;
            case 1:
                mHeaderHolder.tvFundingStatus.setText("| 众筹中");
                startTimer(response.getEndAt(), mHeaderHolder);
                break;
            case 2:
            case 4:
            case 5:
                mHeaderHolder.tvFundingStatus.setText("| 已结束");
                mHeaderHolder.tvCountDown.setText(new DateTime().withMillis(response.getEndAt()).toString(DateTimeFormat.forPattern("yyyy-MM-dd")));
                mHeaderHolder.tvCountDownSuffix.setVisibility(View.GONE);
                break;
        }
        // Progress is finish divided by target as a float, e.g. 30 of 120 gives 0.25. The cast
        // keeps integer division from truncating that to 0.
        mHeaderHolder.numberProgressBar.setProgress((float) response.getCoin().getFinish() / response.getCoin().getTarget());
        mHeaderHolder.tvHasFinished.setText(String.valueOf(response.getCoin().getFinish()));
        mHeaderHolder.tvJoinCount.setText(String.valueOf(response.getJoinCount()));
        mHeaderHolder.tvTargetLollipop.setText(String.valueOf(response.getCoin().getTarget()));

        mBottomHolder.avatarView.setImageURI(response.getAuthor().getAvatar());
        mBottomHolder.avatarView.setMarkVisible(false);
        mBottomHolder.tvNick.setText(response.getAuthor().getNick());
        // The source line is visible only for authors marked hot, though its text is set either
        // way.
        mBottomHolder.tvHotFrom.setVisibility(response.getAuthor().isHot() ? View.VISIBLE : View.GONE);
        mBottomHolder.tvHotFrom.setText(response.getAuthor().getFrom());
        mBottomHolder.tvSayContent.setText(response.getAuthor().getSay());

        // items is a separate copy of the response items. The same list is appended to mList and
        // handed to FundingItemListActivity.
        final ArrayList<FundingItemEntity> items = new ArrayList<>();
        items.addAll(response.getItems());
        // A user who already joined gets a link to their own crowdfunding list, whatever the
        // status.
        if (response.isJoin()) {
            mBtnSupport.setText("查看我的众筹");
            mBtnSupport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyCrowdFundingActivity.start(FundingDetailActivity.this);
                }
            });
        } else {
            // Without a join, statuses 0 and 1 label the button "support" and 2, 4 and 5 label it
            // "buy". Only 1 and 5 enable it, and any other status keeps the layout's text and
            // enabled state.
            switch (response.getStatus()) {
                case 0:
                    mBtnSupport.setText("我要支持");
                    mBtnSupport.setEnabled(false);
                    break;
                case 1:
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
            // The listener is attached for every status, but a disabled button delivers no clicks.
            mBtnSupport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FundingItemListActivity.start(FundingDetailActivity.this, response.getFundingId(), response.getStatus(), response.getEndAt(), response.getBanner(), response.getTitle(), items);
                }
            });
        }

        // The description and status reach the adapter before notifyDataSetChanged, so the rebind
        // sees them together with the appended items.
        mAdapter.setHtmlCode(response.getDescription());
        mAdapter.setFundingStatus(response.getStatus());
        mList.addAll(items);
        mAdapter.notifyDataSetChanged();
        mLoadingLayout.showContent();
    }

    /**
     * Counts down from now to endAt in one-second steps. For example, an end 90 000 ms away ticks
     * with about 90 000, 89 000 and so on remaining, each formatted as a duration by StringUtils.
     * A past end time gives a non-positive duration.
     */
    private void startTimer(long endAt, final HeaderViewHolder holder) {
        final DateTime end = new DateTime().withMillis(endAt);
        DateTime now = new DateTime();
        mTimer = new CountDownTimer(end.getMillis() - now.getMillis(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                holder.tvCountDown.setText(StringUtils.getFormatDurationWithHHmmss(millisUntilFinished));
            }

            // At zero the header switches to the form used for statuses 2, 4 and 5: the ended
            // label, the end date, and the suffix hidden.
            @Override
            public void onFinish() {
                holder.tvFundingStatus.setText("| 已结束");
                holder.tvCountDown.setText(end.toString(DateTimeFormat.forPattern("yyyy-MM-dd")));
                holder.tvCountDownSuffix.setVisibility(View.GONE);
            }
        };
        mTimer.start();
    }

    /**
     * Cancelling stops ticks, and a load still under way, that would otherwise write into the
     * header after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Holds the header layout's views. The constructor binds them against the inflated header
     * view, not the activity window.
     */
    static class HeaderViewHolder {
        @BindView(R.id.iv_banner)
        ImageView ivBanner;
        @BindView(R.id.tv_funding_title)
        TextView tvFundingTitle;
        @BindView(R.id.expandable_text)
        TextView expandableTextView;
        @BindView(R.id.expand_collapse)
        ImageButton expandCollapse;
        @BindView(R.id.expand_text_view)
        ExpandableTextView expandTextView;
        @BindView(R.id.tv_count_down)
        TextView tvCountDown;
        @BindView(R.id.number_progress_bar)
        NumberProgressBar numberProgressBar;
        @BindView(R.id.tv_has_finished)
        LollipopTextView tvHasFinished;
        @BindView(R.id.tv_join_count)
        TextView tvJoinCount;
        @BindView(R.id.tv_target_lollipop)
        TextView tvTargetLollipop;
        @BindView(R.id.tv_count_down_suffix)
        TextView tvCountDownSuffix;
        @BindView(R.id.tv_funding_status)
        TextView tvFundingStatus;

        HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds the author block's views. tvLeftQuotes and tvRightQuotes are bound, but the activity
     * never writes to them.
     */
    static class BottomViewHolder {
        @BindView(R.id.avatar_view)
        MAvatarView avatarView;
        @BindView(R.id.tv_nick)
        TextView tvNick;
        @BindView(R.id.tv_hot_from)
        TextView tvHotFrom;
        @BindView(R.id.tv_left_quotes)
        TextView tvLeftQuotes;
        @BindView(R.id.tv_say_content)
        TextView tvSayContent;
        @BindView(R.id.tv_right_quotes)
        TextView tvRightQuotes;

        BottomViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
