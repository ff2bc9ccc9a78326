/*
 * Shows one game's reward details and lets the user claim its role-creation reward or open or
 * download the game. bindData, run from the constructor, fills the title, reward texts, claim
 * button and download row from the ResultGameBody.Data passed in, and checks once whether the game
 * is installed. onClick sends the claim button to receiveReward, which calls
 * receiveCreateRoleReward and updates the button from the reply. It sends the download text to
 * launching the app or opening its pack URL. release cancels requests tagged with logTag.
 */
package com.bravotec.yygamesdk.game;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultGameBody;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.net.HttpUtils;
import com.bravotec.yygamesdk.floating.BaseFloatView;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.util.NumberUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;

/**
 * 游戏详情
 */
public class GameDetailView extends BaseFloatView implements View.OnClickListener {

    private String logTag = GameDetailView.class.getSimpleName();

    private CommonTitleBarBase titleBar;
    private TextView platText;
    private TextView moneyText;
    private TextView receiveText;
    private LinearLayout downLayout;
    private TextView downText;
    private ResultGameBody.Data gameData;

    /**
     * Set only in bindData; onClick reads it to choose between launching the app and opening the
     * download URL, so an install made while this view is showing is not noticed.
     */
    private boolean installed = false;

    public GameDetailView(@NonNull Context context, FloatMenuView menuView, ResultGameBody.Data gameData) {
        super(context, menuView);
        this.gameData = gameData;
        // bindData uses the views found in initView, so they must exist by the time the
        // constructor reaches this call.
        bindData();
    }

    @Override
    public void initView() {
        inflate(context, ResourceUtils.getLayoutId(context, "yy_game_detail_view"), this);
        titleBar = findViewById(ResourceUtils.getViewId(context, "title_bar"));
        platText = findViewById(ResourceUtils.getViewId(context, "plat_tv"));
        moneyText = findViewById(ResourceUtils.getViewId(context, "money_tv"));
        receiveText = findViewById(ResourceUtils.getViewId(context, "receive_tv"));
        downLayout = findViewById(ResourceUtils.getViewId(context, "down_layout"));
        downText = findViewById(ResourceUtils.getViewId(context, "down_tv"));
    }

    @Override
    public void release() {
        HttpUtils.cancelByTag(logTag);
    }

    public void bindData() {
        titleBar.getCenterTextView().setText(gameData.getName());
        platText.setText("+" + gameData.getCreate_role_reward() + "平台币");
        moneyText.setText("+" + gameData.getTotal_reward() + "元");
        // 角色奖励状态：1 可领取，2 已领取，其他未完成
        if (gameData.getStatus() == 1) {
            receiveText.setText("领取");
            receiveText.setEnabled(true);
            receiveText.setOnClickListener(this);
        } else if (gameData.getStatus() == 2) {
            receiveText.setText("已领取");
            receiveText.setEnabled(false);
        } else {
            receiveText.setText("未完成");
            receiveText.setEnabled(false);
        }

        moneyText.setText("+" + gameData.getTotal_reward() + "元");

        // When the game's package is this app's own package, the download row is hidden and
        // downText gets no listener.
        if (context.getPackageName().equals(gameData.getPack_name())) {
            downLayout.setVisibility(GONE);
        } else {
            // The result picks the label here and, later, the action in onClick.
            installed = NumberUtils.isAppInstalled(context, gameData.getPack_name());
            if (installed) {
                downText.setText("打开");
            } else {
                downText.setText("下载");
            }
            downText.setOnClickListener(this);
        }
        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View view, int action, String title) {
                if (action == 2) {
                    // Back returns to the game list page.
                    menu.showGamePage();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == receiveText) {
            // 领取角色奖励
            receiveReward();
        } else if (v == downText) {
            if (installed) {
                NumberUtils.launchApp(context, gameData.getPack_name());
            } else {
                NumberUtils.openUrl(context, gameData.getPack_url());
            }
        }
    }

    /**
     * The progress dialog shown first is dismissed by both callbacks before any toast.
     */
    private void receiveReward() {
        showProgress("领取中...");
        // 领取角色奖励
        UserRequestManager.getInstance().receiveCreateRoleReward(gameData.getGame_id(), new ResponseCallback() {
            @Override
            protected String getTag() {
                return logTag;
            }

            @Override
            public void onSuccess(ResultContent resultContent) {
                dismissProgress();
                String content = resultContent.getBody().toString();
                // Success requires the reply body's string form to be exactly "1"; any other body,
                // for example "0", shows the failure toast and leaves the button as it was.
                if (content.equals("1")) {
                    showToast("领取成功");
                    receiveText.setText("已领取");
                    // Disabling the button after a successful claim stops a second claim from this
                    // view.
                    receiveText.setEnabled(false);
                } else {
                    showToast("领取失败");
                }
            }

            @Override
            public void onFail(String code, String msg, boolean isNeedAuthAgainNow) {
                dismissProgress();
                showToast("领取失败");
            }
        });
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onShow() {
        super.onShow();
    }
}
