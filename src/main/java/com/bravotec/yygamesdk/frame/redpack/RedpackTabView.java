/*
 * A tab made of a label above an underline indicator, stacked vertically and centred. setTabText
 * sets the label and sizes the indicator to a fraction of the text width. setSelected switches the
 * indicator's visibility and the label's colour. Every constructor goes through the three-argument
 * one, so both child views always exist.
 */
package com.bravotec.yygamesdk.frame.redpack;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotec.yygamesdk.util.DensityUtil;
import com.bravotec.yygamesdk.util.ResourceUtils;

/**
 * 自定义Tab View
 */
public class RedpackTabView extends LinearLayout {
    private TextView tabText;
    private View indicator;

    public RedpackTabView(Context context) {
        this(context, null);
    }

    public RedpackTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedpackTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 布局分Tab文字和下方的指示器两个部分
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        tabText = new TextView(context);
        // Height 0 with weight 1 makes the label fill all the vertical space left after the
        // fixed-height indicator.
        LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        tabText.setLayoutParams(lp1);
        tabText.setTextColor(Color.parseColor("#4A4A4A"));
        // The sp size is converted to pixels here and set with COMPLEX_UNIT_PX, so it is not
        // scaled a second time.
        tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(context, 15));
        tabText.getPaint().setFakeBoldText(true);
        tabText.setGravity(Gravity.CENTER);
        addView(tabText);
        indicator = new View(context);
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dipToPx(context, 2.5f));
        indicator.setLayoutParams(lp2);
        indicator.setBackgroundResource(ResourceUtils.getDrawableId(context, "yy_shape_orange_corner_dp2_bg"));
        // INVISIBLE, not GONE, keeps the indicator's space, so the label does not move when the
        // selection changes.
        indicator.setVisibility(INVISIBLE);
        addView(indicator);
    }

    /**
     * 设置Tab文字
     */
    public void setTabText(String text) {
        tabText.setText(text);
        Paint p = new Paint();
        p.setTextSize(tabText.getTextSize());
        // Example: a label that measures 60 px gives a 42 px indicator.
        int measureW = (int) (p.measureText(text) * 0.7f);
        // Only the width follows the text; the height stays 2.5 dp, as in initView.
        LayoutParams lp2 = new LayoutParams(measureW, DensityUtil.dipToPx(getContext(), 2.5f));
        indicator.setLayoutParams(lp2);
    }

    /**
     * 设置Tab是否选中，选中状态的指示器可见，颜色也会不一样
     */
    @Override
    public void setSelected(boolean selected) {
        // Both branches set colour and visibility; super keeps the state that isSelected reads.
        super.setSelected(selected);
        if (selected) {
            indicator.setVisibility(VISIBLE);
            tabText.setTextColor(Color.parseColor("#FFA146"));
        } else {
            indicator.setVisibility(INVISIBLE);
            tabText.setTextColor(Color.parseColor("#4A4A4A"));
        }
    }
}
