/*
 * Keeps a clear icon in the right compound-drawable slot in step with focus, enabled state and
 * text, and clears the text on a touch-up over that slot.
 */
package com.bravotec.yygamesdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.bravotec.yygamesdk.util.ResourceUtils;

/**
 * 带清除按钮的输入框: while it has focus and text, a clear icon shows at its right end; tapping
 * the icon empties the field.
 */
public class ClearableEditText extends EditText {

    private Drawable clearDrawable;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The icon is looked up by name at runtime, so a yy_icon_clear drawable must exist in the
        // app's resources.
        clearDrawable = getResources().getDrawable(ResourceUtils.getDrawableId(context, "yy_icon_clear"));
        // setCompoundDrawables needs bounds set in advance; the intrinsic size keeps the icon at
        // its natural size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = hasFocus() && isEnabled() && length() > 0;
        // Keeps the left, top and bottom drawables and replaces only the right slot.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called by the super constructor, before the icon is loaded.
        if (clearDrawable != null) {
            updateClearIcon();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // setText fires onTextChanged, which then hides the icon because the field is empty.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

}
