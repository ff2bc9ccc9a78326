package com.bravotec.yygamesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 缺省页: shown instead of an empty list. show() and hide() switch it with its data view, when one
 * is set.
 */
public class EmptyView extends TextView {

    private View dataView;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#999999"));
        // Default text; callers may replace it with setText.
        setText("暂无数据");
    }

    /**
     * show() hides this view and hide() shows it. Passing null stops both from touching it.
     */
    public void setDataView(View dataView) {
        this.dataView = dataView;
    }

    /**
     * Without a data view, only this view's own visibility changes.
     */
    public void show() {
        setVisibility(VISIBLE);
        if (dataView != null) {
            dataView.setVisibility(GONE);
        }
    }

    public void hide() {
        setVisibility(GONE);
        if (dataView != null) {
            dataView.setVisibility(VISIBLE);
        }
    }

}
