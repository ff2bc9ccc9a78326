/*
 * Shows the withdrawal history list. initView runs from the base constructor: it inflates the
 * layout, attaches an adapter and calls initListener, which sets up the back action and starts
 * loading. The loaded list goes into the adapter, and the empty placeholder is updated after both
 * success and failure. Back rebuilds the withdrawal page with the balance and sections this view
 * was given. release cancels any pending request by its tag.
 */
package com.bravotec.yygamesdk.frame.redpack;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.bravotec.yygamesdk.adapter.RedPacketRecordAdapter;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultPacketSection;
import com.bravotec.yygamesdk.net.HttpUtils;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.TaskRequestManager;
import com.bravotec.yygamesdk.floating.BaseFloatView;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBar;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;
import com.bravotec.yygamesdk.view.EmptyView;

import java.util.List;

/**
 * 钱包提现记录页view
 */
public class RedpackRecordView extends BaseFloatView {
    private CommonTitleBar titleBar;
    private ListView listView;
    private RedPacketRecordAdapter adapter;
    private EmptyView emptyView;
    private String userAmount;
    private List<ResultPacketSection> sections;
    /**
     * Static, so it already has its value when initView runs inside the super constructor and tags
     * the request. Every instance shares it.
     */
    private static String tag = RedpackRecordView.class.getSimpleName();

    public RedpackRecordView(Context context, FloatMenuView menu, String userAmount, List<ResultPacketSection> sections) {
        super(context, menu);
        // These are stored only after super returns. The back listener reads them when it is
        // clicked, so it still sees them.
        this.userAmount = userAmount;
        this.sections = sections;
    }

    /**
     * 请求获取记录数据
     */
    private void loadRecords() {
        TaskRequestManager.getInstance().getTaskProgress(new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent resultContent) {
                // The body is cast to a raw List; the adapter decides how its elements are read.
                List records = (List) resultContent.getBody();
                adapter.setRecords(records);
                adapter.notifyDataSetChanged();
                refreshEmptyState();
            }

            @Override
            public void onFail(String code, String msg, boolean logout) {
                showToast("获取失败");
                // On failure the adapter keeps whatever records it already had, and the
                // placeholder is set from that list.
                refreshEmptyState();
            }

            @Override
            protected String getTag() {
                return tag;
            }
        });
    }

    /**
     * 刷新结果为空时的缺省页
     */
    private void refreshEmptyState() {
        if (adapter.isRecordListEmpty()) {
            emptyView.show();
        } else {
            emptyView.hide();
        }
    }

    @Override
    public void initView() {
        FrameLayout.inflate(context, ResourceUtils.getLayoutId(context, "yy_redpack_record_view"), this);
        titleBar = findViewById(ResourceUtils.getViewId(context, "title_bar"));
        listView = findViewById(ResourceUtils.getViewId(context, "data_lv"));
        emptyView = findViewById(ResourceUtils.getViewId(context, "empty_layout"));
        adapter = new RedPacketRecordAdapter(context);
        listView.setAdapter(adapter);
        initListener();
    }

    /**
     * 设置标题栏监听并加载记录
     */
    public void initListener(){
        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View view, int action, String extra) {
                if (action == 2) {
                    // A new extract view is built rather than the earlier one restored, so its way
                    // and amount choices start empty.
                    menu.switchPage(new RedpackExtractView(context, menu, userAmount, sections));
                }
            }
        });
        loadRecords();
    }

    @Override
    public void release() {
        // Only the network request is cancelled; the list and adapter stay as they are.
        HttpUtils.cancelByTag(tag);
    }
}
