/*
 * Shows a purchase dialog for a downloadable item, then reports the user's choice over EventBus
 * and closes. onCreate reads the item, page id and list position from the arguments. onViewCreated
 * starts two wallet repository requests, one for the coin balance and one for a ticket that can
 * lower the price, and fills in the item text. The balance reply stores mBalance and enables the
 * button. The ticket reply, or its failure, goes to setupTicketUI, which decides whether the
 * ticket row shows and installs the click handler; onDestroyView cancels pending requests before
 * releasing the views.
 */
package com.galneria.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galneria.app.R;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.WalletRepository;
import com.galneria.app.data.event.BuyGoodsEvent;
import com.galneria.app.data.model.BuyGoodsModel;
import com.galneria.app.data.remote.response.TicketResponse;
import com.galneria.app.data.remote.response.WalletResponse;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class BuyDownloadDialogFragment extends AppCompatDialogFragment {
    @BindView(R.id.tv_download_hint)
    TextView mTvDownloadHint;
    @BindView(R.id.tv_download_price)
    TextView mTvDownloadPrice;
    @BindView(R.id.tv_balance)
    TextView mTvBalance;
    @BindView(R.id.cb_ticket)
    CheckBox mCbTicket;
    @BindView(R.id.tv_ticket_hint)
    TextView mTvTicketHint;
    @BindView(R.id.ticket_container)
    LinearLayout mTicketContainer;
    @BindView(R.id.btn_buy_download)
    Button mBtnBuyDownload;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; the annotated
     * view fields hold views only between those two calls.
     */
    Unbinder unbinder;
    private BuyGoodsModel mData;
    private String mPageId;
    /**
     * Holds both network subscriptions so onDestroyView can cancel them together; it is created
     * once in onCreate.
     */
    CompositeSubscription mSubscriptions;
    private WalletRepository mWalletRepository;
    /**
     * List position from the arguments, copied into the extras of every event this dialog posts.
     */
    private int mPosition;
    /**
     * Coin balance from the wallet reply; it stays 0 until that reply arrives, which is why the
     * buy button starts disabled.
     */
    private int mBalance;

    /**
     * Packs the item, page id and position under the keys that onCreate reads back, and sets the
     * no-title dialog style before the dialog is built.
     */
    public static BuyDownloadDialogFragment newInstance(BuyGoodsModel data, String pageId, int position) {
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        args.putString("pageId", pageId);
        args.putInt("position", position);
        BuyDownloadDialogFragment fragment = new BuyDownloadDialogFragment();
        fragment.setStyle(AppCompatDialogFragment.STYLE_NO_TITLE, R.style.AppTheme_Dialog);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are expected to come from newInstance, because onViewCreated reads mData
        // without a null check.
        if (getArguments() != null) {
            mData = getArguments().getParcelable("data");
            mPageId = getArguments().getString("pageId");
            mPosition = getArguments().getInt("position");
        }
        mSubscriptions = new CompositeSubscription();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_buy_download_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWalletRepository = DataManager.getInstance(getActivity().getApplicationContext());
        mBtnBuyDownload.setEnabled(false);
        // Replies are moved to the main thread before they touch views; a failed request is only
        // logged.
        mSubscriptions.add(mWalletRepository
                .getWalletInformation()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WalletResponse>() {
                    @Override
                    public void call(WalletResponse walletResponse) {
                        // The buy button is off until the balance is known here; if the request
                        // fails, it stays off.
                        mBalance = walletResponse.getCoin();
                        mBtnBuyDownload.setEnabled(true);
                        mTvBalance.setText(String.format("账户余额：%s", walletResponse.getCoin()));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));

        // The ticket lookup is keyed on the item price. Its error path still calls
        // setupTicketUI(null), so a click handler is installed whether or not the lookup succeeds.
        mSubscriptions.add(mWalletRepository
                .getTicketUseInfo(mData.getPrice())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TicketResponse>() {
                    @Override
                    public void call(TicketResponse ticketResponse) {
                        setupTicketUI(ticketResponse);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        setupTicketUI(null);
                    }
                }));

        // Picks one of three formats by which counts are positive; for example, 3 images and 0
        // videos selects the image-only text. If both counts are 0 or less, the hint text is left
        // unchanged.
        if (mData.getImageSize() > 0 && mData.getVideoSize() > 0) {
            mTvDownloadHint.setText(String.format("共%s张图和%s段视频", mData.getImageSize(), mData.getVideoSize()));

        } else if (mData.getImageSize() > 0 && mData.getVideoSize() <= 0) {
            mTvDownloadHint.setText(String.format("共%s张图", mData.getImageSize()));

        } else if (mData.getImageSize() <= 0 && mData.getVideoSize() > 0) {
            mTvDownloadHint.setText(String.format("共%s段视频", mData.getVideoSize()));
        }

        mTvDownloadPrice.setText(String.valueOf(mData.getPrice()));
    }

    /**
     * Builds the ticket row and the buy button's click handler from the ticket reply. A ticket
     * counts only if it is non-null with a positive coin value; otherwise the row is hidden and
     * the handler tests the balance alone.
     */
    private void setupTicketUI(@Nullable final TicketResponse ticketInfo) {
        if (ticketInfo != null && ticketInfo.getCoin() > 0) {
            mTicketContainer.setVisibility(View.VISIBLE);
            // The box is checked before any listener is attached, so this call fires no callback,
            // and the next line sets the discounted label itself; with price 30 and ticket 10 the
            // label shows 20.
            mCbTicket.setChecked(true);
            mBtnBuyDownload.setText(String.format("下载（%s棒棒糖）", mData.getPrice() - ticketInfo.getCoin()));
            mCbTicket.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mBtnBuyDownload.setText(String.format("下载（%s棒棒糖）", mData.getPrice() - ticketInfo.getCoin()));
                    } else {
                        mBtnBuyDownload.setText("下载");
                    }
                }
            });

            mTvTicketHint.setText(String.format("使用加油券可抵扣%s棒棒糖", ticketInfo.getCoin()));
            mBtnBuyDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tests in order: the ticket is in use and balance plus ticket covers the
                    // price, then the balance alone covers it, else the shortfall. With price 30,
                    // ticket 10 and balance 25, a checked box gives total 35 and posts code 5 with
                    // ticketId; an unchecked box fails 25 >= 30 and posts code 3.
                    int total = mBalance + ticketInfo.getCoin();
                    boolean isCheck = mCbTicket.isChecked();
                    if (isCheck && total >= mData.getPrice()) {
                        Bundle extra = new Bundle();
                        extra.putString("ticketId", ticketInfo.getTicketId());
                        extra.putInt("position", mPosition);
                        EventBus.getDefault().post(new BuyGoodsEvent(5, extra).pageId(mPageId));
                    } else if (mBalance >= mData.getPrice()) {
                        Bundle extra = new Bundle();
                        extra.putInt("position", mPosition);
                        EventBus.getDefault().post(new BuyGoodsEvent(5, extra).pageId(mPageId));
                    } else {
                        Bundle extra = new Bundle();
                        extra.putInt("position", mPosition);
                        // The shortfall ignores the ticket: with price 30 and balance 15, lack is
                        // 15 even when a ticket of 10 is checked.
                        extra.putInt("lack", mData.getPrice() - mBalance);
                        EventBus.getDefault().post(new BuyGoodsEvent(3, extra).pageId(mPageId));
                    }
                    // The dialog closes after any of the three events.
                    dismiss();
                }
            });
        } else {
            // Same balance test without the ticket step; this branch does not change the button
            // label.
            mTicketContainer.setVisibility(View.GONE);
            mBtnBuyDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBalance >= mData.getPrice()) {
                        Bundle extra = new Bundle();
                        extra.putInt("position", mPosition);
                        EventBus.getDefault().post(new BuyGoodsEvent(5, extra).pageId(mPageId));
                    } else {
                        Bundle extra = new Bundle();
                        extra.putInt("lack", mData.getPrice() - mBalance);
                        extra.putInt("position", mPosition);
                        EventBus.getDefault().post(new BuyGoodsEvent(3, extra).pageId(mPageId));
                    }
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requests are cancelled before unbinding, so a late reply cannot write into views that
        // unbind has just set to null.
        mSubscriptions.unsubscribe();
        unbinder.unbind();
    }
}
