/*
 * Generic callback that delivers either a result value or an error message.
 */
package com.bravotec.yygamesdk.listener;

public interface IResult<T> {
    void onSuccess(T data);

    void onFail(String error);
}
