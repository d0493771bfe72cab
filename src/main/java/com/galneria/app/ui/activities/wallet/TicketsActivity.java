/*
 * Shows the user's tickets as a list that loads 20 at a time and offers a dialog with notice text.
 * onCreate requests the notice and the first page with cursor "0". Scrolling to the last item
 * requests the next page with mCursor, which the response transformer replaces through
 * exportCursor. A non-empty page replaces the list on the first load and is appended on later
 * ones. A failure shows an error or empty state only before any page has arrived, and otherwise
 * only hides the adapter's loading footer. All requests share one CompositeSubscription, which
 * onDestroy unsubscribes.
 */
package com.galneria.app.ui.activities.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galneria.app.R;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.WalletRepository;
import com.galneria.app.data.remote.APIException;
import com.galneria.app.data.remote.NextResponseTransformer;
import com.galneria.app.data.remote.response.TicketResponse;
import com.galneria.app.ui.adapters.TicketAdapter;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.utils.CollectionUtils;
import com.galneria.app.widget.LoadingLayout;
import com.galneria.app.widget.MTitleBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class TicketsActivity extends BaseActivity {


    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;

    @BindView(R.id.rv_tickets)
    RecyclerView mRvTickets;

    @BindView(R.id.loading_layout)
    LoadingLayout mLoadingLayout;

    @BindView(R.id.btn_notice)
    TextView mBtnNotice;

    private TicketAdapter mAdapter;
    private List<TicketResponse> mList;
    private WalletRepository mWalletRepository;

    /**
     * Guards the scroll listener so only one page request is in flight. It is cleared when a
     * non-empty page arrives or a later page fails. The end of the list leaves it set, which stops
     * further paging.
     */
    private boolean mIsLoadingMore = false;
    /**
     * Stays true until a non-empty page arrives; onGetDataFailure uses it to choose between the
     * full-screen state and the list footer.
     */
    private boolean mIsFirstLoad = true;
    /**
     * Starts at "0" for the first page and is then overwritten by the cursor passed to
     * exportCursor.
     */
    private String mCursor = "0";

    /**
     * Null until the notice request succeeds, so the dialog opened before then is given a null
     * message.
     */
    private String mTicketNotice;
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public static void start(Context context) {
        Intent starter = new Intent(context, TicketsActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets);

        ButterKnife.bind(this);

        mWalletRepository = DataManager.getInstance(getApplicationContext());

        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mBtnNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TicketNoticeDialogFragment.newInstance(mTicketNotice)
                        .show(getSupportFragmentManager(), "ticket_notice");
            }
        });

        mList = new ArrayList<>();
        mAdapter = new TicketAdapter(this, mList);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvTickets.setLayoutManager(layoutManager);
        mRvTickets.setAdapter(mAdapter);
        mRvTickets.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // True when the last item is on screen, e.g. 20 items, 8 visible and first visible
                // position 12 gives 20 - 8 <= 12. With an empty list the first visible position is
                // -1, so 0 <= -1 is false and no request is sent.
                if (!mIsLoadingMore
                        && totalItemCount - visibleItemCount <= firstVisibleItem) {

                    // The flag is set straight after the call; results are observed on the main
                    // thread, so no response can be handled before the flag is set.
                    loadData(mCursor, false);
                    mIsLoadingMore = true;

                    // Posted because RecyclerView does not allow adapter changes from inside a
                    // scroll callback.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.showLoadingView();
                        }
                    });
                }
            }
        });

        loadNoticeData();

        mLoadingLayout.showProgress();
        // Uses the literal "0", not mCursor, and clean = true so this page replaces whatever the
        // list holds.
        loadData("0", true);
    }

    private void loadNoticeData() {
        mSubscriptions.add(mWalletRepository.getTicketNotice()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String notice) {
                        mTicketNotice = notice;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Asks for 20 items from cursor; clean chooses between replacing and appending the results.
     */
    private void loadData(String cursor, final boolean clean) {
        mSubscriptions.add(mWalletRepository.getTickets(cursor, 20)
                .compose(new NextResponseTransformer<List<TicketResponse>>() {
                    @Override
                    public void exportCursor(String next) {
                        mCursor = next;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<TicketResponse>>() {
                    @Override
                    public void call(List<TicketResponse> ticketResponses) {
                        // An empty page changes nothing: the list, both flags and the loading
                        // layout stay as they were.
                        if (!CollectionUtils.isEmpty(ticketResponses)) {
                            onGetDataSuccess(ticketResponses, clean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        onGetDataFailure(throwable);
                    }
                }));
    }

    /**
     * Clearing before addAll lets a clean load replace the old items. hideLoadingView(false)
     * removes the footer before the adapter is told that the data changed.
     */
    public void onGetDataSuccess(List<TicketResponse> responses, boolean clean) {
        if (clean) {
            mList.clear();
        }
        mLoadingLayout.showContent();
        mIsFirstLoad = false;
        mIsLoadingMore = false;
        mList.addAll(responses);
        mAdapter.hideLoadingView(false);
        mAdapter.notifyDataSetChanged();
    }

    public void onGetDataFailure(Throwable throwable) {
        if (mIsFirstLoad) {
            // Before the first page has arrived, an IOException shows the error state; any other
            // failure shows the empty state.
            if (throwable instanceof IOException) {
                mLoadingLayout.showError();
            } else {
                mLoadingLayout.showEmpty();
            }
        } else {
            // Posted for the same reason as showLoadingView in the scroll listener: the adapter is
            // changed outside the current callback.
            mRvTickets.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.hideLoadingView(true);
                }
            });
            // Any failure but the end of the list lets the next scroll ask for the page again.
            if (!(throwable instanceof APIException && ((APIException) throwable).code().equals("NoMoreDataError"))) {
                mIsLoadingMore = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests still under way are dropped, so their answers reach no destroyed view.
        mSubscriptions.unsubscribe();
    }

    /**
     * Carries the notice text in its arguments Bundle, which Android restores when it recreates
     * the fragment, so the text survives configuration changes.
     */
    public static class TicketNoticeDialogFragment extends AppCompatDialogFragment {
        private String mNoticeMsg;

        public static TicketNoticeDialogFragment newInstance(String noticeMsg) {
            Bundle args = new Bundle();
            args.putString("notice", noticeMsg);

            TicketNoticeDialogFragment fragment = new TicketNoticeDialogFragment();
            // The style is set in the factory, before the dialog is created, so the dialog has no
            // title bar and uses the app's dialog theme.
            fragment.setStyle(AppCompatDialogFragment.STYLE_NO_TITLE, R.style.AppTheme_Dialog);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Without arguments mNoticeMsg stays null and the dialog text is set to null.
            if (getArguments() != null) {
                mNoticeMsg = getArguments().getString("notice");
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.view_ticket_notice_dialog, container, false);
            TextView tvMessage = view.findViewById(R.id.tv_notice_msg);
            tvMessage.setText(mNoticeMsg);
            return view;
        }
    }
}
