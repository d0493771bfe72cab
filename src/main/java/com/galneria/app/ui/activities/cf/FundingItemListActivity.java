/*
 * Shows the items of one funding campaign, all handed in through the launching intent, as a list
 * under a banner-and-title header, and opens payment for the item the user joins. start writes the
 * extras under fixed keys, and onCreate reads them back under the same keys. onCreate builds the
 * adapter around the received list and gives it the campaign status. It then adds the header and
 * installs a scroll listener that fades the title bar from transparent to white as the header
 * scrolls away. The join callback and the adapter share mList, so the item paid for is looked up
 * in the same list the rows come from.
 */
package com.galneria.app.ui.activities.cf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.galneria.app.R;
import com.galneria.app.data.remote.entity.FundingItemEntity;
import com.galneria.app.ui.adapters.FundingItemAdapter;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.utils.ViewUtils;
import com.galneria.app.widget.MTitleBar;

import java.util.ArrayList;
import java.util.List;

public class FundingItemListActivity extends BaseActivity {

    private final static String TAG = FundingItemListActivity.class.getSimpleName();

    @BindView(R.id.rv_funding_items)
    RecyclerView mRecyclerView;


    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;


    private FundingItemAdapter mAdapter;
    private List<FundingItemEntity> mList;


    /**
     * Each key written here must match the key read in onCreate or in the join callback; a
     * mismatch silently yields the read's default (null, 0 or 1).
     */
    public static void start(Context context, String fundingId, int fundingStatus, long fundingEndAt,
                             String fundingBanner, String fundingTitle,
                             ArrayList<FundingItemEntity> fundingItems) {
        Intent starter = new Intent(context, FundingItemListActivity.class);
        starter.putExtra("fundingId", fundingId);
        starter.putExtra("fundingStatus", fundingStatus);
        starter.putExtra("fundingEndAt", fundingEndAt);
        starter.putExtra("fundingBanner", fundingBanner);
        starter.putExtra("fundingTitle", fundingTitle);
        starter.putParcelableArrayListExtra("fundingItems", fundingItems);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_funding_item_list);
        ButterKnife.bind(this);

        // The adapter is given this same list, and the join callback indexes it, so both see one
        // list; Android returns null here if the extra is absent.
        mList = getIntent().getParcelableArrayListExtra("fundingItems");


        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mAdapter = new FundingItemAdapter(this, mList);
        // Falls back to status 1 when the caller passed none.
        mAdapter.setFundingStatus(getIntent().getIntExtra("fundingStatus", 1));
        mAdapter.setOnJoinFundingListener(new FundingItemAdapter.OnJoinFundingListener() {
            @Override
            public void onJoinFunding(View view, int position) {
                // The campaign id and end time are read again from the launching intent at click
                // time; with two header rows, adapter position 2 selects mList.get(0).
                PayFundingActivity.start(FundingItemListActivity.this,
                        getIntent().getStringExtra("fundingId"),
                        getIntent().getLongExtra("fundingEndAt", 0),
                        mList.get(position - 2)); // adapter positions are offset by its header rows
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        // Inflated without a parent; the banner and title views are looked up on it before it is
        // handed to the adapter as a header.
        View headerView = getLayoutInflater().inflate(R.layout.view_funding_item_list_header, null);

        ImageView ivBanner = headerView.findViewById(R.id.iv_banner);
        TextView tvTitle = headerView.findViewById(R.id.tv_title);

        mAdapter.addHeaderView(headerView);


        Glide.with(this).load(getIntent().getStringExtra("fundingBanner")).centerCrop().into(ivBanner);
        tvTitle.setText(getIntent().getStringExtra("fundingTitle"));

        /**
         * HeaderView ViewHolder 滑动到最上面后改变标题栏样式
         */
        mRecyclerView.addOnScrollListener(new OnScrollHeaderBehaviorListener(ViewUtils.dp2px(240)) {
            // These flags make the top and bottom styling run once per arrival at that end, and
            // onScrolling clears both so the next arrival applies it again; with threshold T, top
            // fires below 0.2T of scroll and bottom above 0.8T.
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
                // Between the two ends progress runs from about 20 to 80, so the bar's alpha runs
                // from about 51 to 204 of 255.
                mTitleBar.setBackgroundColor(calculateBackgroundColor(progress));
                hasSetBottom = false;
                hasSetTop = false;
            }
        });
    }

    /**
     * Maps 0–100 onto alpha 0–255 over pure white; for example, 50 gives (int) 127.5 = 127, a
     * half-transparent white.
     */
    private int calculateBackgroundColor(@IntRange(from = 0, to = 100) int transparent) {
        return Color.argb((int) (transparent * 2.55f), 255, 255, 255);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
