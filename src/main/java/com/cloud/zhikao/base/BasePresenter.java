package com.cloud.zhikao.base;

/** Holds the view a presenter reports to while that view is attached. */
public class BasePresenter<V> {

    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }
}
