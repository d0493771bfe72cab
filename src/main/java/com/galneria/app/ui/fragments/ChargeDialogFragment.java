package com.galneria.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galneria.app.R;
import com.galneria.app.data.remote.response.RuleResponse;

/**
 * Charges one rule: shows its coins and price, and the amount still missing when the user came
 * here short of coins, and hands the chosen payment channel to the caller.
 */
public class ChargeDialogFragment extends AppCompatDialogFragment {

    @BindView(R.id.tv_charge_hint)
    TextView mTvChargeHint;
    @BindView(R.id.tv_charge_coin)
    TextView mTvChargeCoin;
    @BindView(R.id.tv_charge_money)
    TextView mTvChargeMoney;
    @BindView(R.id.btn_alipay)
    Button mBtnAlipay;
    @BindView(R.id.btn_wx_pay)
    Button mBtnWxPay;

    private Unbinder unbinder;
    private RuleResponse mRule;
    private int mLack;
    /**
     * Not kept in the arguments, so a dialog the system recreates only closes on a click.
     */
    private OnPayClickListener mOnPayClickListener;

    public interface OnPayClickListener {
        void onAiliPayClick(View view);

        void onWxPayClick(View view);
    }

    /**
     * lack is the number of coins missing, 0 when the charge is not for a purchase.
     */
    public static ChargeDialogFragment newInstance(RuleResponse rule, OnPayClickListener listener, int lack) {
        Bundle args = new Bundle();
        args.putParcelable("rule", rule);
        args.putInt("lack", lack);
        ChargeDialogFragment fragment = new ChargeDialogFragment();
        fragment.setStyle(AppCompatDialogFragment.STYLE_NO_TITLE, R.style.AppTheme_Dialog);
        fragment.setArguments(args);
        fragment.mOnPayClickListener = listener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRule = getArguments().getParcelable("rule");
            mLack = getArguments().getInt("lack");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_charge_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mLack > 0) {
            mTvChargeHint.setVisibility(View.VISIBLE);
            mTvChargeHint.setText(String.format("余额不足，还差%s棒棒糖", mLack));
        } else {
            mTvChargeHint.setVisibility(View.GONE);
        }
        mTvChargeCoin.setText(String.format("充值%s棒棒糖", mRule.getCoin()));
        // The amount is in fen, shown in yuan as the recharge list does: 600 gives "6.0元".
        float amount = mRule.getAmount();
        mTvChargeMoney.setText(String.format("%s元", amount / 100));

        mBtnAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnPayClickListener != null) {
                    mOnPayClickListener.onAiliPayClick(v);
                }
            }
        });
        mBtnWxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnPayClickListener != null) {
                    mOnPayClickListener.onWxPayClick(v);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
