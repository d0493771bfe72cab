/*
 * Shows one funding order as a header (image, titles, digest, order number) above a timeline of
 * status steps. It opens either with a full order object, which is shown at once, or with an order
 * id, which is fetched through the repository and shown when it arrives. setupHeader and
 * setupFundingStatus both read the same order object. setupFundingStatus chooses the steps from
 * the order's status code, newest first, and FundingStatusAdapter draws them, highlighting only
 * the first row. A fetch still under way is cancelled when the activity is destroyed.
 */
package com.galneria.app.ui.activities.cf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.galneria.app.R;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.FundingRepository;
import com.galneria.app.data.remote.response.FundingOrderResponse;
import com.galneria.app.ui.activities.BoughtAtlasActivity;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.widget.MTitleBar;
import com.galneria.app.widget.SimpleClickable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 查看已支持限量发售商品生成订单
 */
public class FundingItemOrderActivity extends BaseActivity {

    @BindView(R.id.list_view)
    ListView mListView;

    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;


    @BindView(R.id.iv_thumbnail)
    ImageView mIvThumbnail;

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.tv_item_title)
    TextView mTvItemTitle;

    @BindView(R.id.tv_description)
    TextView mTvDescription;

    @BindView(R.id.tv_order_number)
    TextView mTvOrderNumber;



    private FundingRepository mFundingRepository;
    /**
     * Only read by loadData, so it matters only when no order object was passed.
     */
    private String mOrderId;
    private FundingOrderResponse mFundingOrderData;
    /**
     * Set only by loadData; stays null when the order arrived through the intent.
     */
    private Subscription mSubscription;

    /**
     * Opens the screen by id only, so the order has to be fetched before anything but the title
     * bar is filled in.
     */
    public static void start(Context context, String orderId) {
        Intent starter = new Intent(context, FundingItemOrderActivity.class);
        starter.putExtra("orderId", orderId);
        context.startActivity(starter);
    }

    /**
     * Opens the screen with the whole order, which skips the network fetch.
     */
    public static void start(Context context, FundingOrderResponse funding) {
        Intent starter = new Intent(context, FundingItemOrderActivity.class);
        starter.putExtra("funding", funding);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_funding_item_order);
        ButterKnife.bind(this);

        mFundingRepository = DataManager.getInstance(getApplicationContext());

        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // If both extras were present, the order object wins and the id is never used.
        mFundingOrderData = getIntent().getParcelableExtra("funding");
        mOrderId = getIntent().getStringExtra("orderId");

        if (mFundingOrderData != null) {
            setupHeader(mFundingOrderData);
            setupFundingStatus(mFundingOrderData);
        } else {
            loadData();
        }
    }

    /**
     * Results are observed on the main thread because they update views. A null response or an
     * error leaves the screen unfilled; errors are printed, and a network error is shown.
     */
    private void loadData() {
        mSubscription = mFundingRepository
                .getFundingOrderById(mOrderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FundingOrderResponse>() {
                    @Override
                    public void call(FundingOrderResponse orderResponse) {
                        if (orderResponse != null) {
                            // The loaded order is stored before drawing so the field holds
                            // whatever the screen shows, as it does for the intent path.
                            mFundingOrderData = orderResponse;
                            setupHeader(mFundingOrderData);
                            setupFundingStatus(mFundingOrderData);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        if (throwable instanceof IOException) {
                            Toast.makeText(FundingItemOrderActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Rows are added newest step first because the adapter highlights position 0 as the current
     * step; status 1, 2 and 4 give two rows, 5 gives three, and any other code gives an empty
     * timeline.
     */
    private void setupFundingStatus(FundingOrderResponse fundingData) {
        List<FundingStatusItem> statusItems = new ArrayList<>();
        switch (fundingData.getFundingStatus()) {
            case 1:
                statusItems.add(createProgressItem(fundingData.getFundingEndAt()));
                statusItems.add(createCreateItem(fundingData.getCreateAt()));
                break;
            case 2:
                statusItems.add(createFailureItem(fundingData.getFundingEndAt()));
                statusItems.add(createCreateItem(fundingData.getCreateAt()));
                break;
            case 4:
                statusItems.add(createMakingItem(fundingData.getFundingEndAt()));
                statusItems.add(createCreateItem(fundingData.getCreateAt()));
                break;
            case 5:
                // A finished order keeps the earlier steps below it: finished, then succeeded,
                // then paid.
                statusItems.add(createFinishedItem(fundingData.getFundingImageAt()));
                statusItems.add(createMakingItem(fundingData.getFundingEndAt()));
                statusItems.add(createCreateItem(fundingData.getCreateAt()));
                break;
        }
        FundingStatusAdapter adapter = new FundingStatusAdapter(FundingItemOrderActivity.this, statusItems);
        mListView.setAdapter(adapter);
    }

    /**
     * The link span covers only the bracketed text: length is taken before it is appended, so with
     * a 9-character lead-in and a 6-character link the span runs from 9 to 15, and the trailing
     * text stays plain.
     */
    private FundingStatusItem createFinishedItem(long fundingImageAt) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("感谢您的支持！请在");
        int length = ssb.length();
        ssb.append("【已购图集】");
        ssb.setSpan(new SimpleClickable(this, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoughtAtlasActivity.start(FundingItemOrderActivity.this, 2);
            }
        }, Color.parseColor("#4990E2")), length, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appended after setSpan; SPAN_EXCLUSIVE_EXCLUSIVE keeps the link from growing over this
        // text.
        ssb.append("中查看商品。");
        return new FundingStatusItem(5, fundingImageAt, "商品已生成", ssb);
    }

    private FundingStatusItem createMakingItem(long fundingEndAt) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("等待出图");
        return new FundingStatusItem(4, fundingEndAt, "项目众筹成功", ssb);
    }

    private FundingStatusItem createFailureItem(long fundingEndAt) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("等待退款");
        return new FundingStatusItem(2, fundingEndAt, "项目众筹失败", ssb);
    }

    /**
     * Days.daysBetween counts whole days only, so an end 36 hours away shows 1, and a past end
     * gives zero or a negative count.
     */
    private FundingStatusItem createProgressItem(long fundingEndAt) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        DateTime fundingEnd = new DateTime().withMillis(fundingEndAt);
        DateTime now = new DateTime();
        ssb.append(String.format("离众筹结束还剩%s天", Days.daysBetween(now, fundingEnd).getDays()));
        // Time is 0 because the adapter hides the time for status 1 rows.
        return new FundingStatusItem(1, 0, "等待众筹结果...", ssb);
    }

    private FundingStatusItem createCreateItem(long fundingCreateAt) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("感谢支持！请耐心等待众筹结果");
        // Status -1 belongs to none of the status cases, so this row always shows its time.
        return new FundingStatusItem(-1, fundingCreateAt, "支付成功", ssb);
    }

    private void setupHeader(FundingOrderResponse fundingData) {
        // Guards against null even though both callers check for null first.
        if (fundingData != null) {
            Glide.with(this).load(fundingData.getInfo().getImage()).into(mIvThumbnail);
            mTvTitle.setText(fundingData.getInfo().getFundingTitle());
            mTvItemTitle.setText(fundingData.getInfo().getItemTitle());
            mTvDescription.setText(fundingData.getInfo().getItemDigest());
            // The order number goes into a fixed text template.
            mTvOrderNumber.setText(String.format("订单号：%s", fundingData.getOrderId()));
        }
    }

    /**
     * The order load, made only when no order was passed, is dropped if still under way.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * Draws the status steps as a vertical timeline: row 0 is the current step (green dot, dark
     * text, no connecting line), and every later row is a past step (gray dot, gray text, line
     * shown).
     */
    static class FundingStatusAdapter extends BaseAdapter {

        /**
         * One formatter per adapter, reused for every row's time text.
         */
        private final DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
        private final int activeColor;
        private final int unActiveColor;
        private Context mContext;
        private List<FundingStatusItem> mList;

        FundingStatusAdapter(Context context, List<FundingStatusItem> objects) {
            mContext = context;
            mList = objects;
            activeColor = Color.parseColor("#191801");
            unActiveColor = Color.parseColor("#79838E");
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public FundingStatusItem getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Recycled rows keep the last row's visibility, colour and background, so every branch
            // below sets each property both ways rather than only the changed one.
            if (v == null) {
                v = LayoutInflater.from(mContext).inflate(R.layout.adapter_funding_status, parent, false);
            }
            View viewLine = v.findViewById(R.id.view_line);
            View viewCircle = v.findViewById(R.id.view_circle);
            TextView tvTime = v.findViewById(R.id.tv_time);
            TextView tvStatus = v.findViewById(R.id.tv_status);
            TextView tvStatusHint = v.findViewById(R.id.tv_status_hint);
            if (position == 0) {
                viewLine.setVisibility(View.GONE);
                viewCircle.setBackgroundResource(R.drawable.circle_drawable_green);
                tvStatus.setTextColor(activeColor);
                tvStatusHint.setTextColor(activeColor);
            } else {
                viewLine.setVisibility(View.VISIBLE);
                viewCircle.setBackgroundResource(R.drawable.circle_drawable_gray);
                tvStatus.setTextColor(unActiveColor);
                tvStatusHint.setTextColor(unActiveColor);
            }
            // Rows for status 1 and 2 hide their time; the time text is still set below but is not
            // visible.
            if (mList.get(position).getFundingStatus() == 1
                    || mList.get(position).getFundingStatus() == 2) {
                tvTime.setVisibility(View.GONE);
            } else {
                tvTime.setVisibility(View.VISIBLE);
            }
            tvTime.setText(new DateTime().withMillis(mList.get(position).getTime()).toString(formatter));
            tvStatus.setText(mList.get(position).getTitle());
            tvStatusHint.setText(mList.get(position).getDescription());
            // Without this movement method the clickable span in the finished step would not
            // receive taps.
            tvStatusHint.setMovementMethod(LinkMovementMethod.getInstance());
            return v;
        }
    }

    /**
     * One timeline row: the status code only decides whether the adapter shows the time, time is
     * epoch milliseconds, and description may carry clickable spans.
     */
    static class FundingStatusItem {
        private int fundingStatus;
        private long time;
        private String title;
        private SpannableStringBuilder description;

        public FundingStatusItem(int fundingStatus, long time, String title, SpannableStringBuilder description) {
            this.fundingStatus = fundingStatus;
            this.time = time;
            this.title = title;
            this.description = description;
        }

        public int getFundingStatus() {
            return fundingStatus;
        }

        public long getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public SpannableStringBuilder getDescription() {
            return description;
        }
    }
}
