/*
 * Shows how many coins are missing and a list of charge rules loaded from the wallet repository.
 * onCreate reads the lack and creates the subscription holder. onViewCreated then sets the hint
 * and starts the rule request, and the result fills the list on the main thread. A tap posts the
 * chosen rule and the lack through EventBus; the fragment itself neither charges nor dismisses.
 */
package com.galneria.app.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galneria.app.R;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.WalletRepository;
import com.galneria.app.data.event.BuyGoodsEvent;
import com.galneria.app.data.remote.response.RuleResponse;
import com.galneria.app.ui.adapters.RechargeAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Shown when coins are short: the missing amount and the charge rules. Picking a rule posts
 * BuyGoodsEvent ACTION_SHOW_CHARGE_DIALOG with "rule" and "lack", and the screen that buys opens
 * the charge dialog for it. That screen closes this list once the charge is confirmed.
 */
public class ChargeListDialogFragment extends AppCompatDialogFragment {

    @BindView(R.id.tv_lack_hint)
    TextView mTvLackHint;
    @BindView(R.id.lv_charge_rules)
    ListView mLvChargeRules;

    private Unbinder unbinder;
    private CompositeSubscription mSubscriptions;
    /**
     * Holds the missing coins from the arguments; it stays 0 when there are no arguments.
     */
    private int mLack;

    public static ChargeListDialogFragment newInstance(int lack) {
        Bundle args = new Bundle();
        args.putInt("lack", lack);
        ChargeListDialogFragment fragment = new ChargeListDialogFragment();
        fragment.setStyle(AppCompatDialogFragment.STYLE_NO_TITLE, R.style.AppTheme_Dialog);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mLack = getArguments().getInt("lack");
        }
        // Created once per fragment instance, before any view exists, and unsubscribed in
        // onDestroyView.
        mSubscriptions = new CompositeSubscription();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_charge_list_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A lack of 0 means the caller did not know the amount.
        mTvLackHint.setText(mLack > 0 ? String.format("余额不足，还差%s棒棒糖", mLack) : "余额不足，请先充值");

        // Rules are requested each time the view is created; the fragment does not cache them.
        WalletRepository walletRepository = DataManager.getInstance(getActivity().getApplicationContext());
        // observeOn delivers the result on the main thread, because setupRules touches the
        // ListView. The thread the request itself runs on is left to the repository.
        mSubscriptions.add(walletRepository.getChargeRules()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<RuleResponse>>() {
                    @Override
                    public void call(List<RuleResponse> rules) {
                        setupRules(rules);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the stack trace is printed and the list stays empty, while
                        // the hint is still shown.
                        throwable.printStackTrace();
                    }
                }));
    }

    private void setupRules(final List<RuleResponse> rules) {
        // RechargeAdapter receives this same list, so a row's position indexes rules directly in
        // the click handler.
        mLvChargeRules.setAdapter(new RechargeAdapter(getActivity(), rules, true, Typeface.DEFAULT));
        mLvChargeRules.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle extra = new Bundle();
                // For example, tapping the second row sends rules.get(1) under "rule", with the
                // current lack under "lack".
                extra.putParcelable("rule", rules.get(position));
                extra.putInt("lack", mLack);
                // The event is posted on the default bus, and any subscriber registered there for
                // BuyGoodsEvent receives it.
                EventBus.getDefault().post(new BuyGoodsEvent(BuyGoodsEvent.ACTION_SHOW_CHARGE_DIALOG, extra));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled before unbinding, so a late rule list never reaches the released views.
        mSubscriptions.unsubscribe();
        unbinder.unbind();
    }
}
