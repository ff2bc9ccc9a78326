/*
 * A stand-in for the refresh-layout library (SmartRefreshLayout), for running the SDK under
 * Robolectric: only the members the SDK calls. It wraps its content, the first child from the
 * layout. Dragging down at the top past the header's height starts a refresh; dragging up at the
 * end past the footer's height (with auto load-more, any drag up there) starts loading more.
 */
package com.bravotec.yygamesdk.view.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bravotec.yygamesdk.view.smartrefresh.layout.api.RefreshLayout;
import com.bravotec.yygamesdk.view.smartrefresh.layout.constant.RefreshState;
import com.bravotec.yygamesdk.view.smartrefresh.layout.footer.ClassicsFooter;
import com.bravotec.yygamesdk.view.smartrefresh.layout.listener.OnRefreshListener;
import com.bravotec.yygamesdk.view.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    protected RefreshState mState = RefreshState.None;
    protected boolean mEnableRefresh = true;
    protected boolean mEnableLoadMore = false;
    protected boolean mEnableAutoLoadMore = true;
    protected boolean mEnableLoadMoreWhenContentNotFull = true;
    protected boolean mFooterNoMoreData = false;

    private OnRefreshListener mRefreshListener;
    private OnRefreshLoadMoreListener mLoadMoreListener;

    private View mHeader;
    private ClassicsFooter mFooter;
    /**
     * How far the content is moved: down (positive) to show the header, up (negative) the footer.
     */
    private int mSpinner;
    private float mTouchY;
    /**
     * 1 while dragging down, -1 while dragging up, 0 when not dragging.
     */
    private int mDragDirection;
    private int mTouchSlop;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new ProgressBar(context);
        mFooter = new ClassicsFooter(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the content, which stays child 0.
        addView(mHeader);
        addView(mFooter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        measureChild(mHeader, widthMeasureSpec, heightMeasureSpec);
        measureChild(mFooter, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        getChildAt(0).layout(0, mSpinner, width, mSpinner + height);
        int w = mHeader.getMeasuredWidth();
        mHeader.layout((width - w) / 2, mSpinner - mHeader.getMeasuredHeight(), (width + w) / 2, mSpinner);
        w = mFooter.getMeasuredWidth();
        mFooter.layout((width - w) / 2, mSpinner + height, (width + w) / 2, mSpinner + height + mFooter.getMeasuredHeight());
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return getChildAt(0).canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouchY = ev.getY();
            mDragDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDragDirection == 0) {
            mDragDirection = dragDirection(ev.getY() - mTouchY);
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    mDragDirection = dragDirection(ev.getY() - mTouchY);
                } else {
                    // The content follows half the finger's travel, in the drag's direction only.
                    int spinner = (int) (ev.getY() - mTouchY) / 2;
                    moveSpinner(mDragDirection > 0 ? Math.max(spinner, 0) : Math.min(spinner, 0));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragDirection != 0) {
                    release();
                }
                mDragDirection = 0;
                break;
        }
        return true;
    }

    /**
     * 1 for a drag down that may refresh, -1 for a drag up that may load more, else 0.
     */
    private int dragDirection(float dy) {
        if (mState != RefreshState.None) return 0;
        if (dy > mTouchSlop && mEnableRefresh && !canScrollVertically(-1)) return 1;
        if (dy < -mTouchSlop && mEnableLoadMore && !canScrollVertically(1)
                && (mEnableLoadMoreWhenContentNotFull || canScrollVertically(-1))) return -1;
        return 0;
    }

    private void release() {
        if (mSpinner > 0 && mSpinner >= mHeader.getMeasuredHeight()) {
            startRefresh();
        } else if (mSpinner < 0 && !mFooterNoMoreData
                && (mEnableAutoLoadMore || -mSpinner >= mFooter.getMeasuredHeight())) {
            mState = RefreshState.Loading;
            moveSpinner(-mFooter.getMeasuredHeight());
            // Unlike the library, which checks for a listener, this throws when load-more was
            // turned on without one.
            mLoadMoreListener.onLoadMore(this);
        } else {
            moveSpinner(0);
        }
    }

    private void startRefresh() {
        mState = RefreshState.Refreshing;
        moveSpinner(mHeader.getMeasuredHeight());
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    /**
     * The content jumps into place at once, where the library animates it.
     */
    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        requestLayout();
    }

    /**
     * Like the library, the refresh starts from the message queue, once the view is attached.
     */
    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.None && mEnableRefresh) {
                    startRefresh();
                }
            }
        });
    }

    /**
     * As in the library, a finished refresh clears no-more-data.
     */
    public void finishRefresh() {
        // Ends at once, where the library keeps the header shown a short while first.
        if (mState == RefreshState.Refreshing) {
            setNoMoreData(false);
            mState = RefreshState.None;
            moveSpinner(0);
        }
    }

    public void finishLoadMore() {
        if (mState == RefreshState.Loading) {
            mState = RefreshState.None;
            moveSpinner(0);
        }
    }

    public void setNoMoreData(boolean noMoreData) {
        mFooterNoMoreData = noMoreData;
        mFooter.setNoMoreData(noMoreData);
    }

    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    public void setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
    }

    public void setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * Also turns load-more on.
     */
    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
        mEnableLoadMore = true;
    }

}
