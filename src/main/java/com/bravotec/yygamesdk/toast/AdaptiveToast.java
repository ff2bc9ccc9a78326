/*
 * Chooses how a toast is shown. It uses the system Toast when ToastSupport allows it, and
 * otherwise a WindowToast built on the given activity or on the context held by ToastSupport. When
 * neither applies, target stays null and show does nothing.
 */
package com.bravotec.yygamesdk.toast;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class AdaptiveToast {

	private Object target;

	private AdaptiveToast(Context context, CharSequence text, int duration) {

		if (ToastSupport.canUseSystemToast(context)) {
			target = Toast.makeText(context, text, duration);
		} else if(context instanceof Activity) {
			target = WindowToast.make(context, text, duration);
		} else {
            if (ToastSupport.getInstance().getContext() != null) {
                target = WindowToast.make(ToastSupport.getInstance().getContext(), text, duration);
            }

        }
	}

	public static AdaptiveToast make(Context context, CharSequence text, int duration) {
		return new AdaptiveToast(context, text, duration);
	}

	public void show() {
		if (target instanceof WindowToast) {
			((WindowToast) target).show();
		} else if (target instanceof Toast) {
			((Toast) target).show();
		}
	}
}
