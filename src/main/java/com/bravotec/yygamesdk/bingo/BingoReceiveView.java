/*
 * Lists who has received one red packet, identified by packId. The constructor wires a
 * pull-to-refresh view whose refresh runs getBingoReceive, then calls autoRefresh so the list
 * loads when the page opens. Each response fills the adapter and toggles the empty view. Requests
 * carry this view's tag, so release can cancel them.
 */
package com.bravotec.yygamesdk.bingo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;

import com.bravotec.yygamesdk.adapter.BingoReceiveAdapter;
import com.bravotec.yygamesdk.bean.result.ResultBingoReceive;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.net.HttpUtils;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.floating.BaseFloatView;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBar;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;
import com.bravotec.yygamesdk.view.EmptyView;
import com.bravotec.yygamesdk.view.SmartRefreshView;
import com.bravotec.yygamesdk.view.smartrefresh.layout.api.RefreshLayout;
import com.bravotec.yygamesdk.view.smartrefresh.layout.listener.OnRefreshListener;

/**
 * @ClassName BingoReceiveView
 * @Description 红包领取列表
 */
public class BingoReceiveView extends BaseFloatView {

    private CommonTitleBar titleBar;
    private SmartRefreshView refreshView;
    private ListView listView;
    private EmptyView emptyView;

    private BingoReceiveAdapter receiveAdapter;
    private String packId;
    /**
     * Returned by the callback's getTag and passed to cancelByTag in release.
     */
    private String tag = "BingoReceiveView";

    public BingoReceiveView(@NonNull Context context, FloatMenuView menu, String packId) {
        super(context, menu);
        this.packId = packId;
        setupListeners();
    }

    private void setupListeners() {
        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == 2) {
                    menu.showBingoPage();
                }
            }
        });

        // The adapter and refresh listener are set before autoRefresh, so the first load finds
        // both in place.
        receiveAdapter = new BingoReceiveAdapter(context);
        listView.setAdapter(receiveAdapter);

        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getBingoReceive();
            }
        });

        // emptyView is tied to the list; updateEmptyState then shows or hides it based on the
        // adapter's contents.
        emptyView.setDataView(listView);
        refreshView.autoRefresh();
    }

    private void getBingoReceive() {
        UserRequestManager.getInstance().getGiftPackInfo(packId, new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent content) {
                // complete() runs first in both callbacks, so the refresh indicator stops whatever
                // the outcome.
                refreshView.complete();
                // The body is cast to ResultBingoReceive and its receive_list is handed to the
                // adapter before the list is redrawn.
                ResultBingoReceive info = (ResultBingoReceive) content.getBody();
                receiveAdapter.setItems(info.getReceive_list());
                receiveAdapter.notifyDataSetChanged();
                updateEmptyState();
            }

            @Override
            public void onFail(String code, String errorMessage, boolean hasChecked) {
                refreshView.complete();
                showToast("数据拉取失败");
                // A failed load leaves the adapter as it was, so the empty view appears only if it
                // held no rows.
                updateEmptyState();
            }

            @Override
            protected String getTag() {
                return tag;
            }
        });
    }

    private void updateEmptyState() {
        if (receiveAdapter.isEmpty()) {
            emptyView.show();
        } else {
            emptyView.hide();
        }
    }

    @Override
    public void initView() {
        inflate(context, ResourceUtils.getLayoutId(context, "yy_bingo_receive_view"), this);
        titleBar = findViewById(ResourceUtils.getViewId(context, "title_bar"));
        refreshView = findViewById(ResourceUtils.getViewId(context, "refresh_layout"));
        listView = findViewById(ResourceUtils.getViewId(context, "data_lv"));
        emptyView = findViewById(ResourceUtils.getViewId(context, "empty_layout"));
    }

    @Override
    public void release() {
        // Cancels any list request still in flight under this view's tag.
        HttpUtils.cancelByTag(tag);
    }
}
