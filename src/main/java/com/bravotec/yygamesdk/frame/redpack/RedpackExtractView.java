/*
 * Lets the user withdraw the wallet balance. The user picks one of three payout ways and an amount
 * section from a grid, and the extract button checks both choices and the balance locally before
 * submitting. initView runs inside the base constructor and finds the views; the constructor then
 * stores the balance and sections, and initData binds them, so initData relies on those views
 * already existing. The server's response code decides what happens next: return to the gift page,
 * go to the bind page with or without a known phone number, or only show a toast.
 */
package com.bravotec.yygamesdk.frame.redpack;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.bravotec.yygamesdk.adapter.PacketSectionAdapter;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultPacketSection;
import com.bravotec.yygamesdk.net.ContentCallback;
import com.bravotec.yygamesdk.net.TaskRequestManager;
import com.bravotec.yygamesdk.floating.BaseFloatView;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.util.NumberUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBar;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;
import com.bravotec.yygamesdk.view.ExtractWayView;

import java.util.List;

/**
 * 钱包提现的页面view
 */
public class RedpackExtractView extends BaseFloatView implements View.OnClickListener {
    private CommonTitleBar titleBar;
    private TextView userAmountText;
    private GridView moneyGrid;
    /**
     * The array index is the way code sent to the server: 0 is wechat_view, 1 is plat_view, 2 is
     * coin_view.
     */
    private ExtractWayView[] wayViews;
    private TextView extractButton;
    private List<ResultPacketSection> sections;
    private PacketSectionAdapter adapter;
    /**
     * -1 means no way has been chosen yet. Otherwise it is an index into wayViews, sent as text,
     * so 2 becomes "2".
     */
    private int selectedWay = -1;
    /**
     * Section string of the tapped grid item. It is null until a tap and is reset whenever the way
     * changes.
     */
    private String selectedSection;
    /**
     * The balance as text. After an immediate or pending withdrawal it is replaced by the response
     * body.
     */
    private String userAmount;

    public RedpackExtractView(Context context, FloatMenuView menu, String amount, List<ResultPacketSection> sections) {
        super(context, menu);
        this.userAmount = amount;
        this.sections = sections;
        initData();
    }

    /**
     * 选择提现的方式
     *
     * @param position 提现方式的在ExtractWayView[]中的下标
     */
    private void selectWay(int position) {
        // Only the previously chosen view is deselected, so at most one way view is ever selected.
        if (selectedWay != -1) {
            wayViews[selectedWay].setSelected(false);
        }
        selectedWay = position;
        wayViews[position].setSelected(true);
        //提现方式切换时，金额选择清空
        selectedSection = null;
        // -1 clears the adapter's highlight so the grid matches the cleared selectedSection.
        adapter.setSelectedSortId(-1);
        adapter.notifyDataSetChanged();
    }

    /**
     * 请求提现
     */
    private void requestExtract() {
        // onClick has already checked that a way and a section are chosen before this runs.
        TaskRequestManager.getInstance().submitTaskReward(selectedSection, String.valueOf(selectedWay), new ContentCallback() {
            @Override
            public void onSuccess(ResultContent resultContent) {
                String code = resultContent.getHead().getResponseCode();
                if ("00000".equals(code)) {
                    showToast("提现成功");
                    // For both 00000 and 30030, the body is stored as the new balance before
                    // returning to the gift page.
                    userAmount = resultContent.getBody().toString();
                    menu.showGiftPage();
                } else if ("30023".equals(code)) {//未绑定手机
                    showToast("未绑定手机");
                    // A null boundPhone tells the bind page that the phone is not bound; 30024
                    // passes the number from the body instead.
                    menu.switchPage(new RedpackBindView(context, menu, null, userAmount, sections));
                } else if ("30024".equals(code)) {//公众号未关注
                    showToast("未关注公众号");
                    String boundPhone = resultContent.getBody().toString();
                    menu.switchPage(new RedpackBindView(context, menu, boundPhone, userAmount, sections));
                } else if ("30025".equals(code)) {//余额不足
                    showToast("余额不足");
                } else if ("30030".equals(code)) {//提交成功等待审核
                    showToast("提交成功，等待审核");
                    userAmount = resultContent.getBody().toString();
                    menu.showGiftPage();
                } else if ("30032".equals(code)) {//提现次数超过限制
                    showToast("今天提现次数超过限制");
                } else if ("30053".equals(code)) {//提现类型异常
                    showToast("提现类型异常");
                } else if ("30054".equals(code)) {//用户兑换异常
                    showToast("用户兑换异常");
                } else {
                    showToast("提现失败");
                }
            }

            @Override
            public void onFail(String code, String msg, boolean logout) {
                showToast("提现失败");
            }
        });
    }

