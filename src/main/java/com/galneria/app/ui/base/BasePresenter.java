package com.galneria.app.ui.base;

/**
 * A presenter holds its view between attachView and detachView. detachView also cancels the
 * presenter's pending work.
 */
public interface BasePresenter<V> {

    void attachView(V view);

    void detachView();
}
