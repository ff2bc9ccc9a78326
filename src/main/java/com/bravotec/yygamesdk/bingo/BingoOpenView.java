/*
 * Shows the screen for opening one red packet. It compares the packet's required coin amount with
 * the player's balance, then shows either a trap-number grid with an open button, or a
 * short-of-coins notice with a recharge button. The constructor stores the packet data and the
 * balance, then wires listeners onto the views that initView inflated. Opening sends the chosen
 * number to the server and writes the outcome back into the shared data object. It then posts that
 * object on the RxBus tag "bingoOpen" and moves to the result page or back to the bingo list.
 */
package com.bravotec.yygamesdk.bingo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotec.yygamesdk.adapter.ThunderAdapter;
import com.bravotec.yygamesdk.bean.result.ResultBingoList;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.rxbus.RxBus;
import com.bravotec.yygamesdk.floating.BaseFloatView;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.util.ClickUtils;
import com.bravotec.yygamesdk.util.NumberUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBar;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;

import com.google.gson.internal.LinkedTreeMap;

/**
 * @ClassName BingoOpenView
 * @Description 开红包
 */
public class BingoOpenView extends BaseFloatView implements View.OnClickListener {

    private CommonTitleBar titleBar;
    private LinearLayout thunderLayout;
    private GridView thunderGv;
    private TextView hitTrapRateTv;
    private LinearLayout lackLayout;
    private TextView lockTv;
    private TextView openTv;

    private ThunderAdapter thunderAdapter;
    /**
     * Packet record handed in by the caller. openBingo changes this object in place and posts the
     * same object, so anyone holding this reference sees the new fields.
     */
    private ResultBingoList.Data data;
    //剩余金币
    private int myCoin = 0;

    /**
     * setupListeners reads the views, data and myCoin, so it runs only after super(...) has
     * returned and both fields are assigned. The view fields have no initializer. If initView runs
     * inside the super constructor, an initializer would reset them once it returned.
     */
    public BingoOpenView(Context context, FloatMenuView menu, ResultBingoList.Data data, int myCoin) {
        super(context, menu);
        this.data = data;
        this.myCoin = myCoin;
        setupListeners();
    }

    @Override
    public void initView() {
        inflate(context, ResourceUtils.getLayoutId(context, "yy_bingo_open_view"), this);
        titleBar = findViewById(ResourceUtils.getViewId(context, "title_bar"));
        thunderLayout = findViewById(ResourceUtils.getViewId(context, "thunder_layout"));
        thunderGv = findViewById(ResourceUtils.getViewId(context, "thunder_gv"));
        hitTrapRateTv = findViewById(ResourceUtils.getViewId(context, "hit_trap_rate_tv"));
        lackLayout = findViewById(ResourceUtils.getViewId(context, "lack_layout"));
        lockTv = findViewById(ResourceUtils.getViewId(context, "lock_tv"));
        openTv = findViewById(ResourceUtils.getViewId(context, "open_tv"));
    }

    public void setupListeners() {
        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Title-bar action 2 returns to the bingo page; every other action is ignored.
                if (action == 2) {
                    menu.showBingoPage();
                }
            }
        });
        //如果金币不足
        if (data.getRequire_coin_amount() > myCoin) {
            // Short of coins, e.g. 500 required with myCoin 300. The grid is hidden and
            // thunderAdapter stays null. onClick tests the same comparison before it touches the
            // adapter, so the adapter is never read in this mode.
            thunderLayout.setVisibility(GONE);
            lackLayout.setVisibility(VISIBLE);
            lockTv.setText("*需要先冻结账户中当前抢到的金币*" + data.getHit_trap_rate() + "的金币数量作为雷金");
            openTv.setText("充值");
        } else {
            // Equal amounts count as enough, because the test is strictly greater. The grid gets a
            // new ThunderAdapter, whose selection onClick reads later.
            thunderLayout.setVisibility(VISIBLE);
            lackLayout.setVisibility(GONE);
            hitTrapRateTv.setText("若中雷会将抢到的金币*" + data.getHit_trap_rate() + "倍贡献给红包主人！");
            thunderAdapter = new ThunderAdapter(context);
            thunderGv.setAdapter(thunderAdapter);
            openTv.setText("开红包");
        }
        // One listener serves both modes; onClick picks recharge or open with the same balance
        // comparison.
        openTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks refused by ClickUtils.isClickAllowed are dropped before any request or page
        // switch.
        if (!ClickUtils.isClickAllowed(v)) {
            return;
        }
        if (v == openTv) {
            //金币不足
            if (data.getRequire_coin_amount() > myCoin) {
                // Recharge route: switches to the coin purchase page, passing the current balance.
                menu.switchPage(new BingoPayCoinView(context, menu, myCoin));
                //金币足够
            } else {
                // An empty selection blocks the request and prompts the user to pick a trap
                // number.
                if (TextUtils.isEmpty(thunderAdapter.getSelected())) {
                    showToast("请选择雷号");
                    return;
                }
                openBingo(thunderAdapter.getSelected());
            }
        }
    }

    private void openBingo(String selectedNumber) {
        // Both callbacks call dismissProgress first, so the loading dialog opened here closes on
        // every outcome.
        showProgress("加载中...");
        //开红包
        UserRequestManager.getInstance().submitTrapResult(data.getPack_id(), selectedNumber,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(ResultContent content) {
                        dismissProgress();
                        // The body arrives as a Gson LinkedTreeMap. The three numeric fields are
                        // read as strings and parsed with 0 passed as the default. hit_trap_rate
                        // is stored as the raw string.
                        LinkedTreeMap body = (LinkedTreeMap) content.getBody();
                        data.setHit_trap(NumberUtils.parseInt((String) body.get("hit_trap"), 0));
                        data.setRandom_coin(NumberUtils.parseInt((String) body.get("random_coin"), 0));
                        data.setHit_trap_coin(NumberUtils.parseInt((String) body.get("hit_trap_coin"), 0));
                        data.setHit_trap_rate((String) body.get("hit_trap_rate"));
                        // Marking the packet fetched before posting lets "bingoOpen" subscribers
                        // update their copy. The result page then shows the same object.
                        data.setFetched(1);
                        RxBus.getDefault().post(data, "bingoOpen");
                        menu.switchPage(new BingoResultView(context, menu, data));
                    }

                    @Override
                    public void onFail(String code, String errorMessage, boolean hasChecked) {
                        dismissProgress();

                        // Code 30088 flags the packet as expired. It is broadcast and shown on the
                        // result page, the same way a success is.
                        if ("30088".equals(code)) {
                            showToast("红包已失效");
                            data.setExpired(1);
                            RxBus.getDefault().post(data, "bingoOpen");
                            menu.switchPage(new BingoResultView(context, menu, data));
                        } else if ("30090".equals(code)) {
                            showToast("红包已领完");
                            data.setRemain_pack_count(0);
                            RxBus.getDefault().post(data, "bingoOpen");
                            menu.switchPage(new BingoResultView(context, menu, data));
                        } else if ("30091".equals(code)) {
                            showToast("雷号异常");
                        } else if ("30092".equals(code)) {
                            showToast("金币不足");
                        } else if ("30098".equals(code)) {
                            showToast("已领取过该红包");
                            data.setFetched(1);
                            RxBus.getDefault().post(data, "bingoOpen");
                            menu.showBingoPage();
                        } else {
                            showToast("开红包失败");
                        }
                    }
                });
    }

    /**
     * Left empty. Unlike the pay and receive views, this view's request callback overrides no
     * getTag.
     */
    @Override
    public void release() {

    }
}
