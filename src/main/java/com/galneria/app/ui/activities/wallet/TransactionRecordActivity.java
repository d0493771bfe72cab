/*
 * Shows a paged list of wallet bill records, either all of them or only withdrawals, under a coin
 * count that the caller passes in. onCreate reads the "coin" and "type" extras, sets the title,
 * wires the list with a scroll listener, and requests the first page with cursor "0". loadData
 * asks the repository for 20 bills after a cursor, stores the cursor that the transformer exports
 * in mCursor, and delivers the result on the main thread to onGetDataSuccess or onGetDataFailure.
 * The scroll listener and both callbacks share mCursor, mIsLoadingMore and mIsFirstLoad. Until a
 * non-empty page arrives, failures change the whole layout; after that, they only affect the
 * footer row.
 */
package com.galneria.app.ui.activities.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galneria.app.R;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.WalletRepository;
import com.galneria.app.data.remote.APIException;
import com.galneria.app.data.remote.NextResponseTransformer;
import com.galneria.app.data.remote.response.BillResponse;
import com.galneria.app.ui.adapters.TransactionRecordAdapter;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.utils.CollectionUtils;
import com.galneria.app.utils.ToastUtils;
import com.galneria.app.widget.LoadingLayout;
import com.galneria.app.widget.MTitleBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class TransactionRecordActivity extends BaseActivity {
    @BindView(R.id.tv_lollipop_count)
    TextView mTvLollipopCount;
    @BindView(R.id.rv_records)
    RecyclerView mRvRecords;
    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;
    @BindView(R.id.loading_layout)
    LoadingLayout mLoadingLayout;

    /**
     * Record types sent as the "type" extra and passed as the first argument of getBills; 0 is
     * also the fallback when the extra is absent.
     */
    private static final int TYPE_ALL_RECORD = 0;
    private static final int TYPE_WITHDRAW_RECORD = 6;
    /**
     * The record type, read in onCreate from the "type" extra that the start methods set.
     */
    private int mRecordType;

    private TransactionRecordAdapter mAdapter;
    /**
     * Backing list handed to the adapter once; it is only cleared or appended in place, so
     * notifyDataSetChanged sees every change.
     */
    private List<BillResponse> mList;
    private WalletRepository mWalletRepository;

    /**
     * True while a later page is in flight, and also after the end-of-data error, which blocks
     * further paging.
     */
    private boolean mIsLoadingMore = false;
    /**
     * Stays true until the first non-empty page arrives, so an empty page does not end the
     * first-load state.
     */
    private boolean mIsFirstLoad = true;
    /**
     * Cursor for the next page. It starts at "0", and each response overwrites it with whatever
     * cursor the transformer exports, which may be null.
     */
    private String mCursor = "0";

    /**
     * Opens the screen for all record types (type 0), with the balance shown in the header through
     * the "coin" extra.
     */
    public static void startByAllRecord(Context context, int balance) {
        Intent starter = new Intent(context, TransactionRecordActivity.class);
        starter.putExtra("coin", balance);
        starter.putExtra("type", TYPE_ALL_RECORD);
        context.startActivity(starter);
    }

    /**
     * Opens the screen for withdrawal records only (type 6). The title is chosen from the type
     * in onCreate.
     */
    public static void startByWithdrawRecord(Context context, int coin) {
        Intent starter = new Intent(context, TransactionRecordActivity.class);
        starter.putExtra("coin", coin);
        starter.putExtra("type", TYPE_WITHDRAW_RECORD);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_record);
        ButterKnife.bind(this);

        mWalletRepository = DataManager.getInstance(getApplicationContext());

        // The coin count is only what the caller passed; this screen never reloads it, and it
        // shows 0 when the extra is missing.
        mTvLollipopCount.setText(String.valueOf(getIntent().getIntExtra("coin", 0)));
        mRecordType = getIntent().getIntExtra("type", TYPE_ALL_RECORD);

        if (mRecordType == TYPE_WITHDRAW_RECORD) {
            mTitleBar.setTitle("提现记录");
        } else {
            mTitleBar.setTitle("交易记录");
        }

        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The list must exist before the adapter is built, because the adapter is given this same
        // reference.
        mList = new ArrayList<>();

        mAdapter = new TransactionRecordAdapter(this, mList);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        mRvRecords.setLayoutManager(layoutManager);
        mRvRecords.setAdapter(mAdapter);
        mRvRecords.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Loads more once the last item is visible. For example, 20 items with 8 visible
                // starts loading when the first visible position reaches 12. The flag stops repeat
                // requests until a page succeeds or fails before the end of the list.
                if (!mIsLoadingMore && (totalItemCount - visibleItemCount) <= firstVisibleItem) {
                    // Called with clean false, so the new page is appended to what is already
                    // shown.
                    loadData(mCursor, false);
                    mIsLoadingMore = true;
                    // Posted, so the footer change runs after the scroll callback returns instead
                    // of inside it.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.showLoadingView();
                        }
                    });
                }
            }
        });

        mLoadingLayout.showProgress();

        // The first request always starts from cursor "0" with clean true, so its results replace
        // the list rather than append.
        loadData("0", true);
    }

    /**
     * Page size is fixed at 20. The clean flag is captured here and passed on to onGetDataSuccess.
     */
    private void loadData(String cursor, final boolean clean) {
        mWalletRepository.getBills(mRecordType, cursor, 20)
                .compose(new NextResponseTransformer<List<BillResponse>>() {
                    @Override
                    public void exportCursor(@Nullable String next) {
                        mCursor = next;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<BillResponse>>() {
                    @Override
                    public void call(List<BillResponse> billResponses) {
                        onGetDataSuccess(billResponses, clean);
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
     * A non-empty page shows the content, replaces or extends the list, and resets both flags. A
     * page that CollectionUtils.isEmpty reports as empty switches the whole layout to the empty
     * state, even when rows are already listed, and leaves both flags unchanged.
     */
    public void onGetDataSuccess(List<BillResponse> responses, boolean clean) {
        if (!CollectionUtils.isEmpty(responses)) {
            mLoadingLayout.showContent();

            if (clean) {
                mList.clear();
            }
            mIsFirstLoad = false;
            mIsLoadingMore = false;

            mList.addAll(responses);

            mAdapter.hideLoadingView(false);
            mAdapter.notifyDataSetChanged();

            // Records a "list" event through the base activity once for each non-empty page.
            onUMengEvent("list");
        } else {
            mLoadingLayout.showEmpty();
        }
    }

    /**
     * On the first load, an IOException shows the error view and any other failure shows the empty
     * view. On later pages, the footer is hidden on the next main-thread pass.
     */
    public void onGetDataFailure(Throwable throwable) {
        if (mIsFirstLoad) {
            if (throwable instanceof IOException) {
                mLoadingLayout.showError();
            } else {
                mLoadingLayout.showEmpty();
            }
        } else {
            mRvRecords.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.hideLoadingView(true);
                }
            });
            if (throwable instanceof APIException) {
                APIException exception = (APIException) throwable;
                // Only the "NoMoreDataError" code raises a toast, and it keeps the flag set, so
                // the end of the list stops paging. Other errors on later pages hide the footer.
                if (exception.code().equals("NoMoreDataError")) {
                    ToastUtils.showYellowToast(this, "没有更多数据了");
                    return;
                }
            }
            // Any other failure lets the next scroll ask for the same page again.
            mIsLoadingMore = false;
        }
    }
}
