/*
 * Shows a purchase dialog for one of two goods types and posts the user's choice over EventBus.
 * Type 1 shows image and video counts and asks the wallet repository for a ticket that can lower
 * the price. Type 2 skips the ticket request, calls setupTicketUI(null) at once, and shows a hint
 * naming the contact kind from getContactName. For both types, the balance reply sets mBalance and
 * enables the buy button, setupTicketUI installs the click handler, and onDestroyView cancels
 * pending requests before releasing the views.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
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

public class BuyGoodsDialogFragment extends AppCompatDialogFragment {
    @BindView(R.id.tv_goods_hint)
    TextView mTvGoodsHint;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.tv_balance)
    TextView mTvBalance;
    @BindView(R.id.cb_ticket)
    CheckBox mCbTicket;
    @BindView(R.id.tv_ticket_hint)
    TextView mTvTicketHint;
    @BindView(R.id.ticket_container)
    LinearLayout mTicketContainer;
    @BindView(R.id.btn_buy_goods)
    Button mBtnBuyGoods;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    Unbinder unbinder;
    private BuyGoodsModel mData;
    /**
     * Holds the wallet and ticket subscriptions so onDestroyView can cancel both at once.
     */
    CompositeSubscription mSubscriptions;

    private WalletRepository mWalletRepository;
    /**
     * Stays 0 until the wallet reply arrives; the button is disabled until then.
     */
    private int mBalance;

    /**
     * Only the item is passed here; unlike the download dialog, the events this dialog posts carry
     * no page id or position.
     */
    public static BuyGoodsDialogFragment newInstance(BuyGoodsModel data) {
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        BuyGoodsDialogFragment fragment = new BuyGoodsDialogFragment();
        fragment.setStyle(AppCompatDialogFragment.STYLE_NO_TITLE, R.style.AppTheme_Dialog);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mData = getArguments().getParcelable("data");
        }
        mSubscriptions = new CompositeSubscription();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_buy_goods_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWalletRepository = DataManager.getInstance(getActivity().getApplicationContext());
        mBtnBuyGoods.setEnabled(false);
        mSubscriptions.add(mWalletRepository
                .getWalletInformation()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WalletResponse>() {
                    @Override
                    public void call(WalletResponse walletResponse) {
                        // The buy button is off until the balance is known here; if the request
                        // fails, it stays off.
                        mBalance = walletResponse.getCoin();
                        mBtnBuyGoods.setEnabled(true);
                        mTvBalance.setText(String.format("账户余额：%s", walletResponse.getCoin()));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));

        // Type 1 asks for a ticket keyed on the price and falls back to the no-ticket handler if
        // that fails. Type 2 never uses a ticket, so its handler is installed right away.
        if (mData.getGoodsType() == 1) {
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
        } else if (mData.getGoodsType() == 2) {
            setupTicketUI(null);
        }

        // Glide.with(this) ties the image load to this fragment's lifecycle; the avatar is
        // center-cropped into the image view.
        Glide.with(this).load(mData.getAvatar()).centerCrop().into(mIvAvatar);
        if (mData.getGoodsType() == 2) {
            // getContactName maps wx, qq and phone to labels and returns null for any other code.
            mTvGoodsHint.setText(String.format("购买ta的%s", getContactName(mData.getContactType())));
        } else if (mData.getGoodsType() == 1) {
            if (mData.getImageSize() > 0 && mData.getVideoSize() > 0) {
                mTvGoodsHint.setText(String.format("共%s张图和%s段视频", mData.getImageSize(), mData.getVideoSize()));

            } else if (mData.getImageSize() > 0 && mData.getVideoSize() <= 0) {
                mTvGoodsHint.setText(String.format("共%s张图", mData.getImageSize()));

            } else if (mData.getImageSize() <= 0 && mData.getVideoSize() > 0) {
                mTvGoodsHint.setText(String.format("共%s段视频", mData.getVideoSize()));
            }
        }

        mTvPrice.setText(String.valueOf(mData.getPrice()));
    }

    private void setupTicketUI(@Nullable final TicketResponse ticketInfo) {
        if (ticketInfo != null && ticketInfo.getCoin() > 0) {
            mTicketContainer.setVisibility(View.VISIBLE);
            // The box is checked before its listener exists, so no callback fires here; the
            // discounted label is set explicitly below.
            mCbTicket.setChecked(true);

            mCbTicket.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mBtnBuyGoods.setText(String.format("购买（%s棒棒糖）", mData.getPrice() - ticketInfo.getCoin()));
                    } else {
                        mBtnBuyGoods.setText("购买");
                    }
                }
            });

            mTvTicketHint.setText(String.format("使用加油券可抵扣%s棒棒糖", ticketInfo.getCoin()));
            mBtnBuyGoods.setText(String.format("购买（%s棒棒糖）", mData.getPrice() - ticketInfo.getCoin()));
            mBtnBuyGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same three-way test as the download dialog, but a purchase posts code 2.
                    // With price 50, ticket 20 and balance 30, a checked box gives 50 >= 50 and
                    // posts code 2 with ticketId; an unchecked box fails 30 >= 50 and posts code 3
                    // with lack 20.
                    int total = mBalance + ticketInfo.getCoin();
                    boolean isCheck = mCbTicket.isChecked();
                    if (isCheck && total >= mData.getPrice()) {
                        Bundle extra = new Bundle();
                        extra.putString("ticketId", ticketInfo.getTicketId());
                        EventBus.getDefault().post(new BuyGoodsEvent(2, extra));
                    } else if (mBalance >= mData.getPrice()){
                        // Paying from the balance alone in this branch sends no extras.
                        EventBus.getDefault().post(new BuyGoodsEvent(2, null));
                    } else {
                        Bundle extra = new Bundle();
                        extra.putInt("lack", mData.getPrice() - mBalance);
                        EventBus.getDefault().post(new BuyGoodsEvent(3, extra));
                    }
                    dismiss();
                }
            });
        } else {
            mTicketContainer.setVisibility(View.GONE);
            mBtnBuyGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBalance >= mData.getPrice()) {
                        // Only type 2 adds contactType; type 1 bought without a ticket posts null
                        // extras.
                        Bundle extra = null;
                        if (mData.getGoodsType() == 2) {
                            extra = new Bundle();
                            extra.putString("contactType", mData.getContactType());
                        }
                        EventBus.getDefault().post(new BuyGoodsEvent(2, extra));
                    } else {
                        Bundle extra = new Bundle();
                        // lack is price minus balance; for example, price 50 and balance 30 give
                        // 20.
                        extra.putInt("lack", mData.getPrice() - mBalance);
                        EventBus.getDefault().post(new BuyGoodsEvent(3, extra));
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * Maps a contact type code to the label used in the type 2 hint; unknown codes return null.
     */
    private String getContactName(String contactType) {
        if (contactType.equals("wx")) {
            return "微信号";
        } else if (contactType.equals("qq")) {
            return "QQ号";
        } else if (contactType.equals("phone")) {
            return "手机号";
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling before unbinding stops late replies from reaching views that unbind has just
        // cleared.
        mSubscriptions.unsubscribe();
        unbinder.unbind();
    }
}
