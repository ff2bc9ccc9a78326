/*
 * Shows the customer-service contacts from SdkConfig. These are a QQ number that opens a chat or
 * can be copied, an optional official account name that can be copied, and an optional game
 * platform link. initView inflates the layout and calls bindData, which fills and wires the views.
 * onClick routes each tap by comparing the tapped view.
 */
package com.bravotec.yygamesdk.floating;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.util.Logger;
import com.bravotec.yygamesdk.util.NumberUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.util.ToastUtil;

/**
 * 客服中心
 */
public class CustomerServicePage extends BaseFloatView implements View.OnClickListener {
    private TextView customerQqTv;
    private TextView copyQqTv;
    /**
     * Row holding the official account name and its copy button; bindData shows it only when an
     * account is configured.
     */
    private LinearLayout gzhLayout;
    private TextView gzhTv;
    private TextView copyGzhTv;
    private TextView gamePlatformTv;

    public CustomerServicePage(Context context, FloatMenuView menu) {
        super(context, menu);
    }

    /**
     * Copies to the system clipboard and confirms with a toast; every copy uses the label "qq",
     * whatever the text is.
     */
    private void copyText(String text) {
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText("qq", text));
        ToastUtil.show(context, "复制成功");
    }

    @Override
    public void initView() {
        inflate(context, ResourceUtils.getLayoutId(context, "yy_float_customer_view"), this);
        customerQqTv = findViewById(ResourceUtils.getViewId(context, "customer_qq_tv"));
        copyQqTv = findViewById(ResourceUtils.getViewId(context, "copy_qq_tv"));
        gzhLayout = findViewById(ResourceUtils.getViewId(context, "gzh_layout"));
        gzhTv = findViewById(ResourceUtils.getViewId(context, "gzh_tv"));
        copyGzhTv = findViewById(ResourceUtils.getViewId(context, "copy_gzh_tv"));
        gamePlatformTv = findViewById(ResourceUtils.getViewId(context, "game_platform_tv"));
        bindData();
    }

    public void bindData() {
        copyQqTv.setOnClickListener(this);
        customerQqTv.setText(SdkConfig.customerQq);
        // Underlined so the number reads as a tappable link.
        customerQqTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //抗锯齿
        customerQqTv.getPaint().setAntiAlias(true);
        customerQqTv.setOnClickListener(this);
        // The account row is made visible and its copy button wired only when an account is
        // configured; otherwise its visibility stays as the layout sets it.
        if (!TextUtils.isEmpty(SdkConfig.gzhAccount)) {
            gzhLayout.setVisibility(View.VISIBLE);
            gzhTv.setText(SdkConfig.gzhAccount);
            copyGzhTv.setOnClickListener(this);
        }
        // Without a platform URL the link is hidden; otherwise it is shown underlined and
        // tappable.
        if (TextUtils.isEmpty(SdkConfig.gamePlatform)) {
            gamePlatformTv.setVisibility(GONE);
        } else {
            gamePlatformTv.setVisibility(VISIBLE);
            gamePlatformTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            //抗锯齿
            gamePlatformTv.getPaint().setAntiAlias(true);
            gamePlatformTv.setOnClickListener(this);
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onClick(View v) {
        if (v == customerQqTv) {
            // Builds a QQ chat deep link from the displayed number. When no app can handle it,
            // startActivity throws and the failure is only logged.
            try {
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + customerQqTv.getText().toString().trim() + "&version=1";
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.log("未安装QQ");
            }
        } else if (v == copyQqTv) {
            // Copies the displayed text, trimmed, rather than reading SdkConfig again.
            copyText(customerQqTv.getText().toString().trim());
        } else if (v == copyGzhTv) {
            copyText(gzhTv.getText().toString().trim());
        } else if (v == gamePlatformTv) {
            // The link target comes straight from SdkConfig; bindData doesn't set this view's
            // text.
            NumberUtils.openUrl(context, SdkConfig.gamePlatform);
        }
    }
}
