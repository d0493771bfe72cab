package com.galneria.app.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;

import java.util.List;

/**
 * A screen with presenters. onCreate sets the content view, binds the views, creates the
 * presenters and attaches the view, in that order, so the subclass's onCreate finds all of them
 * ready. onDestroy detaches every presenter.
 */
public abstract class MVPActivity extends BaseActivity {

    private List<BasePresenter> mPresenters;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(provideContentViewId());
        ButterKnife.bind(this);
        mPresenters = providePresenters();
        attachView();
    }

    @Override
    protected void onDestroy() {
        if (mPresenters != null) {
            for (BasePresenter presenter : mPresenters) {
                presenter.detachView();
            }
        }
        super.onDestroy();
    }

    protected abstract int provideContentViewId();

    protected abstract List<BasePresenter> providePresenters();

    protected abstract void attachView();
}
