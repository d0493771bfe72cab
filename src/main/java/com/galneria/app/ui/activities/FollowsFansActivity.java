/*
 * Shows a paged list of users who follow, or are followed by, the user named in the "userId"
 * extra; the "flag" extra chooses which list. onCreate sets up three triggers: the first load, a
 * scroll listener that requests the next page with the stored cursor, and pull-to-refresh, which
 * starts again from cursor "0". loadData picks the repository call by flag and stores the next
 * cursor through exportCursor. On success it appends the page, or replaces the list when clean is
 * set. Failures go to onGetDataFailure, and all subscriptions are dropped in onDestroy.
 */
package com.galneria.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galneria.app.R;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.PersonalRepository;
import com.galneria.app.data.remote.APIException;
import com.galneria.app.data.remote.NextResponseTransformer;
import com.galneria.app.data.remote.response.BaseUserResponse;
import com.galneria.app.data.remote.response.MetaResponse;
import com.galneria.app.data.remote.response.NextResponse;
import com.galneria.app.ui.activities.personal.PersonalPageActivity;
import com.galneria.app.ui.adapters.FollowsFansAdapter;
import com.galneria.app.ui.adapters.OnItemClickListener;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.utils.CollectionUtils;
import com.galneria.app.utils.ToastUtils;
import com.galneria.app.widget.LoadingLayout;
import com.galneria.app.widget.MTitleBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class FollowsFansActivity extends BaseActivity {
    /**
     * Sent as the "flag" extra. With any other value no title is set, and loadData reports a
     * NoMoreDataError.
     */
    public static final int FLAG_FANS = 1;
    public static final int FLAG_FOLLOWS = 2;

    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;
    @BindView(R.id.loading_layout)
    LoadingLayout mLoadingLayout;
    @BindView(R.id.rv_users)
    RecyclerView mRecyclerView;
    @BindView(R.id.sr_layout)
    SwipeRefreshLayout mSrLayout;

    /**
     * The adapter is given this same instance, so it is changed in place and then
     * notifyDataSetChanged is called; assigning a new list would leave the adapter showing the old
     * one.
     */
    private List<BaseUserResponse> mList;
    private FollowsFansAdapter mAdapter;

    /**
     * "0" asks for the first page. exportCursor overwrites it on every response, and scroll loads
     * send its current value.
     */
    private String mCursor = "0";
    /**
     * Keeps the scroll listener from starting another load-more request until a non-empty page
     * arrives or a request fails on the network.
     */
    private boolean mIsLoadingMore = false;
    /**
     * Stays true until a non-empty page arrives. While it is true, failures replace the whole
     * screen with an error or empty view instead of only stopping the indicators.
     */
    private boolean mIsFirstLoad = true;

    CompositeSubscription mSubscriptions;
    PersonalRepository mPersonalRepository;

    private int mFlag;
    private String mUserId;

    /**
     * The extra keys here must match the ones read in onCreate.
     */
    public static void start(Context context, String userId, int flag) {
        Intent starter = new Intent(context, FollowsFansActivity.class);
        starter.putExtra("userId", userId);
        starter.putExtra("flag", flag);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follows_fans);
        ButterKnife.bind(this);
        mSubscriptions = new CompositeSubscription();
        mPersonalRepository = DataManager.getInstance(getApplicationContext());
        mList = new ArrayList<>();
        // A missing flag falls back to the fans list.
        mFlag = getIntent().getIntExtra("flag", FLAG_FANS);
        mUserId = getIntent().getStringExtra("userId");

        setupTitleBar(mFlag);
        // The lookup is null-checked because the hint view comes from the loading layout's empty
        // view, which may not contain that id.
        TextView tvNoUserHint = mLoadingLayout.getEmptyView().findViewById(R.id.tv_no_user_hint);
        if (tvNoUserHint != null) {
            if (mFlag == FLAG_FOLLOWS) {
                tvNoUserHint.setText("你还没有关注过别人，去首页关注一波吧！");
            } else if (mFlag == FLAG_FANS) {
                tvNoUserHint.setText("暂时没有粉丝，要不先关注别人试试？");
            }
        }

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Fires once the last item is on screen. For example, 20 items with 8 visible and
                // the first visible at 12 gives 20 - 8 = 12 <= 12, so the next page is requested.
                if (!mIsLoadingMore && (totalItemCount - visibleItemCount) <= firstVisibleItem) {
                    loadData(mCursor, false);
                    mIsLoadingMore = true;

                    // The footer change is posted because RecyclerView does not allow adapter
                    // updates inside a scroll callback.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.showLoadingView();
                        }
                    });
                }
            }
        });
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.color_divider)
                .size(1)
                .build());

        mSrLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always asks for the first page and clears the old rows when it arrives.
                loadData("0", true);
            }
        });
        mAdapter = new FollowsFansAdapter(this, mList);
        mAdapter.setOnItemListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The click position indexes mList directly, so adapter positions must line up
                // with list entries.
                PersonalPageActivity.startByUserId(FollowsFansActivity.this, mList.get(position).getUserId());
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // The progress view stays up until the first response reaches showContent or
        // onGetDataFailure.
        loadData(mCursor, true);
        mLoadingLayout.showProgress();
    }

    private void setupTitleBar(int flag) {
        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (flag == FLAG_FANS) {
            mTitleBar.setTitle("我的粉丝");
        } else if (flag == FLAG_FOLLOWS) {
            mTitleBar.setTitle("我的关注");
        }
    }

    /**
     * Requests 20 users after the cursor next; clean decides whether the page replaces the list or
     * is appended to it.
     */
    private void loadData(String next, final boolean clean) {
        Observable<NextResponse<List<BaseUserResponse>>> observable = null;
        if (mFlag == FLAG_FANS) {
            observable = mPersonalRepository.getFans(mUserId, next, 20);
        } else if (mFlag == FLAG_FOLLOWS) {
            observable = mPersonalRepository.getFollows(mUserId, next, 20);
        }

        // A flag that matches neither constant yields no request. The same path as a server "no
        // more data" error is used, so a first load ends on the empty view.
        if (observable == null) {
            MetaResponse meta = new MetaResponse();
            meta.setCode("NoMoreDataError");
            meta.setMessage("没有更多数据了");

            APIException exception = new APIException(meta);
            onGetDataFailure(exception, mIsFirstLoad);
        } else {
            mSubscriptions.add(observable
                    .compose(new NextResponseTransformer<List<BaseUserResponse>>() {
                        @Override
                        public void exportCursor(String next) {
                            mCursor = next;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<BaseUserResponse>>() {
                        @Override
                        public void call(List<BaseUserResponse> responses) {
                            // An empty page changes neither the list nor either flag, so
                            // mIsLoadingMore stays set and scrolling stops asking for more.
                            if (!CollectionUtils.isEmpty(responses)) {
                                mLoadingLayout.showContent();
                                if (clean) {
                                    mList.clear();
                                }
                                mList.addAll(responses);
                                mIsFirstLoad = false;
                                mIsLoadingMore = false;
                                mAdapter.hideLoadingView(false);
                                mAdapter.notifyDataSetChanged();
                            }
                            // The spinner is stopped for both empty and non-empty pages.
                            mSrLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    mSrLayout.setRefreshing(false);
                                }
                            });
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            if (throwable instanceof IOException) {
                                mIsLoadingMore = false;
                            }
                            // mIsFirstLoad is read when the error arrives, so a failed refresh
                            // after content has shown only stops the indicators.
                            onGetDataFailure(throwable, mIsFirstLoad);
                        }
                    }));
        }
    }

    private void onGetDataFailure(Throwable throwable, boolean isFirst) {
        // On first load, an IOException shows the error view and any other failure shows the empty
        // view.
        if (isFirst) {
            if (throwable instanceof IOException) {
                mLoadingLayout.showError();
            } else {
                mLoadingLayout.showEmpty();
            }
        } else {
            // Both UI changes are posted so they run after any scroll or layout pass in progress.
            mSrLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSrLayout.setRefreshing(false);
                }
            });

            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.hideLoadingView(true);
                }
            });

            if (throwable instanceof APIException) {
                APIException exception = (APIException) throwable;
                // Only the NoMoreDataError code shows a toast; other later failures are silent
                // apart from the stopped indicators.
                if (exception.code().equals("NoMoreDataError")) {
                    ToastUtils.showYellowToast(this, "没有更多数据了");
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops late responses from touching views of the destroyed activity.
        mSubscriptions.unsubscribe();
    }
}
