/*
 * Shows a message briefly through AdaptiveToast, which picks how to display it.
 */
package com.bravotec.yygamesdk.util;

import android.content.Context;
import android.widget.Toast;

import com.bravotec.yygamesdk.toast.AdaptiveToast;

public class ToastUtil {

    public static void show(Context context, String msg) {
        AdaptiveToast.make(context, msg, Toast.LENGTH_SHORT).show();
    }
}
