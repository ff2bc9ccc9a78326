/*
 * A dialog that builds its content in code: a white, padded row with a spinner and a message text,
 * which a touch outside does not cancel. The message is also kept in a field, so setMsg works
 * before and after onCreate. Before, only the field is set, and onCreate applies it once the text
 * view exists. After, the text changes at once.
 */
package com.bravotec.yygamesdk.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravotec.yygamesdk.util.DensityUtil;
import com.bravotec.yygamesdk.util.ResourceUtils;

/**
 * 加载中对话框: a spinner with an optional message.
 */
public class ProgressDialog extends BaseDialog {

    /**
     * Kept so a message set before show() appears when onCreate builds the views.
     */
    private String msg;

    private TextView msgTV;

    public ProgressDialog(Context context) {
        // The theme is looked up by resource name at run time, not through a generated R constant.
        super(context, ResourceUtils.getStyleId(context, "libdroid_dialog_theme"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 15 dp in pixels, used for the row's padding on all sides and for the gap between the
        // spinner and the message.
        int padding = DensityUtil.dipToPx(getContext(), 15);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(new ProgressBar(getContext()));
        msgTV = new TextView(getContext());
        msgTV.setTextColor(Color.parseColor("#333333"));
        msgTV.setPadding(padding, 0, 0, 0);
        layout.addView(msgTV);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
        // Applies a message set before the views existed; with none set, the text is hidden and
        // only the spinner shows.
        setMsg(msg);
    }

    /**
     * An empty message hides the text, leaving only the spinner.
     */
    public void setMsg(String msg) {
        this.msg = msg;
        // Before onCreate there is no text view yet, so only the field is stored for onCreate to
        // use.
        if (msgTV == null) return;
        msgTV.setText(msg);
        msgTV.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }

}
