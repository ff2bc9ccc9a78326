package com.bravotec.yygamesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One withdraw way (提现方式) shown by its image; the selected way is marked by the background
 * the layout gives it for the selected state.
 */
public class ExtractWayView extends FrameLayout {

    private ImageView wayImage;

    public ExtractWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wayImage = new ImageView(context);
        // The image keeps its own size and stays centered, so the rest of the frame shows the
        // background for the selected state.
        addView(wayImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * A resId of 0 clears the image.
     */
    public void setWayImage(int resId) {
        wayImage.setImageResource(resId);
    }

}
