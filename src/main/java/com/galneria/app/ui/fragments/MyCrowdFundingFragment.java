/*
 * Shows the user's crowdfunding orders of one type as a paged list, requesting 20 at a time from
 * the funding repository. The first page loads when the view is created, and later pages load when
 * scrolling reaches the end, using the cursor last exported by the response transformer.
 * mIsLoadingMore blocks overlapping page requests, and mIsFirstLoad decides whether a failure
 * replaces the whole screen or only the list footer. Every request is held in a subscription set
 * that is unsubscribed when the view is destroyed.
 */
package com.galneria.app.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galneria.app.R;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.FundingRepository;
import com.galneria.app.data.remote.APIException;
import com.galneria.app.data.remote.NextResponseTransformer;
import com.galneria.app.data.remote.response.FundingOrderResponse;
import com.galneria.app.ui.activities.cf.FundingItemOrderActivity;
import com.galneria.app.ui.adapters.MyCrowdFundingAdapter;
import com.galneria.app.ui.adapters.OnItemClickListener;
import com.galneria.app.ui.base.BaseFragment;
import com.galneria.app.utils.CollectionUtils;
import com.galneria.app.utils.ViewUtils;
import com.galneria.app.widget.LoadingLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class MyCrowdFundingFragment extends BaseFragment {

    private int mType;
    private FundingRepository mFundingRepository;
    /**
     * Paging cursor sent with each request; it starts at "0" for the first page and is replaced by
     * whatever cursor the transformer exports.
     */
    private String mCursor = "0";
    /**
     * True from the moment a page request starts until it succeeds or fails, so a burst of scroll
     * events sends only one request.
     */
    private boolean mIsLoadingMore = false;
    private MyCrowdFundingAdapter mAdapter;
    private List<FundingOrderResponse> mList;
    /**
     * Stays true until the first non-empty page arrives; failures before then switch the whole
     * loading layout to an error or empty state.
     */
    private boolean mIsFirstLoad = true;
    /**
     * Created in onCreateView and unsubscribed in onDestroyView, so each view instance gets its
     * own set.
     */
    private CompositeSubscription mSubscriptions;

    /**
     * The type travels in the arguments bundle so it survives fragment recreation; onCreate reads
     * it back.
     */
    public static MyCrowdFundingFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        MyCrowdFundingFragment fragment = new MyCrowdFundingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.loading_layout)
    LoadingLayout mLoadingLayout;

    @BindView(R.id.rv_cfs)
    RecyclerView mRecyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mType keeps its default of 0.
        if (getArguments() != null) {
            this.mType = getArguments().getInt("type");
        }
        mList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frament_my_crowdfunding, container, false);
        ButterKnife.bind(this, view);
        // A new set per view is needed because an unsubscribed CompositeSubscription unsubscribes
        // anything added to it later.
        mSubscriptions = new CompositeSubscription();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFundingRepository = DataManager.getInstance(getActivity().getApplicationContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // Load the next page once the end of the list becomes visible
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Fires once the first visible position reaches the count of off-screen items. For
                // example, 20 items with 5 visible and the first visible at 15 gives 20 - 5 = 15
                // <= 15, so the next page is requested.
                if (!mIsLoadingMore
                        && (totalItemCount - visibleItemCount) <= firstVisibleItem) {
                    loadData(mCursor, false);
                    mIsLoadingMore = true;
                    // Posted so the adapter change runs after this scroll callback rather than
                    // during it.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.showLoadingView();
                        }
                    });
                }
            }
        });

        // 10dp light grey gaps between items.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).color(Color.parseColor("#EFEFEF")).size(ViewUtils.dp2px(10)).build());
        mAdapter = new MyCrowdFundingAdapter(getActivity(), mList);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Positions are read from mList, the list the adapter was built with.
                FundingItemOrderActivity.start(getActivity(), mList.get(position));
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // The first load replaces the list, and the progress state shows until data or a failure
        // arrives.
        loadData(mCursor, true);
        mLoadingLayout.showProgress();
    }

    private void loadData(String next, final boolean clean) {
        // Requests up to 20 orders of mType after cursor next; exportCursor stores the cursor the
        // transformer exports, for the following page request.
        mSubscriptions.add(mFundingRepository.getMyFundings(mType, next, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new NextResponseTransformer<List<FundingOrderResponse>>() {
                    @Override
                    public void exportCursor(String next) {
                        mCursor = next;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<FundingOrderResponse>>() {
                    @Override
                    public void call(List<FundingOrderResponse> responses) {
                        // An empty page leaves the list and the flags as they are.
                        if (!CollectionUtils.isEmpty(responses)) {
                            mLoadingLayout.showContent();
                            // clean is true only for the load started in onViewCreated, so later
                            // pages are appended.
                            if (clean) {
                                mList.clear();
                            }
                            mList.addAll(responses);
                            mIsFirstLoad = false;
                            // Clearing the flag here re-enables the scroll trigger for the next
                            // page.
                            mIsLoadingMore = false;
                            mAdapter.hideLoadingView(false);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        // mIsFirstLoad is read when the failure arrives, so any failure before
                        // data has arrived is handled as a first-load failure.
                        onGetDataFailure(throwable, mIsFirstLoad);
                    }
                }));
    }

    private void onGetDataFailure(Throwable throwable, boolean isFirstLoad) {
        // With nothing shown yet, an IOException shows the error state and any other failure shows
        // the empty state.
        if (isFirstLoad) {
            if (throwable instanceof IOException) {
                mLoadingLayout.showError();
            } else {
                mLoadingLayout.showEmpty();
            }
        } else {
            // Later failures keep the current list and reset the flag so scrolling can retry. They
            // also hide the footer with true, whereas success passes false.
            mIsLoadingMore = false;
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.hideLoadingView(true);
                }
            });
            if (throwable instanceof APIException) {
                APIException exception = (APIException) throwable;
                if (exception.code().equals("NoMoreDataError")) {

                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops pending requests so their callbacks no longer reach views that have been torn
        // down.
        mSubscriptions.unsubscribe();
    }
}
