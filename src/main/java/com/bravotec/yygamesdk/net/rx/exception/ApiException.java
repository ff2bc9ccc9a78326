/*
 * Checked exception that pairs a numeric error code with its message, as built by BaseObserver.
 */
package com.bravotec.yygamesdk.net.rx.exception;

/**
 * 请求异常,带错误码
 */
public class ApiException extends Exception {
    private int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
