/*
 * Observer base that registers each subscription with HttpUtils under getTag() before calling
 * onStart, and turns every error into an ApiException for subclasses.
 */
package com.bravotec.yygamesdk.net.rx.observer;

import com.bravotec.yygamesdk.net.HttpUtils;
import com.bravotec.yygamesdk.net.rx.exception.ApiException;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * 请求回调基类,请求按getTag()登记,可用HttpUtils.cancelByTag取消
 */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
        HttpUtils.addRequest(getTag(), d);
        onStart();
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            // Overload resolution picks onError(ApiException) here, so this does not recurse; an
            // HTTP 404 reaches the subclass as code 404.
            onError(new ApiException(((HttpException) e).code(), "网络错误"));
        } else if (e instanceof IOException) {
            // Connection and timeout failures become -2, and any other throwable becomes -1.
            onError(new ApiException(-2, "网络连接失败"));
        } else {
            onError(new ApiException(-1, "未知错误"));
        }
    }

    public abstract void onStart();

    public abstract void onError(ApiException error);

    /**
     * 请求标签,取消请求时使用
     */
    protected String getTag() {
        return null;
    }
}
