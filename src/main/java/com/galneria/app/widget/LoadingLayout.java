package com.galneria.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galneria.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a screen's content (the children given in the layout) and shows one of four states in
 * its place: content, progress, empty or error. The three state views come from ll_progressLayout,
 * ll_emptyLayout and ll_errorLayout, or from the default layouts. It starts on the content.
 */
public class LoadingLayout extends FrameLayout {

    private final int mProgressLayoutId;
    private final int mEmptyLayoutId;
    private final int mErrorLayoutId;

    private final List<View> mContentViews = new ArrayList<>();
    private View mProgressView;
    private View mEmptyView;
    private View mErrorView;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingLayout);
        mProgressLayoutId = a.getResourceId(R.styleable.LoadingLayout_ll_progressLayout, R.layout.view_loading_progress);
        mEmptyLayoutId = a.getResourceId(R.styleable.LoadingLayout_ll_emptyLayout, R.layout.view_loading_empty);
        mErrorLayoutId = a.getResourceId(R.styleable.LoadingLayout_ll_errorLayout, R.layout.view_loading_error);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every child from the layout file is content; the state views are added after them.
        for (int i = 0; i < getChildCount(); i++) {
            mContentViews.add(getChildAt(i));
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mProgressView = inflater.inflate(mProgressLayoutId, this, false);
        mEmptyView = inflater.inflate(mEmptyLayoutId, this, false);
        mErrorView = inflater.inflate(mErrorLayoutId, this, false);
        addView(mProgressView);
        addView(mEmptyView);
        addView(mErrorView);
        showContent();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public void showContent() {
        show(null);
    }

    public void showProgress() {
        show(mProgressView);
    }

    public void showEmpty() {
        show(mEmptyView);
    }

    public void showError() {
        show(mErrorView);
    }

    /**
     * Shows the given state view alone, or the content when it is null.
     */
    private void show(View stateView) {
        for (View view : mContentViews) {
            view.setVisibility(stateView == null ? VISIBLE : GONE);
        }
        mProgressView.setVisibility(stateView == mProgressView ? VISIBLE : GONE);
        mEmptyView.setVisibility(stateView == mEmptyView ? VISIBLE : GONE);
        mErrorView.setVisibility(stateView == mErrorView ? VISIBLE : GONE);
    }
}
