/*
 * Draws a toast-like view directly into a WindowManager window and removes it after a timer.
 * Static fields hold the one toast on screen. The first show adds the view borrowed from a system
 * Toast, and while it is visible, later shows only change its text and restart the countdown. When
 * the timer fires it posts to the static Handler, and hide removes the view and clears the statics
 * so that the next make starts fresh.
 */
package com.bravotec.yygamesdk.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.bravotec.yygamesdk.toast.permission.OverlayPermission;

import java.util.Timer;
import java.util.TimerTask;

public class WindowToast {

	/**
	 * Shared across instances. The constructor sets this only while no toast is showing.
	 */
	private static View sView;
	private static Handler sHandler;
	private static Timer sTimer;
	private static Toast sToast;

	private CharSequence text;
	private WindowManager.LayoutParams params;
	private WindowManager windowManager;
	private Toast toast;
	/**
	 * Holds milliseconds: LENGTH_SHORT maps to 2000 and LENGTH_LONG to 3500, and any other int
	 * keeps 2000.
	 */
	private Long duration = 2000L;


	private WindowToast(Context context, CharSequence text, int duration) {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		this.text = text;

		// duration 这个参数在 Toast 是 int 类型，在 WindowManager 中是long类型
		if (duration == Toast.LENGTH_SHORT){
			this.duration = 2000L;
		} else if (duration == Toast.LENGTH_LONG){
			this.duration = 3500L;
		}

		// A new view and window layout are prepared only when nothing is showing. Otherwise show
		// reuses the visible toast and params stays null.
		if (sToast == null) {
			// 借用系统 Toast 的视图
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			sView = toast.getView();

			params = new WindowManager.LayoutParams();
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.format = PixelFormat.TRANSLUCENT;
			params.windowAnimations = -1;
			params.setTitle("EToast2");
			params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
			params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			params.y = 200;
			// Above API 23 the type is set only when overlay permission is granted:
			// TYPE_APPLICATION_OVERLAY from API 26 and TYPE_PHONE below that. Without the
			// permission the default type stays. API 23 and lower use TYPE_TOAST.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
				// 仅在已开启悬浮窗权限时设置窗口类型
				if (OverlayPermission.canDrawOverlays(context)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						//8.0
						params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
					} else {
						//7.0
						params.type = WindowManager.LayoutParams.TYPE_PHONE;
					}
				}
			} else {
				params.type = WindowManager.LayoutParams.TYPE_TOAST;
			}
		}

		if (sHandler == null) {
			// 计时结束后隐藏
			sHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Calls hide on the instance that created this handler. hide works on the
					// static view, so it removes whichever toast is showing.
					hide();
				}
			};
		}
	}

	public static WindowToast make(Context context, CharSequence text, int duration) {
		return new WindowToast(context, text, duration);
	}

	/**
	 * 显示
	 */
	public void show() {

		if (sToast == null) {
			sToast = toast;

			windowManager.addView(sView, params);
			sTimer = new Timer();
		} else {
			// Toast 在显示的情况，就更新Toast状态
			sTimer.cancel();
			// The text is updated through the stored system Toast, whose view is the one added to
			// the window.
			sToast.setText(text);
		}

		// 不需要用户取消，经过指定时间后，自动隐藏弹窗
		sTimer = new Timer();
		// The timer thread only posts an empty message. The handler ignores the message's contents
		// and calls hide on its own thread.
		sTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				sHandler.sendEmptyMessage(1);
			}
		}, duration);
	}

	/**
	 * 隐藏
	 */
	public void hide() {
		try {
			// removeView throws IllegalArgumentException when the view is not attached. Ignoring
			// it lets the reset below still run.
			windowManager.removeView(sView);
		} catch (IllegalArgumentException ignored) { }

		sTimer.cancel();
		sToast.cancel();

		sTimer = null;

		// 重置静态变量
		toast = null;
		sToast = null;
		sView = null;
		sHandler = null;
	}
}
