/*
 * Stacks a spinner and a retry text in the centre of one frame and switches between three states.
 * showLoading shows the frame with only the spinner, showError shows it with only the text, and
 * hide removes the whole frame. The text starts gone, so a new view shows the spinner until a
 * state method is called.
 */
package com.bravotec.yygamesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a page while its data loads: a spinner while loading, a tap-to-retry text after a
 * failure, gone once the data is shown.
 */
public class LoadRetryView extends FrameLayout {

    private ProgressBar progressBar;
    private TextView retryTV;

    public LoadRetryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        retryTV = new TextView(context);
        retryTV.setTextColor(Color.parseColor("#999999"));
        retryTV.setText("加载失败，点击重试");
        addView(retryTV, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        retryTV.setVisibility(GONE);
    }

    /**
     * Clicks land only on the retry text, not on the spinner or the rest of the frame.
     */
    public void setRetryListener(OnClickListener listener) {
        retryTV.setOnClickListener(listener);
    }

    public TextView getRetryTV() {
        return retryTV;
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        retryTV.setVisibility(GONE);
    }

    public void showError() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        retryTV.setVisibility(VISIBLE);
    }

    /**
     * The children keep the visibility the last state gave them; the next showLoading or showError
     * sets both again.
     */
    public void hide() {
        setVisibility(GONE);
    }

}
