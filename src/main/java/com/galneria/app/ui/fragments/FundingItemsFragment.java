/*
 * Lists a funding's items in a RecyclerView and opens the payment screen for the one the user
 * joins. newInstance packs the funding id, status, end time and items into the arguments, and
 * onCreate copies them into fields. onCreateView hands the list and status to FundingItemAdapter
 * and maps each join click back to an item.
 */
package com.galneria.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galneria.app.R;
import com.galneria.app.data.remote.entity.FundingItemEntity;
import com.galneria.app.ui.activities.cf.PayFundingActivity;
import com.galneria.app.ui.adapters.FundingItemAdapter;
import com.galneria.app.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * The rewards tab of CrowdFundingDetailActivity: the funding's items, each joined or bought on
 * PayFundingActivity.
 */
public class FundingItemsFragment extends BaseFragment {

    private String mFundingId;
    /**
     * Status and end time are only passed on, the status to the adapter and the end time to
     * PayFundingActivity.
     */
    private int mFundingStatus;
    private long mFundingEndAt;
    private ArrayList<FundingItemEntity> mItems;

    public static FundingItemsFragment newInstance(String fundingId, int fundingStatus, long fundingEndAt,
                                                   ArrayList<FundingItemEntity> items) {
        Bundle args = new Bundle();
        args.putString("fundingId", fundingId);
        args.putInt("fundingStatus", fundingStatus);
        args.putLong("fundingEndAt", fundingEndAt);
        args.putParcelableArrayList("fundingItems", items);
        FundingItemsFragment fragment = new FundingItemsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created before the arguments are read, so without arguments or items the
        // adapter gets an empty list rather than null. getInt and getLong then yield 0 for the
        // missing status and end time.
        mItems = new ArrayList<>();
        if (getArguments() != null) {
            mFundingId = getArguments().getString("fundingId");
            mFundingStatus = getArguments().getInt("fundingStatus");
            mFundingEndAt = getArguments().getLong("fundingEndAt");
            ArrayList<FundingItemEntity> items = getArguments().getParcelableArrayList("fundingItems");
            if (items != null) {
                mItems.addAll(items);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_funding_items, container, false);
        // The click handler indexes mItems. For example, a join at adapter position 3 starts
        // PayFundingActivity with mItems.get(1), along with the funding id and end time read in
        // onCreate.
        FundingItemAdapter adapter = new FundingItemAdapter(getActivity(), mItems);
        adapter.setFundingStatus(mFundingStatus);
        // Adapter positions run two ahead of the item indexes (header and description rows).
        adapter.setOnJoinFundingListener((view, position) ->
                PayFundingActivity.start(getActivity(), mFundingId, mFundingEndAt, mItems.get(position - 2)));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }
}
