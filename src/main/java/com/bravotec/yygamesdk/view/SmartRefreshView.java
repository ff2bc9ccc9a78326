/*
 * Refresh layout that turns off automatic load-more and decides scrollability from its first
 * child, with a separate bottom test for a WebView. A single call ends whichever refresh or
 * load-more is running.
 */
package com.bravotec.yygamesdk.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.bravotec.yygamesdk.view.smartrefresh.layout.SmartRefreshLayout;
import com.bravotec.yygamesdk.view.smartrefresh.layout.constant.RefreshState;
import com.bravotec.yygamesdk.view.smartrefresh.layout.footer.ClassicsFooter;

public class SmartRefreshView extends SmartRefreshLayout {

    public static void init() {
        // Writes a static field, so the text is shared by every reader of
        // ClassicsFooter.REFRESH_FOOTER_NOTHING rather than set per view.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "到底啦";
    }

    public SmartRefreshView(Context context) {
        this(context, null);
    }

    public SmartRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEnableAutoLoadMore(false);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        View child = getChildAt(0);
        // For a WebView, the bottom is reached when the scroll position plus the view's height
        // covers the scaled content height.
        if (child instanceof WebView) {
            // Example: scrollY 0, height 800 and content height 1000 at scale 1.5 give 800 < 1500,
            // so scrolling down is still possible.
            return direction < 0
                    ? child.getScrollY() > 0
                    : child.getScrollY() + child.getMeasuredHeight()
                            < ((WebView) child).getContentHeight() * ((WebView) child).getScale();
        }
        return ViewCompat.canScrollVertically(child, direction);
    }

    public void complete() {
        // The Loading state ends through finishLoadMore, and any other state goes to
        // finishRefresh.
        if (mState == RefreshState.Loading) {
            finishLoadMore();
        } else {
            finishRefresh();
        }
    }

    public boolean isRefreshEnable() {
        return mEnableRefresh;
    }

}
