/*
 * Shows the funding's author, with avatar, nickname, an optional from line and a quote, taken from
 * an AuthorEntity passed in through the fragment arguments. newInstance stores the entity in a
 * Bundle, and onCreate reads it back into mAuthor. onCreateView inflates and binds the views, and
 * onViewCreated then copies the entity's values into them.
 */
package com.galneria.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galneria.app.R;
import com.galneria.app.data.remote.response.FundingDetailResponse;
import com.galneria.app.ui.base.BaseFragment;
import com.galneria.app.widget.MAvatarView;

/**
 * The author tab of CrowdFundingDetailActivity: who started the funding and what they say.
 */
public class FundingAuthorFragment extends BaseFragment {

    @BindView(R.id.avatar_view)
    MAvatarView mAvatarView;
    @BindView(R.id.tv_nick)
    TextView mTvNick;
    @BindView(R.id.tv_hot_from)
    TextView mTvHotFrom;
    @BindView(R.id.tv_left_quotes)
    TextView mTvLeftQuotes;
    @BindView(R.id.tv_say_content)
    TextView mTvSayContent;
    @BindView(R.id.tv_right_quotes)
    TextView mTvRightQuotes;

    private FundingDetailResponse.AuthorEntity mAuthor;

    public static FundingAuthorFragment newInstance(FundingDetailResponse.AuthorEntity author) {
        Bundle args = new Bundle();
        // Going through arguments rather than a field lets the entity come back when the system
        // recreates the fragment. This requires AuthorEntity to be Parcelable.
        args.putParcelable("author", author);
        FundingAuthorFragment fragment = new FundingAuthorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mAuthor = getArguments().getParcelable("author");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_funding_detail_author, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments or no author, the views keep whatever the layout gives them.
        if (mAuthor == null) {
            return;
        }
        mAvatarView.setImageURI(mAuthor.getAvatar());
        mAvatarView.setMarkVisible(false);
        mTvNick.setText(mAuthor.getNick());
        // Only a hot author shows the from line, yet its text is set either way, so it is ready if
        // shown.
        mTvHotFrom.setVisibility(mAuthor.isHot() ? View.VISIBLE : View.GONE);
        mTvHotFrom.setText(mAuthor.getFrom());
        mTvSayContent.setText(mAuthor.getSay());
    }
}
