/*
 * Single-button confirm dialog whose title, message and button text may be set before or after it
 * is shown. Each setter stores its value and applies it only if the views already exist, and
 * onCreate applies the stored values once it has found the views by resource name. A click on the
 * button reports BTN_OK to the optional listener and then dismisses the dialog.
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
public class ConfirmOneBtnDialog extends BaseDialog implements View.OnClickListener {

    private String msg, title;
    private String btnText;

    /**
     * Kept for the resource-name lookups done in onCreate.
     */
    private Context context;

    private TextView titleTV, msgTV, confirmTV;

    public void setOnBtnClickListener(DialogOnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    private DialogOnBtnClickListener onBtnClickListener = null;

    public ConfirmOneBtnDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "libdroid_dialog_theme"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout resolved by this name supplies the title_tv, msg_tv and confirm_tv views
        // looked up below.
        setContentView(ResourceUtils.getLayoutId(context, "yy_dialog_confirm_one_btn_view"));
        setWindowWidth();
        setCanceledOnTouchOutside(false);

        titleTV = findViewById(ResourceUtils.getViewId(context, "title_tv"));
        // An empty or null title keeps the layout's own text, whereas an empty message hides its
        // view.
        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
        }

        msgTV = findViewById(ResourceUtils.getViewId(context, "msg_tv"));
        // Lets a long message scroll inside its TextView.
        msgTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (!TextUtils.isEmpty(msg)) {
            msgTV.setVisibility(View.VISIBLE);
            msgTV.setText(msg);
        } else {
            msgTV.setVisibility(View.GONE);
        }
        confirmTV = findViewById(ResourceUtils.getViewId(context, "confirm_tv"));
        confirmTV.setOnClickListener(this);
        if (!TextUtils.isEmpty(btnText)) {
            confirmTV.setText(btnText);
        }
    }

    public void setBtnText(String text) {
        btnText = text;
        if (confirmTV != null && !TextUtils.isEmpty(btnText)) {
            confirmTV.setText(btnText);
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
        if (msgTV == null) return;
        if (TextUtils.isEmpty(this.msg)) {
            msgTV.setVisibility(View.GONE);
        } else {
            msgTV.setVisibility(View.VISIBLE);
            this.msgTV.setText(this.msg);
        }
    }

    /**
     * These getters return null until onCreate has run.
     */
    public TextView getTitleTV() {
        return titleTV;
    }

    public TextView getMsgTV() {
        return msgTV;
    }

    public TextView getConfirmTV() {
        return confirmTV;
    }


    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, while the dialog is still showing.
        if (null != onBtnClickListener) onBtnClickListener.onBtnClick(DialogOnBtnClickListener.BTN_OK);
        dismiss();
    }

}
