/*
 * Shows a paged list of coin change records inside the floating menu, fetched with
 * UserRequestManager.getCoinChangeLog. initView finds the views, then setupViews wires the title
 * bar, adapter and refresh layout and starts an automatic refresh. Pull-to-refresh and load-more
 * both go through loadRecords, which either replaces or extends the records list and redraws the
 * adapter. release cancels requests tagged with logTag, the tag each request callback reports
 * through getTag.
 */
package com.bravotec.yygamesdk.bingo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;

import com.bravotec.yygamesdk.adapter.BingoConvertAdapter;
import com.bravotec.yygamesdk.bean.result.ResultBingoConvertBody;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.net.HttpUtils;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.floating.BaseFloatView;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBar;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;
import com.bravotec.yygamesdk.view.SmartRefreshView;
import com.bravotec.yygamesdk.view.smartrefresh.layout.api.RefreshLayout;
import com.bravotec.yygamesdk.view.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币变动记录列表
 */
public class BingoConvertRecordView extends BaseFloatView {

    /**
     * Tag returned by every request callback's getTag here and passed to HttpUtils.cancelByTag in
     * release, grouping this view's requests.
     */
    private String logTag = "BingoConvertRecordView";

    private CommonTitleBar titleBar;
    private SmartRefreshView refreshLayout;
    private ListView dataList;
    private BingoConvertAdapter adapter;
    /**
     * Backing list for the adapter: cleared when a first page arrives, appended to on load-more,
     * and its last element supplies the paging cursor.
     */
    private List<ResultBingoConvertBody.Data> records = new ArrayList<>();

    // 2: 返回时回到账户页，其他回到红包页
    private int mode = 1;

    public BingoConvertRecordView(@NonNull Context context, FloatMenuView menuView, int mode) {
        super(context, menuView);
        this.mode = mode;
    }

    private void setupViews() {
        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View view, int action, String title) {
                // Only action 2 is handled; it leaves this page for the account page or the bingo
                // page, depending on mode.
                if (action == 2) {
                    if (mode == 2) {
                        menu.showAccountPage();
                    } else {
                        menu.showBingoPage();
                    }
                }
            }
        });

        adapter = new BingoConvertAdapter(context);
        adapter.setItems(records);
        dataList.setAdapter(adapter);

        // 设置分页
        refreshLayout.setEnableLoadMore(true);
        // Load-more does not fire while the rows don't fill the screen, so a short first page does
        // not at once request a second.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The cursor is the id of the last loaded record; with an empty list it falls back
                // to "0", which loadRecords treats as a first page and so clears the list.
                String lastId = "0";
                if (records.size() > 0) {
                    lastId = records.get(records.size() - 1).getId();
                }
                loadRecords(lastId);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadRecords("0");
            }
        });

        // 首次获取数据
        refreshLayout.autoRefresh();
    }

    /**
     * Fetches the page after lastId, where "0" asks for the first page; the first argument to
     * getCoinChangeLog is always "0" from this view.
     */
    private void loadRecords(String lastId) {
        UserRequestManager.getInstance().getCoinChangeLog("0", lastId, new ResponseCallback() {
            @Override
            protected String getTag() {
                return logTag;
            }

            @Override
            public void onSuccess(ResultContent resultContent) {
                // complete() ends the refresh or load-more animation before the result is handled,
                // in both the success and the failure callback.
                refreshLayout.complete();
                ResultBingoConvertBody body = (ResultBingoConvertBody) resultContent.getBody();
                // A first page replaces the list and its size is not checked; only later pages
                // are, so a load-more page of 12 items (under 20) marks the end and stops further
                // load-more.
                if (lastId.equals("0")) {
                    records.clear();
                } else {
                    List<ResultBingoConvertBody.Data> list = body.getCoin_change_log_list();
                    if (list.size() < 20) {
                        refreshLayout.setNoMoreData(true);
                    }
                }
                // The same records list is handed back to the adapter before it is redrawn.
                records.addAll(body.getCoin_change_log_list());
                adapter.setItems(records);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String code, String msg, boolean isNeedAuthAgainNow) {
                refreshLayout.complete();
                // On failure the list stays as it was; only a toast is shown.
                showToast("加载失败");
            }
        });
    }

    @Override
    public void initView() {
        inflate(context, ResourceUtils.getLayoutId(context, "yy_bingo_record_view"), this);
        titleBar = findViewById(ResourceUtils.getViewId(context, "title_bar"));
        refreshLayout = findViewById(ResourceUtils.getViewId(context, "refresh_layout"));
        dataList = findViewById(ResourceUtils.getViewId(context, "data_lv"));

        // setupViews must come after the three findViewById calls, because it dereferences
        // titleBar, refreshLayout and dataList.
        setupViews();
    }

    @Override
    public void release() {
        HttpUtils.cancelByTag(logTag);
    }

}
