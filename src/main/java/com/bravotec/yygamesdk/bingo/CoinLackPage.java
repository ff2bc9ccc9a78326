/*
 * Shows the user's coin balance in the title and offers a top-up; BingoListPage opens it when the
 * balance is under 1000. The balance comes in through the constructor, and the pay button opens
 * BingoPayCoinView with it. Title action 2 returns to the bingo page.
 */
package com.bravotec.yygamesdk.bingo;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravotec.yygamesdk.floating.BaseFloatView;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.util.DensityUtil;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBar;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;

public class CoinLackPage extends BaseFloatView implements View.OnClickListener {

    private CommonTitleBar titleBar;
    private TextView payTv;
    private int coinCount = 0;

    public CoinLackPage(Context context, FloatMenuView menu, int currentCoin) {
        super(context, menu);
        coinCount = currentCoin;
        // bindData runs here, after coinCount is assigned, so the title shows the passed balance
        // and not the default 0; initView only inflates the layout and looks up views.
        bindData();
    }

    /**
     * Puts the coin icon before the title's center text, using start-relative placement on API 17+
     * so it follows the layout direction.
     */
    private void setCoinIcon() {
        int coinIconResId = ResourceUtils.getDrawableId(context, "yy_icon_bingo_coin");
        int paddingDp3 = DensityUtil.dipToPx(context, 3.0F);
        titleBar.getCenterTextView().setCompoundDrawablePadding(paddingDp3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            titleBar.getCenterTextView().setCompoundDrawablesRelativeWithIntrinsicBounds(coinIconResId, 0, 0, 0);
        } else {
            titleBar.getCenterTextView().setCompoundDrawablesWithIntrinsicBounds(coinIconResId, 0, 0, 0);
        }
    }

    @Override
    public void initView() {
        inflate(context, ResourceUtils.getLayoutId(context, "yy_bingo_lack_coin_view"), this);
        titleBar = findViewById(ResourceUtils.getViewId(context, "title_bar"));
        payTv = findViewById(ResourceUtils.getViewId(context, "pay_tv"));
    }

    public void bindData() {
        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == 2) {
                    menu.showBingoPage();
                }
            }
        });
        // Anchors the center block to the right of the left image button so the balance starts
        // beside it. The cast holds only while the center layout sits in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleBar.getCenterLayout().getLayoutParams();
        layoutParams.addRule(RelativeLayout.RIGHT_OF, titleBar.getLeftImageButton().getId());
        titleBar.getCenterLayout().setLayoutParams(layoutParams);
        setCoinIcon();
        titleBar.getCenterTextView().setText(String.valueOf(coinCount));
        payTv.setOnClickListener(this);
    }

    @Override
    public void release() {

    }

    @Override
    public void onClick(View v) {
        if (v == payTv) {
            menu.switchPage(new BingoPayCoinView(context, menu, coinCount));
        }
    }
}
