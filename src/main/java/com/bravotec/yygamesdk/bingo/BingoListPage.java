/*
 * Shows the coin red-pack list in the floating menu and keeps it fresh by polling. Loading starts
 * with the user's coin info, and that reply triggers a full list load (type "0"). Each non-null
 * list reply, while the page is not paused, schedules refreshRunnable ten seconds later. That task
 * asks for items after the last pack id (type "1"), and they are appended. Pulling down asks for
 * items before the first pack id (type "2") and puts them in front. The presenter answers through
 * BingoListView, RxBus events update the balance and opened packs, and onShow, onHide and release
 * restart, pause and stop polling.
 */
package com.bravotec.yygamesdk.bingo;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravotec.yygamesdk.adapter.BingoListAdapter;
import com.bravotec.yygamesdk.bean.result.ResultBingoList;
import com.bravotec.yygamesdk.floating.BaseFloatView;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.rxbus.RxBus;
import com.bravotec.yygamesdk.util.DensityUtil;
import com.bravotec.yygamesdk.util.NumberUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBar;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;
import com.bravotec.yygamesdk.view.LoadRetryView;
import com.bravotec.yygamesdk.view.SmartRefreshView;
import com.bravotec.yygamesdk.view.smartrefresh.layout.api.RefreshLayout;
import com.bravotec.yygamesdk.view.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.internal.LinkedTreeMap;

public class BingoListPage extends BaseFloatView implements View.OnClickListener, BingoListView {
    private CommonTitleBar titleBar;
    private SmartRefreshView refreshLayout;
    private ListView listView;
    private ImageView convertIv;
    private ImageView publishIv;
    private LoadRetryView loadRetryView;

    /**
     * Pulled pages go to the front and polled items to the end, so index 0 holds the pack id used
     * as the pull anchor and the last index holds the one used for polling.
     */
    private List<ResultBingoList.Data> bingoItems;
    private BingoListAdapter adapter;

    private BingoListPresenter presenter;
    /**
     * Filled by showCoinInfo; falls back to 5 when hit_count doesn't parse. It is passed on to
     * BingoPublishView together with hitTrapRate.
     */
    private int hitCount;
    private String hitTrapRate;
    /**
     * Last known balance, set from each list reply and from "bingo" RxBus events; publishing needs
     * at least 1000.
     */
    private int coinCount = 0;

    /**
     * Set when scrolling comes to rest, and after a pull, where it is the number of rows put in
     * front.
     */
    private int lastScrollPosition = 0;

    /**
     * True between onHide and onShow, so a list reply that arrives while the page is hidden
     * doesn't restart polling.
     */
    private boolean paused = false;

    public BingoListPage(Context context, FloatMenuView menu) {
        super(context, menu);
    }

