/*
 * Lets the user pick one of two membership durations and one of two payment methods, then opens
 * VipPayWebView on a pay page for that choice. The constructor stores the code and price of both
 * durations. setCardType then picks the starting duration, fills both price labels, wires every
 * listener and selects payment type 1. After that, grid taps change amount and payCode, the two
 * method layouts change payType, and the confirm button builds the order from whatever those three
 * hold.
 */
package com.bravotec.yygamesdk.vip;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotec.yygamesdk.adapter.CoinAmountAdapter;
import com.bravotec.yygamesdk.floating.BaseFloatView;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.net.RequestBuilder;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBar;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;

import java.util.ArrayList;
import java.util.List;

public class VipPayView extends BaseFloatView implements View.OnClickListener {

    private CommonTitleBar titleBar;
    private GridView moneyGridView;
    private TextView confirmTv;
    private LinearLayout wechatLayout, zfbLayout;
    private View wechatRadioView, zfbRadioView;
    private TextView wechatPriceTv, zfbPriceTv;

    private String sevenDayAmount;
    private String thirtyDayAmount;
    /**
     * amount and payCode hold the duration currently shown as chosen. amount is empty until
     * setCardType runs, and stays empty if the card list supplied no price.
     */
    private String amount = "";
    /**
     * Starts at 0, which matches neither 1 nor 2, so the first selectPayType call is not skipped
     * by its equality guard.
     */
    private int payType = 0;
    private String sevenDayCode;
    private String thirtyDayCode;
    private String payCode;

    private List<String> moneyOptions;
    private CoinAmountAdapter adapter;


    /**
     * setCardType is called from the constructor and touches the views, so it relies on the
     * superclass constructor having already run initView.
     */
    public VipPayView(Context context, FloatMenuView menuView, String sevenDayCode, String sevenDayPrice, String thirtyDayCode, String thirtyDayPrice,String cardType) {
        super(context, menuView);
        this.sevenDayCode = sevenDayCode;
        this.sevenDayAmount = sevenDayPrice;
        this.thirtyDayCode = thirtyDayCode;
        this.thirtyDayAmount = thirtyDayPrice;

        setCardType(cardType);
    }
    /**
     * Restyles both method layouts, radio views and price colours so exactly one looks chosen: 1
     * highlights wechatLayout and any other value highlights zfbLayout. Calling it again with the
     * current type does nothing.
     */
    private void selectPayType(int type) {
        if (payType == type) {
            return;
        }
        if (type == 1) {
            wechatLayout.setBackgroundResource(ResourceUtils.getDrawableId(context, "yy_shape_orange_corner_dp5_border"));
            zfbLayout.setBackgroundResource(ResourceUtils.getDrawableId(context, "yy_shape_gray_corner_dp5_border"));
            wechatRadioView.setSelected(true);
            zfbRadioView.setSelected(false);
            wechatPriceTv.setTextColor(Color.parseColor("#FF8814"));
            zfbPriceTv.setTextColor(Color.parseColor("#4A4A4A"));
        } else {
            wechatLayout.setBackgroundResource(ResourceUtils.getDrawableId(context, "yy_shape_gray_corner_dp5_border"));
            zfbLayout.setBackgroundResource(ResourceUtils.getDrawableId(context, "yy_shape_orange_corner_dp5_border"));
            wechatRadioView.setSelected(false);
            zfbRadioView.setSelected(true);
            wechatPriceTv.setTextColor(Color.parseColor("#4A4A4A"));
            zfbPriceTv.setTextColor(Color.parseColor("#FF8814"));
        }
        // Stored last, so the guard above compares against what is actually shown.
        payType = type;
    }

