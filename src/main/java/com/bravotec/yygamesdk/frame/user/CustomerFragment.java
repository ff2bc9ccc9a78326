/*
 * Shows the support contact from SdkConfig and lets the user open a chat with it or copy it. A
 * second account is shown and can be copied only when SdkConfig.gzhAccount is not empty. The
 * displayed text is the source for both the chat link and the clipboard, so both match what the
 * user sees.
 */
package com.bravotec.yygamesdk.frame.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bravotec.yygamesdk.base.BaseFragment;
import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;

public class CustomerFragment extends BaseFragment implements View.OnClickListener {

    private CommonTitleBarBase titleBar;
    private TextView customerQqTv;
    private TextView copyQqTv;
    private TextView gzhLabelTv;
    private TextView gzhTv;
    private TextView copyGzhTv;

    public static CustomerFragment newInstance() {
        return new CustomerFragment();
    }

    @Override
    public void setupViews() {
        super.setupViews();
        copyQqTv.setOnClickListener(this);

        customerQqTv.setText(SdkConfig.customerQq);
        // The underline marks the number as tappable; tapping it runs the chat branch of onClick.
        customerQqTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        customerQqTv.getPaint().setAntiAlias(true);
        customerQqTv.setOnClickListener(this);

        // When gzhAccount is empty, its three views keep their layout visibility and no copy
        // listener is attached, so copyGzhTv clicks never reach onClick.
        if (!TextUtils.isEmpty(SdkConfig.gzhAccount)) {
            gzhLabelTv.setVisibility(View.VISIBLE);
            gzhTv.setVisibility(View.VISIBLE);
            copyGzhTv.setVisibility(View.VISIBLE);
            gzhTv.setText(SdkConfig.gzhAccount);
            copyGzhTv.setOnClickListener(this);
        }

        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == 2) {
                    popBack();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == customerQqTv) {
            try {
                // Builds a chat link with the displayed number as the uin parameter and hands it
                // to whatever app handles that scheme. Any exception, such as no such app being
                // installed, is swallowed, so the tap then does nothing.
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + customerQqTv.getText().toString().trim() + "&version=1";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {

            }
        } else if (v == copyQqTv) {
            copyToClipboard(customerQqTv.getText().toString().trim());
        } else if (v == copyGzhTv) {
            copyToClipboard(gzhTv.getText().toString().trim());
        }
    }

    private void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Both copy buttons use the same clip label; only the text differs.
        ClipData clip = ClipData.newPlainText("qq", text);
        cm.setPrimaryClip(clip);
        showToast("复制成功");
    }

    @Override
    protected boolean handleBack() {
        // Unlike the other user screens shown here, this returns false to the base class's back
        // handling.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(activity, "yy_customer_frg");
    }

    @Override
    protected void bindViews(View rootView) {
        titleBar = rootView.findViewById(ResourceUtils.getViewId(activity, "title_bar"));
        customerQqTv = rootView.findViewById(ResourceUtils.getViewId(activity, "customer_qq_tv"));
        copyQqTv = rootView.findViewById(ResourceUtils.getViewId(activity, "copy_qq_tv"));
        gzhLabelTv = rootView.findViewById(ResourceUtils.getViewId(activity, "gzh_label_tv"));
        gzhTv = rootView.findViewById(ResourceUtils.getViewId(activity, "gzh_tv"));
        copyGzhTv = rootView.findViewById(ResourceUtils.getViewId(activity, "copy_gzh_tv"));
    }
}
