/*
 * Lets the player buy or exchange coins. A grid of fixed amounts from 1 to 1000 picks the amount,
 * and a radio group picks the payment route. For the first two routes, confirm opens a PayWebView
 * on a payment URL that carries the URL-encoded order parameters. For the third route, it calls
 * transferCoins; on success it posts the new coin count on the RxBus tag "bingo" and returns to
 * the bingo page. The exchange request carries this view's tag, so release can cancel it through
 * HttpUtils.
 */
package com.bravotec.yygamesdk.bingo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravotec.yygamesdk.adapter.CoinAmountAdapter;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.net.RequestBuilder;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.net.HttpUtils;
import com.bravotec.yygamesdk.rxbus.RxBus;
import com.bravotec.yygamesdk.account.ui.PayWebView;
import com.bravotec.yygamesdk.floating.BaseFloatView;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBar;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName BingoPayCoinView
 * @Description 彩币充值
 */
public class BingoPayCoinView extends BaseFloatView implements View.OnClickListener {

    private CommonTitleBar titleBar;
    private GridView moneyGv;
    private TextView confirmTv;
    private RadioGroup payTypeGroup;

    private CoinAmountAdapter coinAdapter;
    /**
     * Filled in initView and given no field initializer, so field initialization after the super
     * constructor cannot clear it.
     */
    private List<String> coinValues;

    /**
     * Starts at "1", the first grid entry, so confirming without touching the grid orders 1.
     */
    private String selectedCoin = "1";
    //支付方式 1 支付宝 2 微信 3 余额
    private int payType = 1;
    /**
     * Stays 1 in this class; it is passed to PayWebView together with the amount.
     */
    private int coinCount = 1;
    /**
     * Returned by the exchange callback's getTag and passed to cancelByTag in release, which ties
     * the two together.
     */
    private String tag = "BingoPayCoinView";

    /**
     * Listener setup needs the adapter and views built in initView, so it runs after super(...).
     */
    public BingoPayCoinView(Context context, FloatMenuView menu, int myCoin) {
        super(context, menu);
        setupListeners();
    }

    @Override
    public void initView() {
        // Amounts are kept as strings because they go into the order parameters and the exchange
        // request unchanged.
        coinValues = new ArrayList<>();
        coinValues.add("1");
        coinValues.add("2");
        coinValues.add("5");
        coinValues.add("10");
        coinValues.add("20");
        coinValues.add("50");
        coinValues.add("100");
        coinValues.add("500");
        coinValues.add("1000");

        inflate(context, ResourceUtils.getLayoutId(context, "yy_bingo_pay_coin_view"), this);
        titleBar = findViewById(ResourceUtils.getViewId(context, "title_bar"));
        moneyGv = findViewById(ResourceUtils.getViewId(context, "money_gv"));
        confirmTv = findViewById(ResourceUtils.getViewId(context, "confirm_tv"));
        payTypeGroup = findViewById(ResourceUtils.getViewId(context, "pay_type_rg"));

        coinAdapter = new CoinAmountAdapter(context, 0);
        coinAdapter.setItems(coinValues);
        moneyGv.setAdapter(coinAdapter);
    }

    public void setupListeners() {
        confirmTv.setOnClickListener(this);

        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == 2) {
                    menu.showBingoPage();
                }
            }
        });

        coinAdapter.setOnAmountSelectedListener(new CoinAmountAdapter.OnAmountSelectedListener() {
            @Override
            public void onAmountSelected(int index) {
                // The index refers to coinValues, the list the adapter was given, e.g. index 3
                // selects "10".
                selectedCoin = coinValues.get(index);
            }
        });

        payTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids are looked up by name on each change. zfb_rb maps to 1 and wx_rb to 2; any
                // other checked id falls to 3, the balance route.
                if (checkedId == ResourceUtils.getViewId(context, "zfb_rb")) {
                    payType = 1;
                } else if (checkedId == ResourceUtils.getViewId(context, "wx_rb")) {
                    payType = 2;
                } else {
                    payType = 3;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == confirmTv) {
            // Both checks run before any page switch or request is made.
            if (TextUtils.isEmpty(selectedCoin)) {
                showToast("请选择金额");
                return;
            }
            if (payType == -1) {
                showToast("请选择支付方式");
                return;
            }
            if (payType == 1) {
                StringBuilder builder = new StringBuilder();
                UserRequestManager.getInstance();
                // Alipay URL: base plus path, then "?jsonData=" and the result of
                // buildCoinOrderParams(selectedCoin), URL-encoded so it fits in one query value.
                // PayWebView gets a null title.
                String url = builder.append("https://api.example/").append("api/coinRedPack/pay/v1/ali/pagePay")
                        .toString() + "?jsonData=" +
                        RequestBuilder.urlEncode(RequestBuilder.getInstance().buildCoinOrderParams(selectedCoin));
                //支付宝
                menu.switchPage(new PayWebView(context, menu, null, url, selectedCoin, coinCount));
            } else if (payType == 2) {
                // WeChat uses a fixed page URL with the same encoded jsonData, and PayWebView gets
                // an explicit title.
                String url = "https://api.example/p/goldCoinWxp.html?jsonData=" +
                        RequestBuilder.urlEncode(RequestBuilder.getInstance().buildCoinOrderParams(selectedCoin));
                //微信
                menu.switchPage(new PayWebView(context, menu, "微信支付", url, selectedCoin, coinCount));
            } else {
                //余额兑换
                exchangeCoin(selectedCoin);
            }
        }
    }

    private void exchangeCoin(String coinAmount) {
        // Both callbacks dismiss this dialog first.
        showProgress("兑换中...");
        UserRequestManager.getInstance().transferCoins("0", coinAmount,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(ResultContent content) {
                        dismissProgress();
                        showToast("兑换成功");
                        LinkedTreeMap body = (LinkedTreeMap) content.getBody();
                        // now_coin_num is forwarded unchanged from the response map to "bingo"
                        // subscribers, then the bingo page is shown.
                        RxBus.getDefault().post(body.get("now_coin_num"), "bingo");
                        menu.showBingoPage();
                    }

                    @Override
                    public void onFail(String code, String errorMessage, boolean hasChecked) {
                        dismissProgress();

                        // Codes 30096 (amount limit), 30097 (bad amount) and 30099 (daily exchange
                        // cap) get their own toasts; any other code gets a generic failure toast.
                        // The page stays open in every case.
                        if ("30096".equals(code)) {
                            showToast("兑换金额达到限制");
                        } else if ("30097".equals(code)) {
                            showToast("金额异常");
                        } else if ("30099".equals(code)) {
                            showToast("当天金币兑换平台币已达上限");
                        } else {
                            showToast("兑换失败");
                        }
                    }

                    @Override
                    protected String getTag() {
                        return tag;
                    }
                });
    }

    @Override
    public void release() {
        // Cancels requests still in flight under this view's tag, which includes the exchange
        // started in exchangeCoin.
        HttpUtils.cancelByTag(tag);
    }
}
