/*
 * Shows a JumpResponse.WebEntity passed as the "web" parcelable extra. onCreate finishes at once
 * when the entity or its url is missing. Otherwise it sets the title, turns on JavaScript and DOM
 * storage, and loads the url. The WebViewClient handles clicked links, and the WebChromeClient
 * drives the progress bar and the fallback title. onBackPressed and onDestroy both use mWebView
 * and check it for null.
 */
package com.galneria.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galneria.app.R;
import com.galneria.app.data.remote.response.JumpResponse;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.widget.MTitleBar;

/**
 * Opens a web jump: the page's url in a web view, under the jump's title, or the page's own title
 * when the jump has none. Links open in the same view, and back goes back through its history.
 */
public class WebViewActivity extends BaseActivity {

    private MTitleBar mTitleBar;
    private ProgressBar mProgressBar;
    private WebView mWebView;

    public static void start(Context context, JumpResponse.WebEntity web) {
        Intent starter = new Intent(context, WebViewActivity.class);
        starter.putExtra("web", web);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        mTitleBar = findViewById(R.id.title_bar);
        mProgressBar = findViewById(R.id.progress_bar);
        mWebView = findViewById(R.id.web_view);

        // The entity is final so the chrome client below can read its title when the page's title
        // arrives.
        final JumpResponse.WebEntity web = getIntent().getParcelableExtra("web");
        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A null entity and an empty url both end the screen before any web view setup, so the
        // code below can use web.getUrl without checks.
        if (web == null || TextUtils.isEmpty(web.getUrl())) {
            finish();
            return;
        }
        mTitleBar.setTitle(web.getTitle());

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url in this view and returning true tells the web view that the link
                // is handled, so it is not passed on elsewhere.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar shows while loading and hides at 100; for example, 40 shows it filled to
                // 40, and 100 hides it.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // An empty jump title lets the page title replace it; a non-empty one stays,
                // whatever title the page reports.
                if (TextUtils.isEmpty(web.getTitle())) {
                    mTitleBar.setTitle(title);
                }
            }
        });
        mWebView.loadUrl(web.getUrl());
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The web view is destroyed before super.onDestroy runs.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
