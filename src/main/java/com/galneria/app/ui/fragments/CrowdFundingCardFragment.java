/*
 * Shows one crowdfunding project as a clickable card. The project arrives as a Parcelable in the
 * arguments and is read back in onCreate. onViewCreated fills the bound views from it and picks a
 * countdown text from the start and end times. Clicking the card opens the detail screen with the
 * project's id and end time, and getCardView hands the card itself to the caller.
 */
package com.galneria.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galneria.app.R;
import com.galneria.app.data.remote.response.FundingResponse;
import com.galneria.app.ui.activities.cf.FundingDetailActivity;
import com.galneria.app.ui.base.BaseFragment;
import com.galneria.app.widget.LollipopTextView;
import com.galneria.app.widget.NumberProgressBar;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;

public class CrowdFundingCardFragment extends BaseFragment {
    @BindView(R.id.card_view)
    CardView mCardView;
    @BindView(R.id.drawee_view)
    SimpleDraweeView mDraweeView;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_description)
    TextView mTvDescription;
    @BindView(R.id.number_progress_bar)
    NumberProgressBar mNumberProgressBar;
    @BindView(R.id.tv_has_finished)
    LollipopTextView mTvHasFinished;
    @BindView(R.id.tv_join_count)
    TextView mTvJoinCount;
    @BindView(R.id.tv_count_down)
    TextView mTvCountDown;

    /**
     * Read from the "funding" argument in onCreate. The view code uses it without a null check, so
     * the fragment must be created through newInstance.
     */
    private FundingResponse mFundingData;

    public static CrowdFundingCardFragment newInstance(FundingResponse funding) {

        Bundle args = new Bundle();
        // The key must match the one read back in onCreate.
        args.putParcelable("funding", funding);

        CrowdFundingCardFragment fragment = new CrowdFundingCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mFundingData = getArguments().getParcelable("funding");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crowd_funding_card, container, false);
        ButterKnife.bind(this, view);
        // Sizes the card's shadow space for up to eight times its resting elevation, leaving room
        // for a caller to raise it later through getCardView.
        mCardView.setMaxCardElevation(mCardView.getCardElevation() * 8);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FundingDetailActivity.start(getActivity(), mFundingData.getFundingId(),mFundingData.getEndAt());
            }
        });

        mDraweeView.setImageURI(mFundingData.getImage());
        mTvTitle.setText(mFundingData.getTitle());
        mTvDescription.setText(mFundingData.getDigest());
        // The cast makes this a float division: 30 finished of a 120 target gives 0.25, where
        // integer division would give 0.
        mNumberProgressBar.setProgress(
                (float) mFundingData.getCoin().getFinish() / mFundingData.getCoin().getTarget()
        );
        mTvHasFinished.setText(String.valueOf(mFundingData.getCoin().getFinish()));
        mTvJoinCount.setText(String.valueOf(mFundingData.getJoinCount()));

        DateTime startAt = (new DateTime()).withMillis(mFundingData.getStartAt());
        DateTime endAt = (new DateTime()).withMillis(mFundingData.getEndAt());
        DateTime now = new DateTime();
        // The past-end check comes first, so an ended project never shows a countdown; only a
        // project between its start and end reaches the last branch.
        if (endAt.getMillis() < now.getMillis()) {
            mTvCountDown.setText("已结束");
        } else if (startAt.getMillis() > now.getMillis()){
            mTvCountDown.setText("尚未开始");
        }else{
            // daysBetween counts whole days. With 30 hours left the card shows 1 day. With 20
            // hours left it falls through to the hour text and shows 20, and under one hour it
            // shows 0.
            if (Days.daysBetween(now, endAt).getDays() > 0) {
                mTvCountDown.setText(String.format(Locale.CHINESE, "%d天后结束", Days.daysBetween(now, endAt).getDays()));
            } else {
                mTvCountDown.setText(String.format(Locale.CHINESE, "%dh后结束", Hours.hoursBetween(now, endAt).getHours()));
            }

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public CardView getCardView() {
        return mCardView;
    }
}
