/*
 * Lists notifications of one type, given as the "type" extra, loading pages from MessageRepository
 * by cursor. A clean load starts from cursor "0", on create or on refresh, and rebuilds mList;
 * scrolling to the end loads the page after mCursor and appends it. A response may carry a fans
 * entry, stored as item type 0, while messages become type 1 items. mList is given to the adapter
 * and is changed before each notify call. Results go to onGetDataSuccess or onGetDataFailure,
 * which choose between the loading layout's states and the list's loading footer.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galneria.app.R;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.MessageRepository;
import com.galneria.app.data.account.AccountManager;
import com.galneria.app.data.model.NotificationItem;
import com.galneria.app.data.remote.APIException;
import com.galneria.app.data.remote.APIExceptions;
import com.galneria.app.data.remote.response.AllMessageResponse;
import com.galneria.app.data.remote.response.MessageResponse;
import com.galneria.app.data.remote.response.NextResponse;
import com.galneria.app.ui.adapters.NotificationAdapter;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.utils.CollectionUtils;
import com.galneria.app.widget.LoadingLayout;
import com.galneria.app.widget.MTitleBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class NotificationActivity extends BaseActivity {
    @BindView(R.id.rv_notification)
    RecyclerView mRvNotification;

    @BindView(R.id.loading_layout)
    LoadingLayout mLoadingLayout;

    @BindView(R.id.sr_layout)
    SwipeRefreshLayout mSrLayout;

    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;

    private NotificationAdapter mAdapter;
    private MessageRepository mMessageRepository;
    /**
     * True while a next-page request is running, which blocks further scroll-triggered loads.
     */
    private boolean mIsLoadingMore = false;
    /**
     * The next cursor from the last response, passed as the start of the following page.
     */
    private String mCursor;
    private List<NotificationItem> mList;
    /**
     * Stays true until a page succeeds; while it is true, a failure replaces the whole screen with
     * the error or empty state.
     */
    private boolean mIsFirstLoad = true;
    private CompositeSubscription mSubscriptions;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        ButterKnife.bind(this);
        setupTitle(getIntent().getIntExtra("type", 0));

        mList = new ArrayList<>();
        mSubscriptions = new CompositeSubscription();
        mMessageRepository = DataManager.getInstance(getApplicationContext());

        // Swipe refresh is disabled here, so the listener below runs only once something enables
        // it.
        mSrLayout.setEnabled(false);
        mSrLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData("0", true);
            }
        });

        mAdapter = new NotificationAdapter(this, mList);
        mAdapter.setOnItemClickListener(new NotificationAdapter.OnItemClickListener() {
            @Override
            public void onFansItemClick(View v) {
                // Acts only when the first item is the fans entry, type 0. It opens the user's
                // fans list and removes that entry from the list.
                if (mList.get(0).getType() == 0) {
                    FollowsFansActivity.start(NotificationActivity.this,
                            AccountManager.getInstance(getApplicationContext()).getUserId(), FollowsFansActivity.FLAG_FANS);
                    mList.remove(0);
                    mAdapter.notifyItemRemoved(0);
                }
            }

            @Override
            public void onItemClick(View v, int position) {
                JumpHandler.handleJump(NotificationActivity.this, mList.get(position).getMessage().getJump());
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvNotification.setLayoutManager(layoutManager);
        mRvNotification.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Fires when the first visible position reaches the number of items off screen,
                // that is, when the last item is in view. With 20 items and 8 visible, first
                // position 12 gives 20 - 8 = 12 <= 12. An empty list gives 0 <= -1, so nothing
                // loads before data arrives.
                if (!mIsLoadingMore && (totalItemCount - visibleItemCount) <= firstVisibleItem) {
                    loadData(mCursor, false);
                    // Set as soon as the request starts, so later scroll events do not send
                    // duplicate requests; onGetDataSuccess and a failed request clear it.
                    mIsLoadingMore = true;
                    mRvNotification.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the view, so the footer change runs after the current
                            // scroll callback returns.
                            mAdapter.showLoadingView();
                        }
                    });
                }
            }
        });
        mRvNotification.setAdapter(mAdapter);

        mLoadingLayout.showProgress();
        loadData("0", true);
    }

    /**
     * Sets one fixed title for each of the types 1 to 4; any other value, including the default 0,
     * keeps the layout's title.
     */
    private void setupTitle(int type) {
        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        switch (type) {
            case 1:
                mTitleBar.setTitle("系统通知");
                break;
            case 2:
                mTitleBar.setTitle("订单通知");
                break;
            case 3:
                mTitleBar.setTitle("社交通知");
                break;
            case 4:
                mTitleBar.setTitle("众筹通知");
                break;
        }
    }

    private void loadData(String cursor, final boolean clean) {
        // Requests 20 messages per page; here the type extra defaults to 1.
        mSubscriptions.add(mMessageRepository.getMessageByType(
                getIntent().getIntExtra("type", 1),
                cursor, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<NextResponse<AllMessageResponse>, List<MessageResponse>>() {
                    // Because observeOn comes before map, this step runs on the main thread, the
                    // same thread on which the adapter reads mList.
                    @Override
                    public List<MessageResponse> call(NextResponse<AllMessageResponse> response) {
                        // A clean load empties the list before the fans entry is added, so on a
                        // first page that entry sits at index 0, where onFansItemClick looks for
                        // it.
                        if (clean) mList.clear();
                        if (response.getData().getFans() != null) {
                            mList.add(new NotificationItem(0, response.getData().getFans()));
                        }
                        mCursor = response.getNext();
                        return response.getData().getMsgs();
                    }
                })
                .subscribe(new Action1<List<MessageResponse>>() {
                    @Override
                    public void call(List<MessageResponse> messageResponses) {
                        // An empty page ends the list as a NoMoreData APIException: the empty
                        // state on the first load, else the loading footer goes. A fans entry
                        // that a clean load brought is shown first.
                        if (!CollectionUtils.isEmpty(messageResponses)) {
                            onGetDataSuccess(messageResponses);
                        } else {
                            if (clean && !mList.isEmpty()) {
                                onGetDataSuccess(messageResponses);
                            }
                            onGetDataFailure(new APIException(APIExceptions.NoMoreData));
                        }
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
                        mIsLoadingMore = false;
                        onGetDataFailure(throwable);
                    }
                }));
    }

    /**
     * Appends each message as a type 1 item after any fans entry, hides the footer and redraws the
     * whole list. It also ends the first-load phase, so later failures only touch the refresh
     * state and the footer.
     */
    public void onGetDataSuccess(List<MessageResponse> responses) {
        mIsLoadingMore = false;
        mIsFirstLoad = false;
        mLoadingLayout.showContent();
        for (MessageResponse messageResponse : responses) {
            mList.add(new NotificationItem(1, messageResponse));
        }
        mAdapter.hideLoadingView(false);
        mAdapter.notifyDataSetChanged();
    }

    public void onGetDataFailure(Throwable throwable) {
        // On the first load, an IOException shows the error state; any other throwable, including
        // the NoMoreData exception for an empty first page, shows the empty state.
        if (mIsFirstLoad) {
            if (throwable instanceof IOException) {
                mLoadingLayout.showError();
            } else {
                mLoadingLayout.showEmpty();
            }
        } else {
            mSrLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSrLayout.setRefreshing(false);
                }
            });
            mAdapter.hideLoadingView(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending loads so their callbacks do not touch views after destroy.
        mSubscriptions.unsubscribe();
    }
}