    /**
     * Places icons by start/end on API 17+ so they follow the layout direction, and by left/right
     * on older releases; a 0 id leaves that side without a drawable.
     */
    private void setDrawables(TextView view, int paddingDp3, int left, int top, int right, int bottom) {
        view.setCompoundDrawablePadding(paddingDp3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(left, top, right, bottom);
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    /**
     * Keeps the list near 200 by passing the head sublist to removeAll; with 230 items that
     * sublist covers indices 0 to 29, the entries at the pulled end.
     */
    private void trimList() {
        int size = bingoItems.size();
        if (size > 200) {
            bingoItems.removeAll(bingoItems.subList(0, size - 200));
        }
    }

    @Override
    public void initView() {
        // Views and drawables are looked up by resource name. The coin icon goes before the left
        // title text, which shows the balance, and the help icon goes after the right title text.
        inflate(context, ResourceUtils.getLayoutId(context, "yy_bingo_list_view"), this);
        titleBar = findViewById(ResourceUtils.getViewId(context, "title_bar"));
        refreshLayout = findViewById(ResourceUtils.getViewId(context, "refresh_layout"));
        listView = findViewById(ResourceUtils.getViewId(context, "data_lv"));
        convertIv = findViewById(ResourceUtils.getViewId(context, "convert_iv"));
        publishIv = findViewById(ResourceUtils.getViewId(context, "publish_iv"));
        loadRetryView = findViewById(ResourceUtils.getViewId(context, "load_layout"));
        int coinId = ResourceUtils.getDrawableId(context, "yy_icon_bingo_coin");
        int wenhaoId = ResourceUtils.getDrawableId(context, "yy_icon_help");
        int paddingDp3 = DensityUtil.dipToPx(context, 3.0F);
        //左边设置距离
        setDrawables(titleBar.getLeftTextView(), paddingDp3, coinId, 0, 0, 0);
        //右边设置距离
        setDrawables(titleBar.getRightTextView(), paddingDp3, 0, 0, wenhaoId, 0);
        bindData();
    }

    public void bindData() {
        bingoItems = new ArrayList<>();
        adapter = new BingoListAdapter(context);
        adapter.setData(bingoItems);
        listView.setAdapter(adapter);
        // Only the idle state is recorded, so lastScrollPosition holds the first row where a
        // scroll came to rest.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    lastScrollPosition = listView.getFirstVisiblePosition();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Own packs (self_pack 1) go to the receive view. Other packs open only while not fetched,
        // not expired and with packs remaining; otherwise the result view shows. For example, a
        // pack with remain_pack_count 0 goes to BingoResultView.
        adapter.setOnItemClickListener(new BingoListAdapter.OnBingoItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ResultBingoList.Data bingoItem = bingoItems.get(position);
                if (bingoItem.getSelf_pack() == 1) {
                    menu.switchPage(new BingoReceiveView(context, menu, bingoItem.getPack_id()));
                } else {
                    if (bingoItem.getFetched() != 1 && bingoItem.getExpired() != 1 && bingoItem.getRemain_pack_count() > 0) {
                        menu.switchPage(new BingoOpenView(context, menu, bingoItem, coinCount));
                    } else {
                        menu.switchPage(new BingoResultView(context, menu, bingoItem));
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // A pull needs the first item's pack id as its anchor; with an empty list, pulling
                // is switched off instead.
                if (bingoItems.size() > 0) {
                    String lastPackId = bingoItems.get(0).getPack_id();
                    presenter.loadBingoList("2", lastPackId);
                } else {
                    refreshLayout.setEnableRefresh(false);
                }
            }
        });
        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Action 3 opens the rules web page and action 1 the convert record list; other
                // actions are ignored.
                if (action == 3) {
                    menu.switchPage(new WebPage(context, menu));
                } else if (action == 1) {
                    menu.switchPage(new BingoConvertRecordView(context, menu, 1));
                }
            }
        });

        // Other pages push the balance as a string; a value that doesn't parse becomes 0.
        RxBus.getDefault().subscribe(this, "bingo", new RxBus.Callback<String>() {
            @Override
            public void onEvent(String coinNum) {
                coinCount = NumberUtils.parseInt(coinNum, 0);
                titleBar.getLeftTextView().setText(String.valueOf(coinCount));
            }
        });

