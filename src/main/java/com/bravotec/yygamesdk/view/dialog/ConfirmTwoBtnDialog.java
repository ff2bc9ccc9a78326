/*
 * Confirm dialog with cancel and confirm buttons whose texts, title and message may be set before
 * or after showing. Setters store each value and update a view only once it exists, and onCreate
 * looks the views up by resource name and applies the stored values. A click reports BTN_CANCEL or
 * BTN_OK to the optional listener and then dismisses; empty texts leave the layout's defaults in
 * place.
 */
package com.bravotec.yygamesdk.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.bravotec.yygamesdk.util.ResourceUtils;

/**
 * 确定按钮对话框
 */
public class ConfirmTwoBtnDialog extends BaseDialog implements View.OnClickListener {

    private String msg, title;

    /**
     * Null until set; a null or empty value leaves the layout's own label.
     */
    private String confirmText = null;
    private String cancelText = null;

    private Context mContext;

    private TextView titleTV, msgTV, confirmTV, cancelTV;

    public void setOnBtnClickListener(DialogOnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    private DialogOnBtnClickListener onBtnClickListener = null;

    public ConfirmTwoBtnDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "libdroid_dialog_theme"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout resolved by this name supplies title_tv, msg_tv, cancel_tv and confirm_tv.
        setContentView(ResourceUtils.getLayoutId(mContext, "yy_dialog_confirm_two_btn_view"));
        setWindowWidth();
        setCanceledOnTouchOutside(false);

        titleTV = findViewById(ResourceUtils.getViewId(mContext, "title_tv"));
        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
        }

        msgTV = findViewById(ResourceUtils.getViewId(mContext, "msg_tv"));
        msgTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        // An empty message hides msg_tv with GONE so it takes no space, and a later setMsg can
        // show it again.
        if (!TextUtils.isEmpty(msg)) {
            msgTV.setVisibility(View.VISIBLE);
            msgTV.setText(msg);
        } else {
            msgTV.setVisibility(View.GONE);
        }
        cancelTV = findViewById(ResourceUtils.getViewId(mContext, "cancel_tv"));
        // Both buttons share this dialog as their click listener, and onClick tells them apart by
        // identity.
        cancelTV.setOnClickListener(this);
        if (!TextUtils.isEmpty(cancelText)) {
            cancelTV.setText(cancelText);
        }

        confirmTV = findViewById(ResourceUtils.getViewId(mContext, "confirm_tv"));
        confirmTV.setOnClickListener(this);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmTV.setText(confirmText);
        }
    }

    public void setConfirmText(String text) {
        confirmText = text;
        if (confirmTV != null && !TextUtils.isEmpty(confirmText)) {
            confirmTV.setText(confirmText);
        }
    }

    public void setCancelText(String text) {
        cancelText = text;
        if (cancelTV != null && !TextUtils.isEmpty(cancelText)) {
            cancelTV.setText(cancelText);
        }
    }

    /**
     * Because this takes a String, a String argument picks this overload, while other CharSequence
     * values go to Dialog.setTitle.
     */
    public void setTitle(String title) {
        this.title = title;
        if (titleTV != null && !TextUtils.isEmpty(this.title)) {
            this.titleTV.setText(this.title);
        }
    }

    public void setMsg(String msg) {
        this.msg = msg;
        // Before onCreate the value is only stored, and onCreate applies it.
        if (msgTV == null) return;
        if (TextUtils.isEmpty(this.msg)) {
            msgTV.setVisibility(View.GONE);
        } else {
            msgTV.setVisibility(View.VISIBLE);
            this.msgTV.setText(this.msg);
        }
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public TextView getMsgTV() {
        return msgTV;
    }

    /**
     * These getters return null until onCreate runs; after that, callers may restyle the views
     * directly.
     */
    public TextView getConfirmTV() {
        return confirmTV;
    }

    public TextView getCancelTV() {
        return cancelTV;
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons close the dialog. A click from any other view given this listener
        // returns without notifying anyone or dismissing.
        if (v == cancelTV) {
            if (null != onBtnClickListener) onBtnClickListener.onBtnClick(DialogOnBtnClickListener.BTN_CANCEL);
        } else if (v == confirmTV) {
            if (null != onBtnClickListener) onBtnClickListener.onBtnClick(DialogOnBtnClickListener.BTN_OK);
        } else return;

        // Dismiss follows the callback, so the listener runs while the dialog is still showing.
        dismiss();
    }

}
