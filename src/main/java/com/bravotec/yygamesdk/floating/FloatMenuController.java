/*
 * Adds a FloatMenuView to an activity's content view and removes it again. showMenu builds a fresh
 * menu on each call, finds android.R.id.content through the window's decor view, and records that
 * layout in contentView so that hideMenu removes the menu from the same parent. hideMenu posts the
 * removal to the main looper and then releases the menu's pages.
 */
package com.bravotec.yygamesdk.floating;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

public class FloatMenuController {
    private FrameLayout contentView;
    private FloatMenuView menuView;

    /**
     * Returns null for a null activity or when the window lookup throws; callers treat null as
     * having nothing to attach to.
     */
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

    public FloatMenuController showMenu(Activity activity) {
        menuView = new FloatMenuView(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        menuView.setLayoutParams(layoutParams);

        // The gravity is set on the same params object after setLayoutParams, so it still applies
        // when the view is laid out.
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        menuView.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout tempContentView = findContentView(activity);
        // With no content view, the menu is built but never attached, and contentView records the
        // null.
        if (tempContentView == null || menuView == null) {
            contentView = tempContentView;
            return this;
        }
        if (menuView.getParent() == tempContentView) {
            return this;
        }
        if (contentView != null) {
            if (menuView.getParent() == contentView) {
                contentView.removeView(menuView);
            }
        }
        contentView = tempContentView;
        contentView.addView(menuView);
        return this;
    }

    public void hideMenu() {
        // Posting to the main looper lets callers on any thread use this; the view is removed only
        // if it is still attached.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (menuView == null) {
                    return;
                }
                boolean isAttached = ViewCompat.isAttachedToWindow(menuView);
                if (isAttached && contentView != null) {
                    contentView.removeView(menuView);
                }
                // Pages are released even if the menu was never attached; clearing menuView makes
                // a second hideMenu do nothing.
                menuView.releaseAllPages();
                menuView = null;
            }
        });
    }
}
