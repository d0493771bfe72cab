/*
 * Shows the media of one status in a swipeable pager, with controls around it to like, download,
 * report, delete, share and pay for access. The status comes in as a parcelable extra built by
 * start and is copied into mImageList for ImageViewerAdapter. Each local change to it (view count,
 * like, report, purchase, deletion) is posted back as a DataChangeEvent tagged with the opener's
 * pageId and list position. Paid access runs as a loop of BuyGoodsEvent actions: buy dialog,
 * purchase, charge list and charge dialog when coins run short, payment through the payment SDK,
 * confirmation in onActivityResult, then action 1 again. The EventBus handlers receive events only
 * between onResume and onPause.
 */
package com.galneria.app.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.pingplusplus.android.Pingpp;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.galneria.app.R;
import com.galneria.app.common.logging.MLog;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.FeedRepository;
import com.galneria.app.data.WalletRepository;
import com.galneria.app.data.event.BuyGoodsEvent;
import com.galneria.app.data.event.DataChangeEvent;
import com.galneria.app.data.event.DownloadStatusEvent;
import com.galneria.app.data.event.StatusMoreActionEvent;
import com.galneria.app.data.local.PreferencesHelper;
import com.galneria.app.data.model.BuyGoodsModel;
import com.galneria.app.data.model.ChargeObject;
import com.galneria.app.data.model.PingExtra;
import com.galneria.app.data.remote.APIException;
import com.galneria.app.data.remote.entity.StatusMediaEntity;
import com.galneria.app.data.remote.response.ChargeResponse;
import com.galneria.app.data.remote.response.RuleResponse;
import com.galneria.app.data.remote.response.StatusResponse;
import com.galneria.app.data.remote.response.SuccessResponse;
import com.galneria.app.ui.adapters.ImageViewerAdapter;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.ui.fragments.BuyDownloadDialogFragment;
import com.galneria.app.ui.fragments.BuyGoodsDialogFragment;
import com.galneria.app.ui.fragments.ChargeDialogFragment;
import com.galneria.app.ui.fragments.ChargeListDialogFragment;
import com.galneria.app.ui.fragments.FeedMoreActionDialogFragment;
import com.galneria.app.utils.ShareUtils;
import com.galneria.app.utils.StringUtils;
import com.galneria.app.utils.ToastUtils;
import com.galneria.app.widget.MAlertDialog;
import com.galneria.app.widget.MTitleBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ImageViewerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tv_indicator)
    TextView mTvIndicator;
    @BindView(R.id.btn_download)
    ImageView mBtnDownload;
    @BindView(R.id.like_container)
    LinearLayout mLikeContainer;
    @BindView(R.id.iv_like_icon)
    ImageView mIvLikeIcon;
    @BindView(R.id.tv_like_count)
    TextView mTvLikeCount;
    @BindView(R.id.share_tip_container)
    FrameLayout mShareTipContainer;

    /**
     * Current copy of the status. It is edited in place by the like, view and report handlers and
     * replaced whole by the server's response after a purchase.
     */
    private StatusResponse mStatusData;
    /**
     * Page to open first, taken from the "index" extra (default 0).
     */
    private int mIndex;
    /**
     * This and mWalletRepository are both set from the same DataManager instance, used through two
     * different repository types.
     */
    private FeedRepository mFeedRepository;
    private WalletRepository mWalletRepository;
    private PreferencesHelper mPreferencesHelper;

    /**
     * Backing list shared with mAdapter. It is cleared and refilled rather than reassigned, so the
     * adapter keeps pointing at the same list object.
     */
    private final ArrayList<StatusMediaEntity> mImageList = new ArrayList<>();
    ImageViewerAdapter mAdapter;

    ChargeListDialogFragment mChargeListDialogFragment;
    /**
     * Charge parsed from the last createCharge response. confirmCharge needs its id and order
     * number, and it is cleared once the server answers the confirmation.
     */
    private ChargeObject mChargeObject = null;

    /**
     * The extra keys written here are read back elsewhere: "data" and "index" in parseIntent;
     * "position" and "pageId" straight from getIntent() whenever an event is posted to the opener.
     */
    public static void start(Context context, String pageId, int position, StatusResponse data, int index) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra("pageId", pageId);
        intent.putExtra("position", position);
        intent.putExtra("data", data);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        ButterKnife.bind(this);
        mFeedRepository = DataManager.getInstance(getApplicationContext());
        mWalletRepository = DataManager.getInstance(getApplicationContext());
        mPreferencesHelper = PreferencesHelper.getInstance(getApplicationContext());
        // parseIntent has to run before showUIWithView and the adapter setup, because both read
        // mStatusData and mImageList.
        parseIntent(getIntent());
        showUIWithView();
        mAdapter = new ImageViewerAdapter(getSupportFragmentManager(), mImageList, mStatusData.getPrice());
        mAdapter.setBuy(mStatusData.isBuy());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mIndex);
        // The indicator is one-based, so opening at index 0 of three images shows "1/3".
        // onPageSelected keeps it current after that.
        mTvIndicator.setText(String.format("%s/%s", mIndex + 1, mImageList.size()));

        // The view is recorded on the server once per onCreate.
        viewStatus();
        onUMengEvent("viewBigPicture");
    }

    /**
     * On a successful response the local view count goes up by one and the new state is sent to
     * the opener. Errors are only printed.
     */
    private void viewStatus() {
        mFeedRepository.viewStatus(mStatusData.getStatusId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SuccessResponse>() {
                    @Override
                    public void call(SuccessResponse successResponse) {
                        if (successResponse.isSuccess()) {
                            mStatusData.setViewCount(mStatusData.getViewCount() + 1);
                            notifyDataChange();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private void parseIntent(Intent intent) {
        mStatusData = intent.getParcelableExtra("data");
        mImageList.clear();
        List<StatusMediaEntity> images = mStatusData.getMedias();
        mImageList.addAll(images);
        mIndex = intent.getIntExtra("index", 0);
    }

    private void showUIWithView() {
        // The more-action dialog gets this activity's toString() as its page id, and
        // onStatusMoreActionEvent acts only on events carrying that same id.
        mTitleBar.setNavVisible(false);
        mTitleBar.setActionIcon(R.drawable.ic_common_more_white);
        mTitleBar.setActionOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedMoreActionDialogFragment.newInstance(
                        ImageViewerActivity.this.toString(),
                        mStatusData.getStatusId(),
                        0,
                        mStatusData.isAuthor(),
                        true,
                        false,
                        false
                ).show(getSupportFragmentManager(), "more_action");
            }
        });
        setupDownloadUI();
        setupLikeUI();

        // The request depends on the like state at the moment of the tap. The icon and count
        // change only after the server reports success.
        mIvLikeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStatusData.isLike()) {
                    unLikeStatus();
                } else {
                    likeStatus();
                }
            }
        });
    }

    /**
     * There are three states. If download is not allowed, the button is hidden. If download has
     * been bought, a tap posts a download event. Otherwise a tap opens the purchase dialog for
     * download access.
     */
    private void setupDownloadUI() {
        if (mStatusData.isDownload()) {
            mBtnDownload.setVisibility(View.VISIBLE);
            if (mStatusData.isBuyDownload()) {
                mBtnDownload.setImageResource(R.drawable.ic_download);
                mBtnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(ImageViewerActivity.this, "开始下载", Toast.LENGTH_SHORT).show();
                        // The download event carries the list position and every media of the
                        // status, for the feed that opened this viewer.
                        EventBus.getDefault()
                                .post(new DownloadStatusEvent(
                                        getIntent().getIntExtra("position", 0),
                                        mStatusData.getStatusId(),
                                        mStatusData.getMedias()
                                ).pageId(getIntent().getStringExtra("pageId")));
                    }
                });
            } else {
                mBtnDownload.setImageResource(R.drawable.ic_buy_download);
                mBtnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Buying download access also buys the status itself when it is not owned
                        // yet. For example, price 10 and download price 5 give 5 when already
                        // bought and 15 when not.
                        int downloadPrice;
                        if (mStatusData.isBuy()) {
                            downloadPrice = mStatusData.getDownloadPrice();
                        } else {
                            downloadPrice = mStatusData.getDownloadPrice() + mStatusData.getPrice();
                        }
                        // Splits the media count into those with type 1 and all the rest. For
                        // example, four media with three of type 1 become media(3, 1).
                        int imageNumber = 0;
                        for (StatusMediaEntity media : mStatusData.getMedias()) {
                            if (media.getMediaType() == 1) {
                                imageNumber++;
                            }
                        }
                        BuyDownloadDialogFragment.newInstance(
                                new BuyGoodsModel(3, mStatusData.getStatusId(), null, downloadPrice)
                                        .media(imageNumber, mStatusData.getMedias().size() - imageNumber),
                                // The feed that opened this viewer buys it, at its position.
                                getIntent().getStringExtra("pageId"),
                                ImageViewerActivity.this.getIntent().getIntExtra("position", 0)
                        ).show(getSupportFragmentManager(), "download_status");
                    }
                });
            }
        } else {
            mBtnDownload.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the like icon, count colour and formatted count from mStatusData. It runs after each
     * like change as well as at setup.
     */
    private void setupLikeUI() {
        mIvLikeIcon.setImageResource(mStatusData.isLike() ? R.drawable.ic_feed_like_pink : R.drawable.ic_feed_like);
        int countColor = ContextCompat.getColor(this, mStatusData.isLike() ? R.color.m_pink : R.color.color_999);
        mTvLikeCount.setTextColor(countColor);
        mTvLikeCount.setText(StringUtils.getFormatNumber(mStatusData.getLikeCount()));
    }

    private void likeStatus() {
        mFeedRepository.likeStatus(mStatusData.getStatusId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SuccessResponse>() {
                    @Override
                    public void call(SuccessResponse successResponse) {
                        // Local state and the opener change only on success. A response without
                        // success leaves everything as it was.
                        if (successResponse.isSuccess()) {
                            mStatusData.setLike(true);
                            mStatusData.setLikeCount(mStatusData.getLikeCount() + 1);
                            notifyDataChange();
                            setupLikeUI();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private void unLikeStatus() {
        mFeedRepository.deleteLikeStatus(mStatusData.getStatusId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SuccessResponse>() {
                    @Override
                    public void call(SuccessResponse successResponse) {
                        if (successResponse.isSuccess()) {
                            mStatusData.setLike(false);
                            // Mirrors likeStatus, lowering the count by one.
                            mStatusData.setLikeCount(mStatusData.getLikeCount() - 1);
                            notifyDataChange();
                            setupLikeUI();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

    }

    @Subscribe
    public void onStatusMoreActionEvent(StatusMoreActionEvent event) {
        // Events from more-action dialogs opened by other screens have a different pageId and are
        // ignored. The shareUrl is read before the switch, even for the report and delete actions.
        if (event.pageId.equals(this.toString())) {
            String shareUrl = event.extra.getString("shareUrl");
            switch (event.action) {
                case StatusMoreActionEvent.SHARE_WECHAT:
                    ShareUtils.shareToSns(ImageViewerActivity.this, SHARE_MEDIA.WEIXIN, shareUrl);
                    break;
                case StatusMoreActionEvent.SHARE_WECHAT_MOMENT:
                    ShareUtils.shareToSns(ImageViewerActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, shareUrl);
                    break;
                case StatusMoreActionEvent.SHARE_WEIBO:
                    ShareUtils.shareToSns(ImageViewerActivity.this, SHARE_MEDIA.SINA, shareUrl);
                    break;
                case StatusMoreActionEvent.REPORT:
                    reportStatus();
                    break;
                case StatusMoreActionEvent.DELETE:
                    // Deletion waits for the user to confirm in this dialog. The negative button
                    // only closes it.
                    new AlertDialog.Builder(ImageViewerActivity.this, R.style.AppTheme_AlertDialog)
                            .setTitle("删除")
                            .setMessage("确定删除该条状态吗？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteStatus();
                                }
                            }).show();
                    break;
            }
        }
    }

    private void reportStatus() {
        mFeedRepository.reportStatus(mStatusData.getStatusId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SuccessResponse>() {
                    @Override
                    public void call(SuccessResponse successResponse) {
                        if (successResponse.isSuccess()) {
                            // Any other non-successful response does nothing.
                            onReportSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        onReportFailure(throwable);
                    }
                });
    }

    /**
     * Marks the status as reported and sends it to the opener before showing the confirmation
     * dialog and logging the analytics event.
     */
    private void onReportSuccess() {
        mStatusData.setReport(true);
        notifyDataChange();
        new MAlertDialog(this)
                .setAlertTitle("已举报成功")
                .setAlertMessage("管理员已经收到你的举报了哟")
                .show();
        onUMengEvent("report");
    }

    private void onReportFailure(Throwable throwable) {
        if (throwable instanceof APIException) {
            APIException exception = (APIException) throwable;
            final String errorCode = exception.code();
            // Only the already-reported API error gives feedback. Other API errors and network
            // errors show nothing beyond the printed stack trace.
            if (errorCode.equals("AlreadyReportStatusError")) {
                Toast.makeText(this, "你已经举报过了", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void deleteStatus() {
        mFeedRepository.deleteStatus(mStatusData.getStatusId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SuccessResponse>() {
                    @Override
                    public void call(SuccessResponse successResponse) {
                        if (successResponse.isSuccess()) {
                            onDeleteSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        onDeleteFailure(throwable);
                    }
                });
    }

    /**
     * The deletion event goes out before finish(), so the opener can drop the item at its
     * position.
     */
    private void onDeleteSuccess() {
        notifyDataDelete();
        finish();
    }

    private void onDeleteFailure(Throwable throwable) {
        Toast.makeText(this, "删除失败，请稍后重试！", Toast.LENGTH_SHORT).show();
    }

    @Subscribe
    public void onBuyStatusEvent(BuyGoodsEvent event) {
        // The action codes used here: 1 opens the buy dialog, 2 buys with the ticket in extra, 3
        // opens the charge list for a shortfall, and 4 opens the payment-channel dialog for a
        // charge rule. Other values are ignored.
        switch (event.action) {
            case 1:
                showBuyStatusDialog();
                break;
            case 2:
                buyStatus(event.extra);
                break;
            case 3:
                // Action 3 may arrive with no extra, as onBuyStatusFailure posts it. The shortfall
                // is then 0.
                int lackTicket = event.extra != null ? event.extra.getInt("lack") : 0;
                showChargeListDialog(lackTicket);
                break;
            case 4:
                showChargeDialog(event.extra);
                break;
            default:
        }
    }

    /**
     * Needs a "rule" parcelable in extra and does nothing without it. Each channel button starts a
     * charge for that rule's id, with "alipay" or "wx" as the channel string.
     */
    private void showChargeDialog(Bundle extra) {
        RuleResponse rule = extra.getParcelable("rule");
        if (rule != null) {
            int lack = extra.getInt("lack");
            ChargeDialogFragment dialogFragment = ChargeDialogFragment.newInstance(rule, new ChargeDialogFragment.OnPayClickListener() {

                @Override
                public void onAiliPayClick(View view) {
                    createCharge(rule.getId(), "alipay");
                }

                @Override
                public void onWxPayClick(View view) {
                    createCharge(rule.getId(), "wx");
                }
            }, lack);
            dialogFragment.show(getSupportFragmentManager(), "show_charge");
        }
    }

    private void createCharge(String ruleId, String channel) {
        mWalletRepository.createCharge(ruleId, channel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChargeResponse>() {
                    @Override
                    public void call(ChargeResponse chargeResponse) {
                        // The charge JSON is parsed into mChargeObject before the payment screen
                        // starts, so it is already set when the result reaches onActivityResult. A
                        // null or empty charge starts nothing.
                        if (chargeResponse != null && !TextUtils.isEmpty(chargeResponse.getCharge())) {
                            getChargeIdAndOrder(chargeResponse.getCharge());
                            String charge = chargeResponse.getCharge();
                            Pingpp.createPayment(ImageViewerActivity.this, charge);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        onPayFailure(throwable);
                    }
                });
    }

    private void getChargeIdAndOrder(String chargeJson) {
        Gson gson = new Gson();
        mChargeObject = gson.fromJson(chargeJson, ChargeObject.class);
    }

    /**
     * Does nothing when no charge is pending. The server's verdict decides success. When it does
     * not report success, chargeResult only picks the message: "cancel", "invalid", or a generic
     * failure.
     */
    private void confirmCharge(boolean pingPayResult, final String chargeResult, String pingExtra) {
        if (mChargeObject != null) {
            mWalletRepository.confirmCharge(mChargeObject.getId(), mChargeObject.getOrder_no(), pingPayResult, pingExtra)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<SuccessResponse>() {
                        @Override
                        public void call(SuccessResponse successResponse) {
                            if (successResponse.isSuccess()) {
                                ToastUtils.showYellowToast(ImageViewerActivity.this, "支付成功.");
                                onPaySuccess();
                            } else if (chargeResult.equals("cancel")) {
                                ToastUtils.showYellowToast(ImageViewerActivity.this, "取消支付");
                            } else if (chargeResult.equals("invalid")) {
                                ToastUtils.showYellowToast(ImageViewerActivity.this, "未安装支付宝或者微信");
                            } else {
                                ToastUtils.showYellowToast(ImageViewerActivity.this, "支付失败,请稍后重试");
                            }
                            // Cleared only on a server response, not on error, so a failed
                            // confirmation keeps the pending charge.
                            mChargeObject = null;
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            onPayFailure(throwable);
                        }
                    });;
            // The charge list closes as soon as confirmation is requested, without waiting for the
            // response.
            dismissChargeListFragment();
        }
    }

    private void onPaySuccess() {
        // Reposts action 1, which reaches onBuyStatusEvent and opens the buy dialog again so the
        // purchase can go on after the top-up.
        EventBus.getDefault().post(new BuyGoodsEvent(1, null));
    }

    /**
     * Network errors and API errors get different toasts. Any other error shows nothing.
     */
    private void onPayFailure(Throwable throwable) {
        if (throwable instanceof IOException) {
            Toast.makeText(this, "当前网络异常，请稍后重试。", Toast.LENGTH_SHORT).show();
        } else if (throwable instanceof APIException) {
            APIException exception = (APIException) throwable;
            Toast.makeText(this, exception.message(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a payment result with RESULT_OK is confirmed. Every other request code is passed to
        // the share SDK so share callbacks complete.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg");
                String extraMsg = data.getExtras().getString("extra_msg");
                Gson gson = new Gson();
                // The result, error and extra messages are serialized together and sent with the
                // confirmation. Comparing on the literal "success" gives false for a null result.
                String pingExtra = gson.toJson(new PingExtra(result, errorMsg, extraMsg));
                if ("success".equals(result)) {
                    confirmCharge(true, result, pingExtra);
                } else {
                    confirmCharge(false, result, pingExtra);
                }
                MLog.d("--- Charge ---", "result = %s errorMsg = %s extraMsg = %s", result, errorMsg, extraMsg);
            }
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showChargeListDialog(int lackTicket) {
        mChargeListDialogFragment = ChargeListDialogFragment.newInstance(lackTicket);
        mChargeListDialogFragment.show(getSupportFragmentManager(), "show_charge_list");
    }

    private void dismissChargeListFragment() {
        // The dialog is dismissed, and the field cleared, only while its dialog is showing.
        if (mChargeListDialogFragment != null
                && mChargeListDialogFragment.getDialog() != null
                && mChargeListDialogFragment.getDialog().isShowing()) {
            mChargeListDialogFragment.dismiss();
            mChargeListDialogFragment = null;
        }
    }

    private void buyStatus(@Nullable Bundle args) {
        // A null bundle or a missing or empty "ticketId" sends an empty string as the ticket id.
        String ticketId = args == null ? "" : TextUtils.isEmpty(args.getString("ticketId")) ? "" : args.getString("ticketId");
        mWalletRepository.buyStatus(mStatusData.getStatusId(), ticketId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<StatusResponse>() {
                    @Override
                    public void call(StatusResponse statusResponse) {
                        onBuyStatusSuccess(statusResponse);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        onBuyStatusFailure(throwable);
                    }
                });
    }

    /**
     * The server's status replaces both the list and mStatusData. The adapter is then marked
     * bought and refreshed, so its pages are rebuilt from the new media.
     */
    private void onBuyStatusSuccess(StatusResponse statusResponse) {
        mImageList.clear();
        mImageList.addAll(statusResponse.getMedias());
        mStatusData = statusResponse;
        notifyDataChange();
        mAdapter.setBuy(true);
        mAdapter.notifyDataSetChanged();
        ToastUtils.showYellowToast(ImageViewerActivity.this, "查看原图成功");
        // 显示分享提示
        if (mPreferencesHelper.getShowShareTip()) {
            mShareTipContainer.setVisibility(View.VISIBLE);
            mShareTipContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShareTipContainer.setVisibility(View.GONE);
                    mPreferencesHelper.putShowShareTip(false);
                }
            });
        }
    }

    private void onBuyStatusFailure(Throwable throwable) {
        if (throwable instanceof APIException) {
            APIException exception = (APIException) throwable;
            final String errorCode = exception.code();
            // A coin shortfall posts action 3 with no extra, which opens the charge list with a
            // shortfall of 0. Known purchase errors get their own toasts, other API errors a
            // generic one, and non-API errors nothing.
            if (errorCode.equals("NoCoinError")) {
                EventBus.getDefault().post(new BuyGoodsEvent(3, null));
            } else if (errorCode.equals("AlreadyBuyStatusError")) {
                Toast.makeText(ImageViewerActivity.this, "您已经购买了，如果还不能查看原图，请关闭当前页面，重新查看", Toast.LENGTH_SHORT).show();
            } else if (errorCode.equals("UserShieldError")) {
                Toast.makeText(ImageViewerActivity.this, "您被关进了小黑黑，不能进行此操作", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ImageViewerActivity.this, "购买失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uses the same type-1 split of the media count as the download purchase, priced at the status
     * price only.
     */
    private void showBuyStatusDialog() {
        int imageNumber = 0;
        for (StatusMediaEntity media : mStatusData.getMedias()) {
            if (media.getMediaType() == 1) {
                imageNumber++;
            }
        }
        BuyGoodsDialogFragment.newInstance(
                new BuyGoodsModel(1,
                        mStatusData.getStatusId(),
                        mStatusData.getAuthor().getAvatar(),
                        mStatusData.getPrice()
                ).media(imageNumber, mStatusData.getMedias().size() - imageNumber)
        ).show(getSupportFragmentManager(), "buy_status");
    }

    /**
     * Sends the whole current status to the page that opened the viewer, so it can replace its
     * item at the stored position (default 0).
     */
    private void notifyDataChange() {
        Bundle extra = new Bundle();
        extra.putInt("position", getIntent().getIntExtra("position", 0));
        extra.putParcelable("status_data", mStatusData);
        EventBus.getDefault().post(new DataChangeEvent(getIntent().getStringExtra("pageId"), DataChangeEvent.STATUS_DATA, extra));
    }

    /**
     * Same target page and position as notifyDataChange, with a deletion flag in place of the
     * status data.
     */
    private void notifyDataDelete() {
        Bundle extra = new Bundle();
        extra.putInt("position", getIntent().getIntExtra("position", 0));
        extra.putBoolean("is_deleted", true);
        EventBus.getDefault().post(new DataChangeEvent(getIntent().getStringExtra("pageId"), DataChangeEvent.STATUS_DATA, extra));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the two calls paired. Events posted
        // while the screen is paused do not reach this activity.
        EventBus.getDefault().register(this);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mViewPager.removeOnPageChangeListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the one-based indicator in step with the page the user swipes to.
        mTvIndicator.setText(String.format("%s/%s", position + 1, mImageList.size()));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
