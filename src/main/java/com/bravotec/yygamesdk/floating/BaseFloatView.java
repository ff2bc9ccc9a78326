/*
 * Abstract base for the pages shown inside the floating menu. Each page keeps its context and the
 * FloatMenuView that hosts it, and builds its views in initView during construction. It reuses one
 * lazily created progress dialog, and subclasses must supply release as their teardown.
 */
package com.bravotec.yygamesdk.floating;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.bravotec.yygamesdk.util.ToastUtil;
import com.bravotec.yygamesdk.view.dialog.ProgressDialog;

public abstract class BaseFloatView extends FrameLayout {
    protected Context context;
    protected FloatMenuView menu;
    private ProgressDialog progressDialog;

    public BaseFloatView(@NonNull Context context, FloatMenuView menu) {
        super(context);
        this.context = context;
        this.menu = menu;
        // Runs before the subclass constructor body and its field initializers, so subclass fields
        // are not yet assigned inside initView.
        initView();
    }

    protected void showToast(String msg) {
        ToastUtil.show(context, msg);
    }

    public ProgressDialog showProgress(String msg) {
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMsg(msg);
        progressDialog.show();
        return progressDialog;
    }

    public void dismissProgress() {
        // Any exception from dismissing, for example when the window is already gone, is
        // swallowed.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    public abstract void initView();

    public void onShow(){
    }

    public void onHide(){
    }

    public abstract void release();
}