        // Another page reports an opened pack. Every entry with the same pack id is replaced, so
        // its new state shows without a reload.
        RxBus.getDefault().subscribe(this, "bingoOpen", new RxBus.Callback<ResultBingoList.Data>() {
            @Override
            public void onEvent(ResultBingoList.Data data) {
                if (data == null || bingoItems.size() <= 0) {
                    return;
                }
                for (int i = 0; i < bingoItems.size(); i++) {
                    if (data.getPack_id().equals(bingoItems.get(i).getPack_id())) {
                        bingoItems.set(i, data);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        convertIv.setOnClickListener(this);
        publishIv.setOnClickListener(this);
        // The retry view calls back into onClick, which tells it apart by comparing against its
        // retry text view.
        loadRetryView.setRetryListener(this);
        // The presenter must exist before the first request. The chain starts with coin info, and
        // that reply loads the list.
        presenter = new BingoListPresenter(this);
        loadRetryView.showLoading();
        presenter.loadCoinInfo();
    }

    @Override
    public void release() {
        // Stops polling, cancels list requests still running and removes both RxBus subscriptions
        // registered for this page.
        handler.removeCallbacks(refreshRunnable);
        presenter.cancelRequests();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v == convertIv) {
            menu.switchPage(new BingoPayCoinView(context, menu, coinCount));
        } else if (v == publishIv) {
            // Under 1000 coins, publishing sends the user to the top-up prompt instead.
            if (coinCount < 1000) {
                menu.switchPage(new CoinLackPage(context, menu, coinCount));
            } else {
                menu.switchPage(new BingoPublishView(context, menu, coinCount, hitCount, hitTrapRate));
            }
        } else if (v == loadRetryView.getRetryTV()) {
            loadRetryView.showLoading();
            presenter.loadCoinInfo();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Returning to the page drops any pending poll and request, then polls after one second
        // instead of the usual ten.
        paused = false;
        handler.removeCallbacks(refreshRunnable);
        presenter.cancelRequests();
        handler.postDelayed(refreshRunnable, 1000);
        // Re-applies the current first visible row and its pixel offset so the list keeps its
        // place; the offset is 0 when no row is laid out.
        int position = listView.getFirstVisiblePosition();
        View topView = listView.getChildAt(0);//获取第一个可见View
        int top = topView == null ? 0 : topView.getTop();//获取的top可能为负数
        listView.setSelectionFromTop(position, top);
    }

    @Override
    public void onHide() {
        super.onHide();
        // Stops polling while hidden; paused keeps a reply still on its way from scheduling it
        // again.
        paused = true;
        handler.removeCallbacks(refreshRunnable);
        presenter.cancelRequests();
    }

    /**
     * The handler posts to the thread that created the page. refreshRunnable is the one poll task
     * that is removed and posted again each cycle.
     */
    Handler handler = new Handler();
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Cancels any list request still running before asking for items after the last pack
            // id, or after "0" when the list is empty.
            presenter.cancelRequests();
            String lastPackId = "0";
            if (bingoItems.size() > 0) {
                lastPackId = bingoItems.get(bingoItems.size() - 1).getPack_id();
            }
            presenter.loadBingoList("1", lastPackId);
        }
    };

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showCoinInfo(LinkedTreeMap<String, String> coinData) {
        // Stores the hit settings for publishing, then asks for the first full list (type "0",
        // anchor "0").
        hitCount = NumberUtils.parseInt(coinData.get("hit_count"), 5);
        hitTrapRate = coinData.get("hit_trap_rate");
        presenter.loadBingoList("0", "0");
    }

    @Override
    public void showError() {
        loadRetryView.showError();
    }

    @Override
    public void showBingoList(String refreshType, ResultBingoList bingoList) {
        // A null body is handled as a failed load.
        if (bingoList == null) {
            loadRetryView.showError();
        } else {
            // Each reply carries the current balance, which is written into the title.
            coinCount = bingoList.getNow_coin_num();
            titleBar.getLeftTextView().setText(String.valueOf(coinCount));
            // Type 0 replaces the list, 1 appends polled items, and 2 puts a pulled page in front
            // and ends the pull animation. A pulled page of fewer than 20 items is taken as the
            // last one, so pulling is switched off.
            if ("0".equals(refreshType)) {
                bingoItems.clear();
                bingoItems.addAll(bingoList.getCoin_red_pack_list());
            } else if ("1".equals(refreshType)) {
                bingoItems.addAll(bingoList.getCoin_red_pack_list());
            } else if ("2".equals(refreshType)) {
                refreshLayout.complete();
                bingoItems.addAll(0, bingoList.getCoin_red_pack_list());
                if (bingoList.getCoin_red_pack_list().size() < 20) {
                    refreshLayout.setEnableRefresh(false);
                }
            }
            // Replacing or appending trims the list to 200 items; a pulled page of older items is
            // kept, since trimming from the front would drop it again.
            if (!"2".equals(refreshType)) {
                trimList();
            }
            // The adapter is notified only when the reply carried items.
            if (bingoList.getCoin_red_pack_list().size() > 0) {
                adapter.notifyDataSetChanged();
            }
            // After a pull, selecting the number of rows put in front keeps the former first row
            // on top; for example, 20 new rows select position 20.
            if ("2".equals(refreshType)) {
                lastScrollPosition = bingoList.getCoin_red_pack_list().size();
                listView.setSelection(lastScrollPosition);
            }
            loadRetryView.hide();
            // Any pending poll is replaced by one ten seconds out, so at most one poll waits at a
            // time.
            handler.removeCallbacks(refreshRunnable);
            if (!paused) {
                handler.postDelayed(refreshRunnable, 10000);
            }
        }
    }

    @Override
    public void getBingoFail() {
        refreshLayout.complete();
        loadRetryView.showError();
    }
}
