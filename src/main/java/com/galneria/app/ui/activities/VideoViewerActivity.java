/*
 * Plays the first media item of a status passed in the start intent, and runs a purchase and
 * top-up flow when that video is paid for and locked. The flow steps through BuyGoodsEvent actions
 * posted on EventBus and handled in onBuyStatusEvent: show the buy dialog, buy the status, show
 * the charge list, or show a charge dialog. A charge is created through the wallet repository and
 * paid with Pingpp, and its result comes back in onActivityResult and is confirmed with the
 * server. A successful buy replaces mStatusData, posts a DataChangeEvent carrying the caller's
 * pageId and position, and reloads the player. A view of the status is also reported once on
 * create.
 */
package com.galneria.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.pingplusplus.android.Pingpp;
import com.galneria.app.R;
import com.galneria.app.common.logging.MLog;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.FeedRepository;
import com.galneria.app.data.WalletRepository;
import com.galneria.app.data.event.BuyGoodsEvent;
import com.galneria.app.data.event.DataChangeEvent;
import com.galneria.app.data.model.BuyGoodsModel;
import com.galneria.app.data.model.ChargeObject;
import com.galneria.app.data.model.PingExtra;
import com.galneria.app.data.remote.APIException;
import com.galneria.app.data.remote.response.ChargeResponse;
import com.galneria.app.data.remote.response.RuleResponse;
import com.galneria.app.data.remote.response.StatusResponse;
import com.galneria.app.data.remote.response.SuccessResponse;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.ui.fragments.BuyGoodsDialogFragment;
import com.galneria.app.ui.fragments.ChargeDialogFragment;
import com.galneria.app.ui.fragments.ChargeListDialogFragment;
import com.galneria.app.utils.ToastUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class VideoViewerActivity extends BaseActivity {
    @BindView(R.id.videoView)
    VideoView mVideoView;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    MediaController mMediaController;
    private FeedRepository mFeedRepository;
    private WalletRepository mWalletRepository;
    /**
     * Status being shown, read from the data extra and replaced by the server copy after a
     * successful buy; it supplies the media path, the lock flags, the price, the status id and the
     * author avatar.
     */
    private StatusResponse mStatusData;
    private CompositeSubscription mSubscriptions;
    /**
     * Charge parsed from the charge JSON just before payment starts; confirmCharge needs it for
     * the charge id and order number, and while it is null payment results are not confirmed.
     */
    private ChargeObject mChargeObject = null;
    /**
     * Kept so that confirmCharge can dismiss the charge list once a payment result comes back.
     */
    ChargeListDialogFragment mChargeListDialogFragment;

    /**
     * pageId and position are only carried through and sent back in notifyDataChange so the
     * calling page can update that item; data is read back with getParcelableExtra.
     */
    public static void start(Context context, String pageId, int position, StatusResponse data) {
        Intent starter = new Intent(context, VideoViewerActivity.class);
        starter.putExtra("pageId", pageId);
        starter.putExtra("position", position);
        starter.putExtra("data", data);
        context.startActivity(starter);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_viewer);
        ButterKnife.bind(this);
        // The status must be present and have at least one media entry, since loadData reads index
        // 0 right away.
        mStatusData = getIntent().getParcelableExtra("data");
        mSubscriptions = new CompositeSubscription();

        mWalletRepository = DataManager.getInstance(getApplicationContext());
        mFeedRepository = DataManager.getInstance(getApplicationContext());
        // Registration has to come before loadData, because loadData may post the buy-dialog event
        // at once and this activity is the one that handles it.
        EventBus.getDefault().register(this);
        loadData();
        viewStatus();
    }

    private void loadData() {

        mVideoView.setVideoPath(mStatusData.getMedias().get(0).getOrigin());
        mProgressBar.setVisibility(View.VISIBLE);
        // A video is locked only when it is not bought, the viewer is not its author and the price
        // is above zero; for example a price of 0 always takes the playing path below.
        if (!mStatusData.isBuy() && !mStatusData.isAuthor() && mStatusData.getPrice() > 0) {
            mProgressBar.setVisibility(View.GONE);
            // In the locked path the player is started and paused at once when prepared, so the
            // video loads but does not play, and no media controller is attached.
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    mp.pause();
                }
            });

            // Action 1 reaches onBuyStatusEvent, which opens the buy dialog.
            EventBus.getDefault().post(new BuyGoodsEvent(1, null));
            return;
        }

        mMediaController = new MediaController(this);
        mVideoView.setMediaController(mMediaController);
        mMediaController.show();
        // In the unlocked path the video loops and the progress bar is hidden only once the player
        // is prepared.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void viewStatus() {
        // Reports the view to the server; a successful response is ignored and errors are only
        // printed.
        mSubscriptions.add(mFeedRepository.viewStatus(mStatusData.getStatusId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SuccessResponse>() {
                    @Override
                    public void call(SuccessResponse response) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    @Subscribe
    public void onBuyStatusEvent(BuyGoodsEvent event) {
        // Action 1 opens the buy dialog, 2 buys with the event's extra, 3 shows the charge list
        // with the amount under lack (0 when there is no extra), and 4 opens a charge dialog; any
        // other action is ignored.
        switch (event.action) {
            case 1:
                showBuyStatusDialog();
                break;
            case 2:
                buyStatus(event.extra);
                break;
            case 3:
                showChargeListDialog(event.extra != null ? event.extra.getInt("lack") : 0);
                break;
            case 4:
                showChargeDialog(event.extra);
                break;
        }
    }

    private void showChargeDialog(Bundle extra) {
        // The extra must not be null here; when it holds no rule, no dialog is shown.
        final RuleResponse rule = extra.getParcelable("rule");
        if (rule != null) {
            int lack = extra.getInt("lack");
            // Each payment button creates a charge for this rule's id, differing only in the
            // channel string sent.
            ChargeDialogFragment.newInstance(rule, new ChargeDialogFragment.OnPayClickListener() {
                @Override
                public void onAiliPayClick(View v) {
                    createCharge(rule.getId(), "alipay");
                }

                @Override
                public void onWxPayClick(View v) {
                    createCharge(rule.getId(), "wx");
                }
            }, lack)
                    .show(getSupportFragmentManager(), "show_charge");
        }
    }

    private void createCharge(String ruleId, String channel) {
        // A non-empty charge JSON is parsed into mChargeObject before Pingpp.createPayment is
        // called, so the charge is already stored when the payment result arrives in
        // onActivityResult.
        mSubscriptions.add(mWalletRepository.createCharge(ruleId, channel).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChargeResponse>() {
                    @Override
                    public void call(ChargeResponse chargeResponse) {
                        if (chargeResponse != null) {
                            String charge = chargeResponse.getCharge();
                            if (!TextUtils.isEmpty(charge)) {
                                getChargeIdAndOrder(chargeResponse.getCharge());
                                Pingpp.createPayment(VideoViewerActivity.this, charge);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        onPayFailure(throwable);
                    }
                }));
    }

    private void getChargeIdAndOrder(String charge) {
        mChargeObject = new Gson().fromJson(charge, ChargeObject.class);
    }

    /**
     * Confirms only when a charge is pending, sending its id and order number with the paid flag
     * and the payment extras. The charge list is dismissed as soon as the request is sent, without
     * waiting for the reply. When the server does not report success, chargeResult picks the
     * message: cancel, invalid or anything else.
     */
    private void confirmCharge(final boolean paid, final String chargeResult, String pingppExtra) {
        if (mChargeObject != null) {
            mWalletRepository.confirmCharge(mChargeObject.getId(), mChargeObject.getOrder_no(), paid, pingppExtra)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<SuccessResponse>() {
                        @Override
                        public void call(SuccessResponse response) {
                            if (response.isSuccess()) {
                                ToastUtils.showYellowToast(VideoViewerActivity.this, "支付成功.");
                                onPaySuccess();
                            } else {
                                if (chargeResult.equals("cancel")) {
                                    ToastUtils.showYellowToast(VideoViewerActivity.this, "取消支付");
                                } else if (chargeResult.equals("invalid")) {
                                    ToastUtils.showYellowToast(VideoViewerActivity.this, "未安装支付宝或者微信");
                                } else {
                                    ToastUtils.showYellowToast(VideoViewerActivity.this, "支付失败,请稍后重试");
                                }
                            }
                            // Clearing the pending charge after any server reply means a later
                            // payment result without a new charge is not confirmed again.
                            mChargeObject = null;
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            onPayFailure(throwable);
                        }
                    });
            dismissChargeListFragment();
        }
    }

    private void onPaySuccess() {
        // Posting action 1 again reopens the buy dialog after a top-up.
        EventBus.getDefault().post(new BuyGoodsEvent(1, null));
    }

    private void onPayFailure(Throwable throwable) {
        // A network failure shows a fixed message and an API error shows the server's message;
        // other errors show nothing.
        if (throwable instanceof IOException) {
            Toast.makeText(VideoViewerActivity.this, "当前网络异常，请稍后重试。", Toast.LENGTH_SHORT).show();
        } else if (throwable instanceof APIException) {
            APIException exception = (APIException) throwable;
            Toast.makeText(VideoViewerActivity.this, exception.message(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the Pingpp payment request with RESULT_OK are handled; pay_result equal
        // to success marks the charge as paid, and all three strings are sent to the server as
        // JSON.
        if (requestCode != Pingpp.REQUEST_CODE_PAYMENT) {
            return;
        }
        if (resultCode == RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            String errorMsg = data.getExtras().getString("error_msg");
            String extraMsg = data.getExtras().getString("extra_msg");
            String pingExtra = new Gson().toJson(new PingExtra(result, errorMsg, extraMsg));
            if ("success".equals(result)) {
                confirmCharge(true, result, pingExtra);
            } else {
                confirmCharge(false, result, pingExtra);
            }
            MLog.d("--- Charge ---", "result = %s errorMsg = %s extraMsg = %s", result, errorMsg, extraMsg);
        }
    }

    private void showChargeListDialog(int lack) {
        mChargeListDialogFragment = ChargeListDialogFragment.newInstance(lack);
        mChargeListDialogFragment.show(getSupportFragmentManager(), "show_charge_list");
    }

    private void dismissChargeListFragment() {
        // The fragment is dismissed and forgotten only while its dialog is showing; otherwise the
        // reference is kept.
        if (mChargeListDialogFragment != null && mChargeListDialogFragment.getDialog() != null && mChargeListDialogFragment.getDialog().isShowing()) {
            mChargeListDialogFragment.dismiss();
            mChargeListDialogFragment = null;
        }
    }

    private void buyStatus(Bundle data) {
        // The ticket id defaults to an empty string when there is no bundle or the bundle's value
        // is null or empty.
        String ticketId = "";
        if (data != null) {
            ticketId = data.getString("ticketId");
            if (TextUtils.isEmpty(ticketId)) {
                ticketId = "";
            }
        }
        mSubscriptions.add(mWalletRepository.buyStatus(mStatusData.getStatusId(), ticketId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<StatusResponse>() {
                    @Override
                    public void call(StatusResponse data) {
                        onBuyStatusSuccess(data);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        onBuyStatusFailure(throwable);
                    }
                }));
    }

    private void onBuyStatusSuccess(StatusResponse data) {
        // Replacing the status before notifyDataChange and loadData means both the broadcast and
        // the lock check use the server's updated copy.
        mStatusData = data;
        ToastUtils.showYellowToast(this, "查看视频成功");
        notifyDataChange();
        loadData();
    }

    private void onBuyStatusFailure(Throwable throwable) {
        // NoCoinError posts action 3 with no extra, which opens the charge list with a lack of 0;
        // other API codes show a toast, and non-API errors show nothing.
        if (throwable instanceof APIException) {
            APIException exception = (APIException) throwable;
            if (exception.code().equals("NoCoinError")) {
                EventBus.getDefault().post(new BuyGoodsEvent(3, null));
            } else if (exception.code().equals("AlreadyBuyStatusError")) {
                Toast.makeText(this, "您已经购买了，如果还不能查看原图，请关闭当前页面，重新查看", Toast.LENGTH_SHORT).show();
            } else if (exception.code().equals("UserShieldError")) {
                Toast.makeText(this, "您被关进了小黑黑，不能进行此操作", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "购买失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showBuyStatusDialog() {
        // The purchase model is built from the current status id, the author's avatar and the
        // price.
        BuyGoodsModel model = new BuyGoodsModel(1,
                mStatusData.getStatusId(),
                mStatusData.getAuthor().getAvatar(),
                mStatusData.getPrice())
                .media(0, 0);
        BuyGoodsDialogFragment.newInstance(model)
                .show(getSupportFragmentManager(), "buy_status");
    }

    private void notifyDataChange() {
        Bundle extra = new Bundle();
        // Position falls back to 0 when the extra is missing, and both values come from the start
        // intent so the receiving page can find its item.
        extra.putInt("position", getIntent().getIntExtra("position", 0));
        extra.putParcelable("status_data", mStatusData);
        EventBus.getDefault().post(new DataChangeEvent(getIntent().getStringExtra("pageId"), DataChangeEvent.STATUS_DATA, extra));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and cancels the viewStatus, buy and charge subscriptions held
        // in mSubscriptions.
        EventBus.getDefault().unregister(this);
        mSubscriptions.unsubscribe();
    }
}
