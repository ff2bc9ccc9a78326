/*
 * Shows a floating recharge page with preset amounts, a custom amount field and a choice between
 * two payment types. Taps on the grid adapter update the chosen amount and whether the custom
 * field is shown. The radio group sets the payment type. On confirm, the amount is checked,
 * URL-encoded order parameters are built through RequestBuilder, and the menu switches to a
 * PayWebView for the chosen payment type.
 */
package com.bravotec.yygamesdk.account.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravotec.yygamesdk.adapter.MoneyAmountAdapter;
import com.bravotec.yygamesdk.net.RequestBuilder;
import com.bravotec.yygamesdk.floating.BaseFloatView;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.util.NumberUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBar;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PayView extends BaseFloatView implements View.OnClickListener {
    private CommonTitleBar titleBar;
    private TextView confirmTextView;
    private GridView moneyGridView;
    private EditText customAmountEditText;
    private LinearLayout customAmountLayout;
    private RadioGroup payTypeGroup;

    private MoneyAmountAdapter adapter;
    private List<String> moneyItems;

    /**
     * Until a grid item is tapped, "500" is the amount used. A custom entry overwrites
     * selectedMoney on confirm, and tapping a preset later replaces it again.
     */
    private boolean customSelected = false;
    private String selectedMoney = "500";
    // 1：支付宝，2：微信
    private int payType = 1;
    /**
     * This value decides where the back action goes and is also passed on to PayWebView.
     */
    private int pageMode = 2;

    public PayView(Context context, FloatMenuView menu) {
        super(context, menu);
    }

    @Override
    public void initView() {
        // The custom-amount entry must stay last, because the item click handler compares against
        // size() - 1 to detect it.
        moneyItems = new ArrayList<>();
        moneyItems.add("10元");
        moneyItems.add("50元");
        moneyItems.add("100元");
        moneyItems.add("200元");
        moneyItems.add("500元");
        moneyItems.add("1000元");
        moneyItems.add("2000元");
        moneyItems.add("5000元");
        moneyItems.add("自定义金额");

        inflate(context, ResourceUtils.getLayoutId(context, "yy_account_pay_view"), this);
        titleBar = findViewById(ResourceUtils.getViewId(context, "title_bar"));
        moneyGridView = findViewById(ResourceUtils.getViewId(context, "money_gv"));
        confirmTextView = findViewById(ResourceUtils.getViewId(context, "confirm_tv"));
        // The custom amount is read from the view with id code_et inside other_layout.
        customAmountEditText = findViewById(ResourceUtils.getViewId(context, "code_et"));
        customAmountLayout = findViewById(ResourceUtils.getViewId(context, "other_layout"));
        payTypeGroup = findViewById(ResourceUtils.getViewId(context, "pay_type_rg"));

        adapter = new MoneyAmountAdapter(context);
        adapter.setItems(moneyItems);
        moneyGridView.setAdapter(adapter);

        setupViews();
    }

    public void setupViews() {
        confirmTextView.setOnClickListener(this);

        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View view, int action, String extra) {
                if (action == 2) {
                    // Back goes to the account page when pageMode is 2, and to the bingo page
                    // otherwise.
                    if (pageMode == 2) {
                        menu.showAccountPage();
                    } else {
                        menu.showBingoPage();
                    }
                }
            }
        });
        adapter.setItemClickListener(new MoneyAmountAdapter.MoneyAmountItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == moneyItems.size() - 1) {
                    customAmountLayout.setVisibility(VISIBLE);
                    // The custom field is cleared each time the custom item is chosen, so a value
                    // typed earlier is never carried over.
                    customAmountEditText.setText("");
                    customSelected = true;
                } else {
                    customAmountLayout.setVisibility(GONE);
                    customSelected = false;
                    // The currency suffix is removed, so "50元" becomes "50". That string is what
                    // goes into the order parameters.
                    selectedMoney = moneyItems.get(position).replace("元", "");
                }
            }
        });
        payTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any checked id other than zfb_rb sets payType to 2.
                if (i == ResourceUtils.getViewId(context, "zfb_rb")) {
                    payType = 1;
                } else {
                    payType = 2;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == confirmTextView) {
            if (customSelected) {
                // On the custom path, selectedMoney is replaced by the trimmed text before
                // validation. An invalid entry stays stored until the next preset tap.
                selectedMoney = customAmountEditText.getText().toString().trim();
                if (TextUtils.isEmpty(selectedMoney)) {
                    showToast("请输入金额");
                    return;
                }
                // The pattern only allows digits with no leading zero. For example, "0100", "10.5"
                // and "-20" are rejected here.
                Pattern pattern = Pattern.compile("[1-9]\\d*");
                if (!pattern.matcher(selectedMoney).matches()) {
                    showToast("请输入正确的金额");
                    return;
                }
                // Zero is passed as the fallback value. A fallback result then fails the range
                // check below.
                int money = NumberUtils.parseInt(selectedMoney, 0);
                // The range is 10 to 100000 inclusive. "9" passes the pattern but is rejected
                // here, while "100000" is accepted.
                if (money < 10 || money > 100000) {
                    showToast("金额只能在10元至10万元之间");
                    return;
                }
            } else {
                if (TextUtils.isEmpty(selectedMoney)) {
                    showToast("请选择金额");
                    return;
                }
            }
            if (payType == -1) {
                showToast("请选择支付方式");
                return;
            }
            if (payType == 1) {
                String aliUrl;
                // The order parameters are built from the amount without the suffix, then
                // URL-encoded into the jsonData query parameter.
                aliUrl = "https://api.example/api/pay/v1/ali/newPagePay" +
                        "?jsonData=" +
                        RequestBuilder.urlEncode(RequestBuilder.getInstance().buildCoinOrderParams(selectedMoney));
                // Payment type 1 passes a null title to PayWebView. The other payment type passes
                // its own title string.
                menu.switchPage(new PayWebView(context, menu, null, aliUrl, selectedMoney, pageMode));
            } else {
                String wxUrl = "https://api.example/p/wxp.html" +
                        "?jsonData=" + RequestBuilder.urlEncode(RequestBuilder.getInstance().buildCoinOrderParams(selectedMoney));
                menu.switchPage(new PayWebView(context, menu, "微信支付", wxUrl, selectedMoney, pageMode));
            }
        }
    }

    @Override
    public void release() {

    }
}
