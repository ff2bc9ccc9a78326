/*
 * Shows the outcome of opening one red packet, described by a ResultBingoList.Data record passed
 * in by the caller. initView finds the views, and the constructor then runs bindData to fill them
 * from the record. A fetched packet shows the coins won and whether a trap was hit; an unfetched
 * one shows why it can't be opened. Tapping the detail text switches the menu to BingoReceiveView
 * for the same pack id, and the back action returns to the bingo page.
 */
package com.bravotec.yygamesdk.bingo;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotec.yygamesdk.bean.result.ResultBingoList;
import com.bravotec.yygamesdk.floating.BaseFloatView;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBar;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;

/**
 * 领取红包结果
 */
public class BingoResultView extends BaseFloatView implements View.OnClickListener {

    private CommonTitleBar titleBar;
    private LinearLayout expiredLayout;
    private TextView expiredText;
    private LinearLayout hitTrapLayout;
    private TextView coinText;
    private TextView hitTrapText;
    private TextView lostText;
    private TextView detailText;
    /**
     * Record shown here; bindData reads it for the texts and onClick for the pack id.
     */
    private ResultBingoList.Data bingoData;

    public BingoResultView(Context context, FloatMenuView menuView, ResultBingoList.Data data) {
        super(context, menuView);
        this.bingoData = data;
        // bindData dereferences the views found in initView, so they must already be in place when
        // the constructor reaches this call.
        bindData();
    }

    @Override
    public void initView() {
        inflate(context, ResourceUtils.getLayoutId(context, "yy_bingo_result_view"), this);
        titleBar = findViewById(ResourceUtils.getViewId(context, "title_bar"));
        expiredLayout = findViewById(ResourceUtils.getViewId(context, "expired_layout"));
        expiredText = findViewById(ResourceUtils.getViewId(context, "expired_tv"));
        hitTrapLayout = findViewById(ResourceUtils.getViewId(context, "hit_trap_layout"));
        coinText = findViewById(ResourceUtils.getViewId(context, "coin_tv"));
        hitTrapText = findViewById(ResourceUtils.getViewId(context, "hit_trap_tv"));
        lostText = findViewById(ResourceUtils.getViewId(context, "lost_tv"));
        detailText = findViewById(ResourceUtils.getViewId(context, "detail_tv"));
    }

    @Override
    public void release() {

    }

    public void bindData() {
        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View view, int action, String title) {
                if (action == 2) {
                    menu.showBingoPage();
                }
            }
        });

        detailText.setOnClickListener(this);

        // fetched == 1 means the user has opened this packet; every other value takes the unopened
        // branch.
        if (bingoData.getFetched() == 1) {

            // 红包已领取
            expiredLayout.setVisibility(GONE);
            hitTrapLayout.setVisibility(VISIBLE);
            coinText.setText(String.valueOf(bingoData.getRandom_coin()));
            // When hit_trap is 1, the extra line shows hit_trap_coin, the frozen amount given to
            // the packet owner.
            if (bingoData.getHit_trap() == 1) {
                hitTrapText.setText("哎呀，中雷了");
                lostText.setVisibility(VISIBLE);
                lostText.setText("*已将冻结的" + bingoData.getHit_trap_coin() + "金币贡献给红包主人");
            } else {
                hitTrapText.setText("没中雷，赚了赚了");
                lostText.setVisibility(GONE);
            }
        } else {

            // 红包未领取
            if (bingoData.getRemain_pack_count() <= 0) {
                expiredLayout.setVisibility(VISIBLE);
                hitTrapLayout.setVisibility(GONE);
                expiredText.setText("红包抢完啦～");
            } else if (bingoData.getExpired() == 1) {
                expiredLayout.setVisibility(VISIBLE);
                hitTrapLayout.setVisibility(GONE);
                expiredText.setText("红包已被退回～");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == detailText) {
            // Opens the receive list for the same packet, found by its pack id.
            menu.switchPage(new BingoReceiveView(context, menu, bingoData.getPack_id()));
        }
    }
}
