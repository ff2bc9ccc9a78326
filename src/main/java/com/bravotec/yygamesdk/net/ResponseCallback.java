/*
 * Observer that unwraps a ResultContent and calls onSuccess only when the head's response code is
 * "00000"; any other code goes to onFail with the head's code and message. A null content gives
 * code "-1", and an ApiException gives its own code. An exception while reading the head, such as
 * a null head or null code, gives "-1" as well. needPay is false on every path.
 */
package com.bravotec.yygamesdk.net;

import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultHead;
import com.bravotec.yygamesdk.net.rx.exception.ApiException;
import com.bravotec.yygamesdk.net.rx.observer.BaseObserver;

/**
 * @param <T>
 *
 * 校验响应头的状态码,非00000或处理异常时以错误码+错误消息回调失败
 */

public abstract class ResponseCallback<T> extends BaseObserver<ResultContent<T>> {

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(ApiException error) {
        // The numeric ApiException code becomes the failure code string, so a code of 7 becomes
        // "7".
        onFail(String.valueOf(error.getCode()),error.getMessage(), false);
    }

    @Override
    public void onNext(ResultContent<T> resContent) {
        if (resContent == null) {
            onFail("-1","未知错误", false);
            return;
        }
        // The try also wraps the calls to onSuccess and onFail, so an exception thrown inside a
        // subclass's handler is reported as a further "-1" failure.
        try {
            ResultHead head = resContent.getHead();
            String code = head.getResponseCode();
            // Comparing on the code itself means a null response code throws here and falls to the
            // catch.
            if (code.equals("00000")) {//请求成功
                onSuccess(resContent);
            } else {
                onFail(head.getResponseCode(), head.getResponseMsg(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFail("-1","处理异常", false);
        }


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
