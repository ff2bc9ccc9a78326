/*
 * Returns its argument unchanged, throwing NullPointerException with the given message if it is
 * null.
 */
package com.bravotec.yygamesdk.api.rxhttp.util;

public class Utils {

    public static <T> T checkNotNull(T t, String message) {
        if (t == null) {
            throw new NullPointerException(message);
        }
        return t;
    }
}
