/*
 * Base dialog that passes each key down, up and long press to an optional listener before Dialog's
 * default handling. It also offers a helper that caps the window width. The listener's return
 * value is ignored, so it can observe keys but cannot consume them, and the super call always
 * decides the result.
 */
package com.bravotec.yygamesdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.bravotec.yygamesdk.util.DensityUtil;

/**
 * 对话框
 */

public abstract class BaseDialog extends Dialog {

    /**
     * Optional; when null, key events go straight to Dialog's own handling.
     */
    protected OnKeyClickListener onKeyClickListener;

    public void setOnKeyClickListener(OnKeyClickListener onKeyClickListener) {
        this.onKeyClickListener = onKeyClickListener;
    }

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onKeyClickListener != null) onKeyClickListener.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (onKeyClickListener != null) onKeyClickListener.onKeyUp(keyCode, event);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (onKeyClickListener != null) onKeyClickListener.onKeyLongPress(keyCode, event);
        return super.onKeyLongPress(keyCode, event);
    }

    protected void setWindowWidth() {
        // Width is the smallest of screen width, screen height and 350 dp. At density 3 on a
        // 1080x2340 screen that is min(1080, 2340, 1050) = 1050 px, and the result is the same in
        // landscape because both sides are compared.
        int w = DensityUtil.dipToPx(getContext(), 350), screenW = DensityUtil.getScreenWidth(getContext()), screenH = DensityUtil.getScreenHeight(getContext());
        // Reads the window's current attributes, so the window must already exist; the subclasses
        // here call this in onCreate after setContentView.
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = Math.min(Math.min(screenW, screenH), w);    //宽度
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);     //设置生效
    }

}
