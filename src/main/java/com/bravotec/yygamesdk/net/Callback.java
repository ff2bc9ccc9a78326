/*
 * Generic callback that carries either a result value or a failure message string.
 */
package com.bravotec.yygamesdk.net;

public interface Callback<T> {
    void onSuccess(T t);
    void onFail(String msg);
}
