/*
 * Builds a vertical, horizontally centred tab from a 15sp text and a bar 30 by 2 dp, placed 5 dp
 * below the text. The selected state gives the text the selected colour and shows the bar.
 * Otherwise the text is grey and the bar is hidden.
 */
package com.bravotec.yygamesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotec.yygamesdk.util.DensityUtil;

/**
 * A tab of the phone login page: its text, with a line under it while selected.
 */
public class PhoneLoginTabView extends LinearLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#FF8A00");
    private static final int COLOR_NORMAL = Color.parseColor("#999999");

    private TextView tabText;
    private View indicator;

    public PhoneLoginTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        tabText = new TextView(context);
        tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(tabText);
        indicator = new View(context);
        // The bar always has the selected colour; only its visibility changes with the state.
        indicator.setBackgroundColor(COLOR_SELECTED);
        LayoutParams lp = new LayoutParams(DensityUtil.dipToPx(context, 30), DensityUtil.dipToPx(context, 2));
        lp.topMargin = DensityUtil.dipToPx(context, 5);
        addView(indicator, lp);
        // Runs the override below once, so a new tab starts with the unselected look instead of
        // the TextView's default text colour.
        setSelected(false);
    }

    public void setTabText(String text) {
        tabText.setText(text);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        tabText.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        // INVISIBLE rather than GONE keeps the bar's space, so the text does not move up or down
        // when the selection changes.
        indicator.setVisibility(selected ? VISIBLE : INVISIBLE);
    }

}