    @Override
    public void initView() {
        FrameLayout.inflate(context, ResourceUtils.getLayoutId(context, "yy_redpack_extract_view"), this);
        titleBar = findViewById(ResourceUtils.getViewId(context, "title_bar"));
        userAmountText = findViewById(ResourceUtils.getViewId(context, "user_amount_tv"));
        moneyGrid = findViewById(ResourceUtils.getViewId(context, "money_gv"));
        extractButton = findViewById(ResourceUtils.getViewId(context, "extract_tv"));
        // The array's size and order fix the way codes. Adding a way means growing this array and
        // adding a branch in onClick.
        wayViews = new ExtractWayView[3];
        wayViews[0] = findViewById(ResourceUtils.getViewId(context, "wechat_view"));
        wayViews[1] = findViewById(ResourceUtils.getViewId(context, "plat_view"));
        wayViews[2] = findViewById(ResourceUtils.getViewId(context, "coin_view"));
    }

    /**
     * UI相关的初始化
     */
    public void initData(){
        // If the balance is empty, the text view keeps whatever the layout gave it.
        if(!TextUtils.isEmpty(userAmount)) {
            userAmountText.setText(userAmount);
        }
        adapter = new PacketSectionAdapter(context);
        adapter.setSections(sections);
        moneyGrid.setAdapter(adapter);

        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View view, int action, String extra) {
                if (action == 2) {
                    menu.showGiftPage();
                } else if (action == 3) {//切换到提现记录页
                    menu.switchPage(new RedpackRecordView(context, menu, userAmount, sections));
                }
            }
        });
        adapter.setItemClickListener(new PacketSectionAdapter.PacketSectionItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap only records the section string; selectWay clears it again whenever the
                // way changes.
                selectedSection = sections.get(position).getSection();
            }
        });
        wayViews[0].setWayImage(ResourceUtils.getDrawableId(context, "yy_icon_redpack_extract_wechat"));
        wayViews[1].setWayImage(ResourceUtils.getDrawableId(context, "yy_icon_redpack_extract_give"));
        wayViews[2].setWayImage(ResourceUtils.getDrawableId(context, "yy_icon_redpack_extract_coin"));

        extractButton.setOnClickListener(this);
        for (int i = 0; i < wayViews.length; i++) {
            wayViews[i].setOnClickListener(this);
        }
    }

    @Override
    public void release() {
    }

    @Override
    public void onClick(View view) {
        if (view == wayViews[0]) {//提现微信
            // Tapping the current way again returns early, so the chosen amount is not cleared.
            if (selectedWay == 0) return;
            selectWay(0);
        } else if (view == wayViews[1]) {//提现赠送
            if (selectedWay == 1) return;
            selectWay(1);
        } else if (view == wayViews[2]) {//提现金币
            if (selectedWay == 2) return;
            selectWay(2);
        } else if (view == extractButton) {//提现
            if (selectedWay == -1) {
                showToast("请选择提现方式");
                return;
            }
            if (TextUtils.isEmpty(selectedSection)) {
                showToast("请选择提现金额");
                return;
            }
            // Example: section "50" and balance "30.5" give 50 and 30.5, so 余额不足 is shown and no
            // request is sent; a balance of "80" passes. A balance that falls back to -1 is below
            // any non-negative amount.
            float amountSto = NumberUtils.parseFloatSafe(selectedSection, 0f);
            float amountNow = NumberUtils.parseFloatSafe(userAmount, -1f);
            if (amountNow < amountSto) {
                showToast("余额不足");
                return;
            }
            requestExtract();
        }
    }
}
