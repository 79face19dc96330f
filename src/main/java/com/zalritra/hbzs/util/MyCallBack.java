/*
 * Gives xUtils requests a CommonCallback where errors, cancels and completion are silently dropped
 * unless a subclass overrides them; T is the result type passed to onSuccess.
 */
package com.zalritra.hbzs.util;

import org.xutils.common.Callback;

/**
 * xUtils 请求回调。四个方法都是空实现，调用方只覆盖需要的方法，并可以调用 super。
 */
public class MyCallBack<T> implements Callback.CommonCallback<T> {

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
