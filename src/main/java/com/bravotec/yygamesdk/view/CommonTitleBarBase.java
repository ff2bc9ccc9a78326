package com.bravotec.yygamesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravotec.yygamesdk.util.DensityUtil;
import com.bravotec.yygamesdk.util.ResourceUtils;

/**
 * 标题栏: back button and left text on the left, the title in the middle, right text and close
 * button on the right. A click is reported with its action: 1 left text, 2 back, 3 right text,
 * 4 close, and the title as extra.
 * <p>
 * The layout sets it up with the attributes centerText, leftText, rightText (a text view is shown
 * only when its text is given), showBack (default true), showClose (default false) and closeIcon
 * (the close button's drawable name, default yy_icon_close).
 */
public class CommonTitleBarBase extends RelativeLayout implements View.OnClickListener {

    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }

    private ImageButton leftImageButton;
    private TextView leftTextView;
    private LinearLayout centerLayout;
    private TextView centerTextView;
    private TextView rightTextView;
    private ImageButton rightImageButton;

    private OnTitleBarListener listener;

    public CommonTitleBarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10dp of horizontal padding is shared by all four clickable items.
        int padding = DensityUtil.dipToPx(context, 10);

        leftImageButton = new ImageButton(context);
        // The generated ids let the text views be placed next to the buttons. View.generateViewId
        // needs API 17.
        leftImageButton.setId(generateViewId());
        leftImageButton.setBackgroundColor(Color.TRANSPARENT);
        leftImageButton.setPadding(padding, 0, padding, 0);
        leftImageButton.setImageResource(ResourceUtils.getDrawableId(context, "yy_icon_back"));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(leftImageButton, lp);

        leftTextView = createTextView(context, 14);
        leftTextView.setPadding(padding, 0, padding, 0);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RIGHT_OF, leftImageButton.getId());
        // When the back button is GONE, the text aligns to the parent's left edge instead.
        lp.alignWithParent = true;
        addView(leftTextView, lp);

        centerLayout = new LinearLayout(context);
        centerLayout.setGravity(Gravity.CENTER);
        centerTextView = createTextView(context, 17);
        centerLayout.addView(centerTextView);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The title is centered on the whole bar, not between the side items, so it stays centered
        // whatever their widths.
        lp.addRule(CENTER_IN_PARENT);
        addView(centerLayout, lp);

        rightImageButton = new ImageButton(context);
        rightImageButton.setId(generateViewId());
        rightImageButton.setBackgroundColor(Color.TRANSPARENT);
        rightImageButton.setPadding(padding, 0, padding, 0);
        String closeIcon = getAttr(attrs, "closeIcon");
        // An unknown drawable name gives id 0, and then the button shows no image.
        rightImageButton.setImageResource(ResourceUtils.getDrawableId(context, closeIcon != null ? closeIcon : "yy_icon_close"));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(rightImageButton, lp);

        rightTextView = createTextView(context, 14);
        rightTextView.setPadding(padding, 0, padding, 0);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(LEFT_OF, rightImageButton.getId());
        // When the close button is GONE, the text aligns to the parent's right edge instead.
        lp.alignWithParent = true;
        addView(rightTextView, lp);

        String leftText = getAttr(attrs, "leftText");
        String rightText = getAttr(attrs, "rightText");
        centerTextView.setText(getAttr(attrs, "centerText"));
        leftTextView.setText(leftText);
        // A side text shows whenever its attribute is present, even with an empty value.
        leftTextView.setVisibility(leftText != null ? VISIBLE : GONE);
        rightTextView.setText(rightText);
        rightTextView.setVisibility(rightText != null ? VISIBLE : GONE);
        // Any value but the exact string "false" shows the back button, and so does a missing
        // attribute.
        showLeftBackBtn(!"false".equals(getAttr(attrs, "showBack")));
        // Only the exact string "true" shows the close button.
        rightImageButton.setVisibility("true".equals(getAttr(attrs, "showClose")) ? VISIBLE : GONE);

        leftTextView.setOnClickListener(this);
        leftImageButton.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        // The title gets no click listener, so tapping it does nothing.
        rightImageButton.setOnClickListener(this);
    }

    private TextView createTextView(Context context, int sp) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return textView;
    }

    /**
     * The layout's value of the attribute, a string reference resolved; null when not given.
     */
    private String getAttr(AttributeSet attrs, String name) {
        // Matches on the attribute name alone, ignoring the namespace. The first match wins.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                int resId = attrs.getAttributeResourceValue(i, 0);
                // A resource reference is read as a string in the current locale; a literal value
                // is returned as written.
                return resId != 0 ? getResources().getString(resId) : attrs.getAttributeValue(i);
            }
        }
        return null;
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    /**
     * Lets code override what showBack set in the layout.
     */
    public void showLeftBackBtn(boolean show) {
        leftImageButton.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set.
        if (listener == null) return;
        int action;
        if (v == leftTextView) {
            action = 1;
        } else if (v == leftImageButton) {
            action = 2;
        } else if (v == rightTextView) {
            action = 3;
        } else {
            action = 4;
        }
        // The title text is read at click time, so later title changes are reflected in extra.
        listener.onClicked(v, action, centerTextView.getText().toString());
    }

    public ImageButton getLeftImageButton() {
        return leftImageButton;
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public LinearLayout getCenterLayout() {
        return centerLayout;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

}
