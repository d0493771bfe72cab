/*
 * Binds the views of a FeedFragment's layout to its fields and later releases them. The
 * constructor looks up each view by resource ID inside the given root view, casts it to the
 * field's type and writes it straight into the target's fields. unbind() sets those same fields
 * back to null. The binding must be created after the layout exists and unbound at most once,
 * because a second unbind throws.
 */
package com.galneria.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.LoadingLayout;

public class FeedFragment_ViewBinding<T extends FeedFragment> implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind(); a null value here is what marks the binding
     * as already released.
     */
    protected T target;

    @UiThread
    public FeedFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is required: if the ID is absent from the source view or the view is not of
        // the requested class, ButterKnife throws, and the quoted field name appears in that error
        // so the failing binding can be identified.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_status, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sr_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
        target.mTvDownloadHint = Utils.findRequiredViewAsType(source, R.id.tv_download_hint, "field 'mTvDownloadHint'", TextView.class);
        target.mIvCloseDownload = Utils.findRequiredViewAsType(source, R.id.iv_close_download, "field 'mIvCloseDownload'", ImageView.class);
        target.mIvDownloadThumb = Utils.findRequiredViewAsType(source, R.id.iv_download_thumb, "field 'mIvDownloadThumb'", ImageView.class);
        target.mTvDownloadQueue = Utils.findRequiredViewAsType(source, R.id.tv_download_queue, "field 'mTvDownloadQueue'", TextView.class);
        target.mTvDownloadProgress = Utils.findRequiredViewAsType(source, R.id.tv_download_progress, "field 'mTvDownloadProgress'", TextView.class);
        target.mProgressBarDownload = Utils.findRequiredViewAsType(source, R.id.progress_bar_download, "field 'mProgressBarDownload'", ProgressBar.class);
        target.mDownloadProgressContainer = Utils.findRequiredViewAsType(source, R.id.download_progress_container, "field 'mDownloadProgressContainer'", RelativeLayout.class);
        target.mBtnDownloadAction = Utils.findRequiredViewAsType(source, R.id.btn_download_action, "field 'mBtnDownloadAction'", ImageView.class);
        target.mTvSavedHint = Utils.findRequiredViewAsType(source, R.id.tv_saved_hint, "field 'mTvSavedHint'", TextView.class);
        target.mDownloadContainer = Utils.findRequiredViewAsType(source, R.id.download_container, "field 'mDownloadContainer'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Dropping every view reference lets the fragment outlive its destroyed view hierarchy
        // without holding onto it; this list has to match the fields assigned in the constructor.
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.mLoadingLayout = null;
        target.mTvDownloadHint = null;
        target.mIvCloseDownload = null;
        target.mIvDownloadThumb = null;
        target.mTvDownloadQueue = null;
        target.mTvDownloadProgress = null;
        target.mProgressBarDownload = null;
        target.mDownloadProgressContainer = null;
        target.mBtnDownloadAction = null;
        target.mTvSavedHint = null;
        target.mDownloadContainer = null;

        // Cleared last, so a second unbind() hits the check above instead of nulling the fields
        // again.
        this.target = null;
    }
}
