/*
 * Observer for requests whose ResultContent goes straight to onSuccess without checking the head's
 * response code; only a null content or an ApiException becomes a failure. Start and completion
 * are ignored, and both failure paths pass needPay as false.
 */
package com.bravotec.yygamesdk.net;

import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.net.rx.exception.ApiException;
import com.bravotec.yygamesdk.net.rx.observer.BaseObserver;

/**
 * @param <T>
 *
 * 只请求数据内容,不判断状态码
 */

public abstract class ContentCallback<T> extends BaseObserver<ResultContent<T>> {

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(ApiException error) {
        // The numeric error code is turned into a string so these failures have the same
        // code-as-string shape as server codes; a code of 7 becomes "7".
        onFail(String.valueOf(error.getCode()),error.getMessage(), false);
    }

    @Override
    public void onNext(ResultContent<T> resContent) {
        if (resContent == null) {
            onFail("-1","未知错误", false);
            return;
        }

        onSuccess(resContent);
    }

    /**
     * 请求成功
     */
    public abstract void onSuccess(ResultContent<T> response);

    /**
     * 请求失败
     */
    public abstract void onFail(String code, String msg, boolean needPay);
}
