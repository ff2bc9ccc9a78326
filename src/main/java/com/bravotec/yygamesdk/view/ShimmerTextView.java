/*
 * Paints the TextView's own text with a three-stop horizontal gradient and slides the gradient
 * sideways on a timer, so a band moves across the glyphs. onSizeChanged builds the shader once the
 * view first has a width, and each onDraw then shifts it and schedules the next frame.
 */
package com.bravotec.yygamesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

// 带亮条移动的textview
public class ShimmerTextView extends TextView {

    private LinearGradient mLinearGradient;
    private Matrix mGradientMatrix;
    private Paint mPaint = null;
    private int mViewWidth = 0;
    private int mTranslate;

    public ShimmerTextView(Context context) {
        super(context);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Runs only until a nonzero width is recorded, so later size changes keep the first
        // gradient.
        if (mViewWidth == 0) {
            mViewWidth = getMeasuredWidth();
            if (mViewWidth > 0) {
                mPaint = getPaint();
                mLinearGradient = new LinearGradient(0, 0, mViewWidth, 0, new int[]{0xffFD8822, 0xffFFFFFF, 0xffFD8822}, null, Shader.TileMode.CLAMP);
                mPaint.setShader(mLinearGradient);
                mGradientMatrix = new Matrix();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mGradientMatrix != null) {
            // The step is a fifth of the width, rounded down. At width 500 the offset goes 100,
            // 200 … 1000, then 1100 exceeds 1000 and resets to -500.
            mTranslate += mViewWidth / 5;
            if (mTranslate > 2 * mViewWidth) {
                mTranslate = -mViewWidth;
            }
            mGradientMatrix.setTranslate(mTranslate, 0);
            mLinearGradient.setLocalMatrix(mGradientMatrix);
            // Scheduling a redraw from inside onDraw keeps the loop running at one frame per 100
            // ms for as long as the view is drawn.
            postInvalidateDelayed(100);
        }
    }
}