    @Override
    public void initView() {
        // Options must exist before setCardType hands them to the adapter; position 0 maps to the
        // first code and price, position 1 to the second.
        moneyOptions = new ArrayList<>();
        moneyOptions.add("7天会员");
        moneyOptions.add("30天会员");

        inflate(context, ResourceUtils.getLayoutId(context,"yy_vip_pay_view"), this);

        titleBar = findViewById(ResourceUtils.getViewId(context,"title_bar"));
        moneyGridView = findViewById(ResourceUtils.getViewId(context,"money_gv"));
        confirmTv = findViewById(ResourceUtils.getViewId(context,"confirm_tv"));

        wechatLayout = findViewById(ResourceUtils.getViewId(context,"wechat_layout"));
        zfbLayout = findViewById(ResourceUtils.getViewId(context,"zfb_layout"));
        wechatRadioView = findViewById(ResourceUtils.getViewId(context,"wechat_radio_view"));
        zfbRadioView = findViewById(ResourceUtils.getViewId(context,"zfb_radio_view"));
        wechatPriceTv = findViewById(ResourceUtils.getViewId(context,"wechat_price_tv"));
        zfbPriceTv = findViewById(ResourceUtils.getViewId(context,"zfb_price_tv"));
    }
    /**
     * "1" starts on grid position 0 with the first duration's price and code. Any other value,
     * null included, starts on position 1 with the second. Each call builds a fresh adapter and
     * registers all listeners again.
     */
    public void setCardType(String cardType){
        if("1".equals(cardType)){
            adapter = new CoinAmountAdapter(context, 0);
            amount = sevenDayAmount;
            payCode = sevenDayCode;

        } else {
            adapter = new CoinAmountAdapter(context, 1);
            amount = thirtyDayAmount;
            payCode = thirtyDayCode;

        }
        // Both labels show the same price; for example, amount "30" reads "30元".
        wechatPriceTv.setText(amount + "元");
        zfbPriceTv.setText(amount + "元");

        adapter.setItems(moneyOptions);
        moneyGridView.setAdapter(adapter);

        confirmTv.setOnClickListener(this);
        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Only action 2 is handled, and it returns to the previous menu page.
                if (action == 2) {
                    menu.goBack();
                }
            }
        });
        adapter.setOnAmountSelectedListener(new CoinAmountAdapter.OnAmountSelectedListener() {
            @Override
            public void onAmountSelected(int position) {
                // Position 0 selects the first duration; every other position selects the second.
                if (position == 0) {
                    amount = sevenDayAmount;
                    payCode = sevenDayCode;
                } else {
                    amount = thirtyDayAmount;
                    payCode = thirtyDayCode;
                }
                wechatPriceTv.setText(amount + "元");
                zfbPriceTv.setText(amount + "元");
            }
        });

        wechatLayout.setOnClickListener(this);
        zfbLayout.setOnClickListener(this);
        // Forces the first payment method as the default after every setCardType call.
        selectPayType(1);
    }

    @Override
    public void onClick(View v) {
        // The method layouts only change payType; only confirmTv moves on to payment.
        if (v == wechatLayout) {
            selectPayType(1);
        } else if (v == zfbLayout) {
            selectPayType(2);
        } else if (v == confirmTv) {
            // An empty amount stops here with a toast, so no order is built without a price.
            if (TextUtils.isEmpty(amount)) {
                showToast("请选择金额");
                return;
            }
            // payType is never set to -1, so this check does not trigger.
            if (payType == -1) {
                showToast("请选择支付方式");
                return;
            }

            //跳转支付页面
            if (payType == 2) {
                // payType 2 opens the first pay URL with a null title, so VipPayWebView leaves the
                // title bar text unchanged. jsonData is the URL-encoded result of
                // buildMemberOrderParams(payCode, amount).
                menu.switchPage(new VipPayWebView(context, menu,null,
                        "https://sdk.example/api/pay/v1/ali/newPagePay" + "?jsonData=" + RequestBuilder.urlEncode(
                        RequestBuilder.getInstance().buildMemberOrderParams(payCode,amount))));
            } else {
                // Any other payType, which in practice is 1, builds the second URL the same way
                // and passes a title.
                String url = "https://sdk.example/p/wxp.html" + "?jsonData=" + RequestBuilder.urlEncode(
                        RequestBuilder.getInstance().buildMemberOrderParams(payCode, amount));
                menu.switchPage(new VipPayWebView(context, menu, "微信支付", url));
            }
        }
    }

    /**
     * Nothing here holds resources that need freeing.
     */
    @Override
    public void release() {

    }

}
