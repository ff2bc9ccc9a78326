/*
 * Shows the membership cards in a floating menu page and serves as the VipView of the
 * VipPresenterImpl it creates. Once the superclass constructor has built the views through
 * initView, initList wires the adapter and listeners and starts the first fetch. The presenter
 * answers through showVipList or showLoadError. Card actions either open VipPayView with the ids
 * and prices stored for card types "1" and "2", open VipRuleView, or claim a card, which reloads
 * the list on success. The adapter and this view share one vipList instance, which is filled in
 * place.
 */
package com.bravotec.yygamesdk.vip;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.bravotec.yygamesdk.adapter.VipAdapter;
import com.bravotec.yygamesdk.bean.result.ResultVipBody;
import com.bravotec.yygamesdk.common.AccountManager;
import com.bravotec.yygamesdk.floating.BaseFloatView;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.floating.FloatWindowManager;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.LoadRetryView;

import java.util.ArrayList;
import java.util.List;

public class VipListView extends BaseFloatView implements View.OnClickListener, VipView {

    private LoadRetryView retryView;
    private ListView listView;

    private VipAdapter vipAdapter;
    private VipPresenter presenter;
    /**
     * Handed to the adapter once in initList. showVipList clears and refills this same instance,
     * so assigning a new list here would leave the adapter on the old one.
     */
    private List<ResultVipBody> vipList;

    /**
     * These four stay empty until showVipList sees a card of type "1" or "2". If a later load
     * lacks a type, the values stored by an earlier load are kept.
     */
    private String sevenDayPrice = "";
    private String thirtyDayPrice = "";
    private String sevenDayCardId = "";
    private String thirtyDayCardId = "";


    public VipListView(Context context, FloatMenuView menuView) {
        super(context, menuView);
        initList();
    }

    @Override
    public void initView() {
        inflate(context, ResourceUtils.getLayoutId(context, "yy_vip_view"), this);

        retryView = findViewById(ResourceUtils.getViewId(context, "load_layout"));
        listView = findViewById(ResourceUtils.getViewId(context, "data_lv"));
    }

    /**
     * Needs listView and retryView, which initView has already assigned. The presenter is created
     * after the listeners, and that order is fine because the retry and action callbacks only read
     * it when the user taps.
     */
    public void initList() {
        vipList = new ArrayList<>();
        vipAdapter = new VipAdapter(context);
        vipAdapter.setVipList(vipList);
        listView.setAdapter(vipAdapter);

        retryView.setRetryListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retryView.showLoading();
                presenter.fetchVipList();
            }
        });

        vipAdapter.setOnVipActionListener(new VipAdapter.OnVipActionListener() {
            @Override
            public void onPay(int position) {
                // Sends both durations' ids and prices along with the tapped card's type.
                // VipPayView uses the type to choose which pair starts selected.
                menu.switchPage(new VipPayView(context, menu, sevenDayCardId, sevenDayPrice, thirtyDayCardId, thirtyDayPrice,vipList.get(position).getCardType()));
            }

            @Override
            public void onReceive(int position) {
                // The progress shown here is dismissed in showReceiveSuccess or showReceiveError.
                showProgress("领取中...");
                presenter.receiveCard(vipList.get(position).getCardId());
            }

            @Override
            public void onRule() {
                menu.switchPage(new VipRuleView(context, menu));
            }
        });

        presenter = new VipPresenterImpl(this);
        retryView.showLoading();
        presenter.fetchVipList();

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void release() {
        if (presenter != null) {
            presenter.cancel();
        }
    }

    public Context getCxt(){
        return context;
    }
    /**
     * When several cards share a type, the last one in the list sets the stored price and id. For
     * example, types "1","2","1" leave the seven-day fields holding the third card's values.
     */
    @Override
    public void showVipList(List<ResultVipBody> vipList) {
        this.vipList.clear();
        this.vipList.addAll(vipList);
        vipAdapter.notifyDataSetChanged();

        for (int i = 0; i < vipList.size(); i++) {
            if(vipList.get(i).getCardType().equals("1")){
                sevenDayPrice = vipList.get(i).getRealPrice();
                sevenDayCardId = vipList.get(i).getCardId();
            } else if(vipList.get(i).getCardType().equals("2")){
                thirtyDayPrice =  vipList.get(i).getRealPrice();
                thirtyDayCardId = vipList.get(i).getCardId();
            }
        }
        retryView.hide();
    }

    @Override
    public void showLoadError(String returnCode) {
        // Return code "30011" ends the session: it shows a toast, hides the menu and logs out
        // instead of offering a retry.
        if ("30011".equals(returnCode)) {
            showToast("登录失效，请重新登录");
            FloatWindowManager.hideMenu();
            AccountManager.logout();
        } else {
            retryView.showError();
        }
    }

    @Override
    public void showReceiveSuccess() {
        dismissProgress();
        showToast("领取成功");
        // A successful claim refetches the whole list rather than updating one row.
        presenter.fetchVipList();
    }

    @Override
    public void showReceiveError(String returnCode) {
        dismissProgress();
        if ("50001".equals(returnCode)) {
            showToast("今日已领取");
        } else if ("50002".equals(returnCode)) {
            showToast("无效会员卡");
        } else {
            showToast("领取失败");
        }
    }

}
