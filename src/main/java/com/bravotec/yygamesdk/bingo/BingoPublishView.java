/*
 * Builds the form for sending a red packet: the player enters a coin amount and picks trap numbers
 * from a grid sized by thunderCount. Each edit of the amount and each change of selection
 * recomputes the projected gain shown in obtainTv. Publish checks the amount bounds, the balance
 * and the selection in order, then joins the chosen numbers with commas and sends them through
 * exchangeCoins. On success it posts the new coin count on the RxBus tag "bingo" and returns to
 * the bingo page. The title bar can also jump to the coin purchase page.
 */
package com.bravotec.yygamesdk.bingo;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bravotec.yygamesdk.adapter.ThunderNumberAdapter;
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

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * @ClassName BingoPublishView
 * @Description 发红包
 */
public class BingoPublishView extends BaseFloatView implements View.OnClickListener {

    private CommonTitleBar titleBar;
    private EditText coinEditText;
    private TextView obtainTv;
    private GridView thunderGv;
    private TextView publishTv;

    private ThunderNumberAdapter thunderAdapter;

    //雷号个数
    private int thunderCount;
    // 彩币
    private int coinBalance = 0;
    /**
     * Used in the estimate and kept as text, so BigDecimal works on its exact decimal digits.
     */
    private String hitTrapRate;

    /**
     * The three values are assigned before setupListeners runs, because it builds the adapter from
     * thunderCount and computes the first estimate from hitTrapRate.
     */
    public BingoPublishView(Context context, FloatMenuView menu, int coinBalance, int thunderCount,
                            String hitTrapRate) {
        super(context, menu);
        this.coinBalance = coinBalance;
        this.thunderCount = thunderCount;
        this.hitTrapRate = hitTrapRate;
        setupListeners();
    }

    private void updateObtainText() {
        // Blank input is parsed with 0 as the default.
        String coinStr = coinEditText.getText().toString().trim();
        int coin = NumberUtils.parseInt(coinStr, 0);
        int selectedCount = thunderAdapter.getSelectedCount();
        // With no numbers selected, the division is skipped and the text shows a plain "0". With
        // numbers selected but 0 coins, it shows "0.00".
        String obtainStr = "0";
        //预计获得
        if (selectedCount > 0) {
            // Estimate = hitTrapRate × coin ÷ selected count, HALF_UP to 2 decimals. For example,
            // hitTrapRate "10", coin 1000 and 3 numbers give 3333.33. hitTrapRate must be a
            // decimal string, or BigDecimal throws.
            obtainStr = new BigDecimal(hitTrapRate).multiply(new BigDecimal(coin))
                    .divide(new BigDecimal(selectedCount), 2, RoundingMode.HALF_UP).toString();
        }
        // The amount is wrapped in a font tag, so Html.fromHtml renders it in the highlight
        // colour.
        String result = "每个人中雷，你将获得大约<font color=\"#FFA146\"> "+obtainStr+" </font>金币";
        obtainTv.setText(Html.fromHtml(result));
    }

    @Override
    public void initView() {
        inflate(context, ResourceUtils.getLayoutId(context, "yy_bingo_publish_view"), this);
        titleBar = findViewById(ResourceUtils.getViewId(context, "title_bar"));
        coinEditText = findViewById(ResourceUtils.getViewId(context, "coin_et"));
        obtainTv = findViewById(ResourceUtils.getViewId(context, "thunder_obtain_tv"));
        thunderGv = findViewById(ResourceUtils.getViewId(context, "thunder_gv"));
        publishTv = findViewById(ResourceUtils.getViewId(context, "publish_tv"));
    }

    public void setupListeners() {
        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == 2) {
                    menu.showBingoPage();
                } else if (action == 3) {
                    // Action 3 opens the coin purchase page with the current balance; action 2
                    // returns to the bingo page.
                    menu.switchPage(new BingoPayCoinView(context, menu, coinBalance));
                }
            }
        });
        // Built here rather than in initView because it needs thunderCount, which the constructor
        // assigns only after super(...) returns.
        thunderAdapter = new ThunderNumberAdapter(context, thunderCount);
        thunderGv.setAdapter(thunderAdapter);

        publishTv.setOnClickListener(this);
        coinEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit, so the estimate follows the typed amount.
                updateObtainText();
            }
        });

        thunderAdapter.setOnSelectionChangedListener(new ThunderNumberAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged() {
                updateObtainText();
            }
        });
        // Fills the estimate once for the initial state, before any input.
        updateObtainText();
    }

    @Override
    public void onClick(View v) {
        // Clicks refused by ClickUtils.isClickAllowed never reach validation.
        if (!ClickUtils.isClickAllowed(v)) {
            return;
        }
        if (v == publishTv) {
            String coinStr = coinEditText.getText().toString().trim();
            // Checks stop at the first failure, in this order: empty, not positive, below 1000,
            // above 100000, above balance, no numbers selected. For example, 500 stops at the
            // minimum, and 5000 with a balance of 3000 stops at the balance check.
            if (TextUtils.isEmpty(coinStr)) {
                showToast("请输入金额");
                return;
            }
            int coin = NumberUtils.parseInt(coinStr, 0);
            if (coin <= 0) {
                showToast("请输入正确的金额");
                return;
            }
            if (coin < 1000) {
                showToast("红包最低金额1000");
                return;
            }
            if (coin > 100000) {
                showToast("红包最高金额100000");
                return;
            }
            if (coin > coinBalance) {
                showToast("金币不足");
                return;
            }
            if (thunderAdapter.getSelectedCount() <= 0) {
                showToast("请设置雷号");
                return;
            }
            // The selected numbers become one comma-separated string, e.g. 1, 4 and 7 give
            // "1,4,7".
            String thunderStr = NumberUtils.join(thunderAdapter.getSelectedNumbers(), ",");
            publishBingo(String.valueOf(coin), thunderStr);
        }
    }

    public void publishBingo(String packCoin, String thunder) {
        showProgress("加载中...");
        // A fixed "10" goes with every packet. The amount is sent as the checked integer turned
        // back into text.
        UserRequestManager.getInstance().exchangeCoins(packCoin, "10", thunder,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(ResultContent content) {
                        dismissProgress();
                        showToast("发红包成功");
                        LinkedTreeMap body = (LinkedTreeMap) content.getBody();
                        // now_coin_num is forwarded unchanged to "bingo" subscribers before
                        // returning to the bingo page.
                        RxBus.getDefault().post(body.get("now_coin_num"), "bingo");
                        menu.showBingoPage();
                    }

                    @Override
                    public void onFail(String code, String errorMessage, boolean hasChecked) {
                        dismissProgress();

                        // Codes 30092 (short of coins), 30093 (packet count), 30094 (trap count)
                        // and 30095 (daily cap) get their own toasts. The form keeps its input for
                        // another try.
                        if ("30092".equals(code)) {
                            showToast("金币不足");
                        } else if ("30093".equals(code)) {
                            showToast("红包个数异常");
                        } else if ("30094".equals(code)) {
                            showToast("雷号个数异常");
                        } else if ("30095".equals(code)) {
                            showToast("当天发红包金额已达上限");
                        } else {
                            showToast("发红包失败");
                        }
                    }
                });
    }

    /**
     * Left empty; the publish request's callback overrides no getTag.
     */
    @Override
    public void release() {

    }
}
