/*
 * Shows one crowdfunding item handed in through start and lets the user pay for it. onCreate reads
 * the id, end time and item from the intent extras and passes them to setupUI, which fills the
 * views. The item's status flag then decides two things: the time text (a fixed message, or a live
 * countdown from startTimer) and which request the pay button sends (buyStatus when set,
 * joinFunding otherwise). Both requests join one CompositeSubscription, answer on the main thread
 * with a dialog and send errors to onJoinFundingFailure. onDestroy ends the subscriptions and the
 * timer.
 */
package com.galneria.app.ui.activities.cf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galneria.app.R;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.FundingRepository;
import com.galneria.app.data.WalletRepository;
import com.galneria.app.data.remote.APIException;
import com.galneria.app.data.remote.entity.FundingItemEntity;
import com.galneria.app.data.remote.response.StatusResponse;
import com.galneria.app.data.remote.response.SuccessResponse;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.utils.StringUtils;
import com.galneria.app.widget.LollipopTextView;
import com.galneria.app.widget.MTitleBar;
import com.galneria.app.widget.SimpleMessageDialog;

import java.io.IOException;
import java.util.List;

import org.joda.time.DateTime;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class PayFundingActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_description)
    TextView mTvDescription;
    @BindView(R.id.image_container)
    LinearLayout mImageContainer;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_price)
    LollipopTextView mTvPrice;
    @BindView(R.id.tv_price_hint)
    TextView mTvPriceHint;
    @BindView(R.id.btn_pay)
    Button mBtnPay;
    private FundingRepository mFundingRepository;
    private WalletRepository mWalletRepository;

    private String mFundingId;
    private long mFundingEndAt;
    private CountDownTimer mTimer;
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    private FundingItemEntity mFundingItem;

    /**
     * The extra keys written here must match the ones onCreate reads back, or the activity gets
     * the defaults: null for the id and item, and 0 for the end time.
     */
    public static void start(Context context, String fundingId, long fundingEndAt, FundingItemEntity fundingItem){
        Intent starter = new Intent(context, PayFundingActivity.class);
        starter.putExtra("fundingId", fundingId);
        starter.putExtra("fundingEndAt", fundingEndAt);
        starter.putExtra("fundingItem", fundingItem);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_funding);
        ButterKnife.bind(this);

        // Both repository fields come from the same DataManager instance, which serves as both
        // repositories.
        mFundingRepository = DataManager.getInstance(getApplicationContext());
        mWalletRepository = DataManager.getInstance(getApplicationContext());

        mFundingId = getIntent().getStringExtra("fundingId");
        // A missing end time reads as 0, an instant long past, so the countdown would finish at
        // once.
        mFundingEndAt = getIntent().getLongExtra("fundingEndAt", 0);
        // setupUI dereferences this item right away, so the caller must always pass a non-null
        // one.
        mFundingItem = getIntent().getParcelableExtra("fundingItem");

        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setupUI(mFundingEndAt, mFundingItem);
    }

    private void setupUI(long fundingEndAt, final FundingItemEntity fundingItem){
        mTvTitle.setText(fundingItem.getTitle());
        mTvDescription.setText(fundingItem.getDigest());
        List<String> images = fundingItem.getImages();
        // Each image URL gets its own inflated view, added in list order. Views are only appended,
        // so calling setupUI twice would duplicate the images.
        for (String url : images) {
            SimpleDraweeView draweeView = (SimpleDraweeView) LayoutInflater.from(this).inflate(R.layout.view_funding_item_image,
                    null);
            mImageContainer.addView(draweeView);
            draweeView.setImageURI(url);
        }
        // The same status flag is read again by the pay button, so the time text and the request
        // sent always agree.
        if (fundingItem.isStatus()) {
            mTvTime.setText("众筹已结束，按商品原价购买");
        } else {
            startTimer(fundingEndAt);
        }
        // The price is shown as stored, and the hint divides it by 100 as a float. For example,
        // 1999 shows "1999" and a hint with 19.99, and 500 gives 5.0.
        mTvPrice.setText(String.valueOf(fundingItem.getPrice()));
        mTvPriceHint.setText(String.format("相当于人民币%s元", fundingItem.getPrice() / 100f));

        mBtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fundingItem.isStatus()){
                    buyStatus();
                }else {
                    joinFunding();
                }
            }
        });
    }

    /**
     * Only a response whose isSuccess is true shows the confirmation dialog. A false result shows
     * nothing, and a thrown error goes to onJoinFundingFailure.
     */
    private void joinFunding() {
        // observeOn moves the callbacks to the main thread because they build dialogs and toasts.
        mSubscriptions.add(mFundingRepository.joinFunding(mFundingId, mFundingItem.getItemId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SuccessResponse>() {
                    @Override
                    public void call(SuccessResponse responseEntity) {
                        if (responseEntity.isSuccess()){
                            new SimpleMessageDialog(PayFundingActivity.this)
                                    .setDialogTitle("支付成功")
                                    .setDialogMessage("订单已生成！\n可以在我的支持里看众筹的最新进展哦！")
                                    .show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        onJoinFundingFailure(throwable);
                    }
                }));
    }

    /**
     * Here any non-null response counts as success; no success flag is checked, unlike
     * joinFunding.
     */
    private void buyStatus() {
        mSubscriptions.add(mWalletRepository.buyStatus(mFundingItem.getItemId(), "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<StatusResponse>() {
                    @Override
                    public void call(StatusResponse statusResponse) {
                        if (statusResponse != null){
                            new SimpleMessageDialog(PayFundingActivity.this)
                                    .setDialogTitle("支付成功")
                                    .setDialogMessage("订单已生成！\n可以在我的支持里看众筹的最新进展哦！")
                                    .show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        onJoinFundingFailure(throwable);
                    }
                }));
    }

    /**
     * Handles both pay paths. IOException and HttpException get a short toast, and APIException
     * gets a dialog with its message. Any other throwable only has its stack trace printed by the
     * caller.
     */
    private void onJoinFundingFailure(Throwable throwable) {
        if (throwable instanceof IOException) {
            Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
        } else if (throwable instanceof HttpException) {
            Toast.makeText(this, "服务器错误", Toast.LENGTH_SHORT).show();
        } else if (throwable instanceof APIException) {
            APIException exception = (APIException) throwable;
            new SimpleMessageDialog(this)
                    .setDialogTitle("支付失败")
                    .setDialogMessage("失败原因：\n" + exception.message()).show();
        }
    }

    /**
     * The duration is the end instant minus the current time, both in epoch milliseconds. For
     * example, an end 90,000 ms ahead gives one tick a second with the remaining time. An end at
     * or before now gives zero or less, which CountDownTimer finishes at once, showing the
     * finished text.
     */
    private void startTimer(long fundingEndAt) {
        final DateTime endAt = new DateTime().withMillis(fundingEndAt);
        final DateTime now = new DateTime();
        mTimer = new CountDownTimer(endAt.getMillis() - now.getMillis(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvTime.setText(String.format("%s后众筹结束", StringUtils.getFormatDurationWithHHmmss(millisUntilFinished)));
            }

            @Override
            public void onFinish() {
                mTvTime.setText("已结束");
            }
        };
        mTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The answer to a pay still under way is dropped, and cancelling stops later ticks, so
        // neither writes to the views of a destroyed activity.
        mSubscriptions.unsubscribe();
        // The timer stays null when the item's status was set, because startTimer never ran.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
