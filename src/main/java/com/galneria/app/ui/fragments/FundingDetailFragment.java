/*
 * Shows a funding's HTML description in a WebView. newInstance puts the string into the arguments,
 * onCreate reads it back, and onCreateView loads it into the freshly inflated page.
 */
package com.galneria.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galneria.app.R;
import com.galneria.app.ui.base.BaseFragment;

/**
 * The description tab of CrowdFundingDetailActivity: the funding's HTML description.
 */
public class FundingDetailFragment extends BaseFragment {

    private String mDescription;

    public static FundingDetailFragment newInstance(String description) {
        Bundle args = new Bundle();
        args.putString("description", description);
        FundingDetailFragment fragment = new FundingDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDescription = getArguments().getString("description");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_funding_detail, container, false);
        WebView webView = view.findViewById(R.id.web_view);
        // A missing description leaves the WebView blank instead of loading null.
        if (mDescription != null) {
            // The text is loaded as UTF-8 HTML. With a null base URL the page gets about:blank as
            // its origin, so relative links in it resolve against nothing.
            webView.loadDataWithBaseURL(null, mDescription, "text/html", "utf-8", null);
        }
        return view;
    }
}
