/*
 * Process-wide singleton that owns the draggable floating icon and places it in the current
 * activity's content view. attachTo records the activity through a weak reference and moves the
 * icon into that activity's content layout. show creates the icon once from SdkConfig.context and
 * adds it to the last recorded content view. The static helpers show or hide the icon and close
 * the menu through the icon, and dismiss clears the icon on the main thread.
 * SdkConfig.floatDisabled stops show and showIcon from doing anything.
 */
package com.bravotec.yygamesdk.floating;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.bravotec.yygamesdk.base.SdkConfig;

import java.lang.ref.WeakReference;

public class FloatWindowManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private volatile static FloatWindowManager instance;
    private FrameLayout contentView;
    /**
     * Weak, so the manager does not keep a finished activity alive; get may return null after
     * collection.
     */
    private WeakReference<Activity> activityRef;
    private DraggableFloatIcon iconView;

    private FloatWindowManager() {
    }

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    private void ensureIcon(Context context) {
        synchronized (this) {
            if (iconView != null) {
                return;
            }
            // Built with the application context, so the icon is not tied to one activity and can
            // move between activities in attachTo.
            iconView = new DraggableFloatIcon(context.getApplicationContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            iconView.setLayoutParams(layoutParams);
            iconView.setBackgroundColor(Color.TRANSPARENT);
            addIcon(iconView);
        }
    }

    private void addIcon(DraggableFloatIcon icon) {
        // If no activity has been attached yet, the icon is created but not added; a later
        // attachTo adds it.
        if (contentView == null) {
            return;
        }
        contentView.addView(icon);
    }

    private FrameLayout findContentView(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            return decorView.findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void show() {
        if (SdkConfig.floatDisabled) {
            return;
        }
        getInstance().attachDefault();
    }

    public static void showIcon() {
        if (!SdkConfig.floatDisabled) {
            getInstance().setIconVisible(true);
        }
    }
    public static void hide() {
        getInstance().setIconVisible(false);
        hideMenu();
    }

    public static void dismiss() {
        hideMenu();
        getInstance().releaseIcon();
    }

    /**
     * Acts only when an icon exists, since the menu controller lives in the icon; it also
     * re-applies the full-screen system UI flags.
     */
    public static void hideMenu() {
        if (getInstance().iconView != null) {
            getInstance().iconView.dismissMenu();
            getInstance().restoreSystemUi();
        }
    }

    /**
     * On API 12 to 18, a fixed flag value is set; from KitKat on, sticky immersive full screen
     * with the navigation bar hidden is used.
     */
    private void restoreSystemUi() {
        if (activityRef == null || getCurrentActivity() == null) {
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View decorView = getCurrentActivity().getWindow().getDecorView();
            decorView.setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getCurrentActivity().getWindow().getDecorView();
            int uiOption = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOption);
        }
    }

    /**
     * Requires attachTo to have run, since activityRef is null before that and after releaseIcon.
     */
    public Activity getCurrentActivity() {
        return activityRef.get();
    }

    public FloatWindowManager attachDefault() {
        ensureIcon(SdkConfig.context);
        return this;
    }

    public void releaseIcon() {
        // Cleared at once, while the view removal is posted to the main thread.
        activityRef = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (iconView == null) {
                    return;
                }
                boolean isAttached = ViewCompat.isAttachedToWindow(iconView);
                if (isAttached && contentView != null) {
                    contentView.removeView(iconView);
                }
                iconView = null;
            }
        });
    }

    public FloatWindowManager attachTo(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        FrameLayout tempContentView = findContentView(activity);
        // With no icon yet, only the content view is recorded, so ensureIcon can add the icon
        // there later.
        if (tempContentView == null || iconView == null) {
            contentView = tempContentView;
            return this;
        }
        // An icon already in this activity needs nothing; otherwise it is detached from the
        // previous activity's layout first, because a view can have only one parent.
        if (iconView.getParent() == tempContentView) {
            return this;
        }
        if (contentView != null) {
            if (iconView.getParent() == contentView) {
                contentView.removeView(iconView);
            }
        }
        contentView = tempContentView;
        contentView.addView(iconView);
        return this;
    }

    public void setIconVisible(boolean visible) {
        if (iconView == null) {
            return;
        }
        if (visible) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }
}
