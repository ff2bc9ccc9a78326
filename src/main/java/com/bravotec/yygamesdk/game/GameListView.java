/*
 * Shows a paged list of games and opens GameDetailView for a tapped row. The constructor builds
 * the list, adapter and listeners in setupViews and starts an automatic refresh. Refresh and
 * load-more both go through loadGames, which replaces or extends games and stores the server's
 * cursor for the next page. The view also keeps the last idle scroll position and a loaded flag,
 * which onShow uses either to restore the position or to retry the first load. A failure with code
 * 30011 hides the menu and logs the account out.
 */
package com.bravotec.yygamesdk.game;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bravotec.yygamesdk.adapter.GameListAdapter;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultGameBody;
import com.bravotec.yygamesdk.common.AccountManager;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.net.HttpUtils;
import com.bravotec.yygamesdk.floating.BaseFloatView;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.floating.FloatWindowManager;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.SmartRefreshView;
import com.bravotec.yygamesdk.view.smartrefresh.layout.api.RefreshLayout;
import com.bravotec.yygamesdk.view.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏列表
 */
public class GameListView extends BaseFloatView implements View.OnClickListener {

    private String logTag = GameListView.class.getSimpleName();
    private SmartRefreshView refreshLayout;
    private ListView listView;
    private GameListAdapter adapter;
    /**
     * Rows given to the adapter; item clicks look up their data in this list by position.
     */
    private List<ResultGameBody.Data> games;
    /**
     * Paging cursor taken from old_game_id in the latest successful reply and sent with the next
     * load-more.
     */
    private String lastGameId;
    /**
     * First visible row, recorded each time scrolling comes to rest; onShow scrolls back to it.
     */
    private int scrollPosition = 0;
    /**
     * Becomes true after the first successful load; onShow uses it to choose between restoring the
     * scroll position and refreshing again.
     */
    private boolean loaded = false;

    /**
     * setupViews dereferences refreshLayout and listView, so they must be found by the time super
     * returns.
     */
    public GameListView(@NonNull Context context, FloatMenuView menuView) {
        super(context, menuView);
        // 绑定数据
        setupViews();
    }

    @Override
    public void initView() {
        inflate(context, ResourceUtils.getLayoutId(context, "yy_game_view"), this);
        refreshLayout = findViewById(ResourceUtils.getViewId(context, "refresh_layout"));
        listView = findViewById(ResourceUtils.getViewId(context, "data_lv"));
    }

    @Override
    public void release() {
        HttpUtils.cancelByTag(logTag);
    }

    public void setupViews() {
        games = new ArrayList<>();
        adapter = new GameListAdapter(context);
        adapter.setItems(games);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // The position is read only when scrolling stops, not on every scroll callback.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    scrollPosition = listView.getFirstVisiblePosition();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more continues from the cursor saved by the previous successful reply.
                loadGames(lastGameId);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Cursor "0" asks for the first page, and loadGames clears games when it arrives.
                loadGames("0");
            }
        });

        adapter.setItemClickListener(new GameListAdapter.GameListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped row's data object is handed to the detail page as is.
                menu.switchPage(new GameDetailView(context, menu, games.get(position)));
            }
        });

        // 启动时加载一次数据
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Requests the page after lastId ("0" for the first) and applies it in the success callback;
     * both callbacks end the refresh animation first.
     */
    public void loadGames(String lastId) {
        UserRequestManager.getInstance().getGameList(lastId, new ResponseCallback() {
            @Override
            protected String getTag() {
                return logTag;
            }

            @Override
            public void onSuccess(ResultContent resultContent) {
                refreshLayout.complete();
                // The list is cleared only when the reply arrives, so the old rows stay visible
                // during a refresh.
                if (lastId.equals("0")) {
                    games.clear();
                }
                ResultGameBody body = (ResultGameBody) resultContent.getBody();
                List<ResultGameBody.Data> newGames = body.getGame_list();
                lastGameId = body.getOld_game_id();

                // A page shorter than 20 is taken as the last one: 7 new games switch load-more
                // off, while a full page of 20 switches it back on, including after a refresh.
                if (newGames.size() < 20) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }

                games.addAll(newGames);
                adapter.notifyDataSetChanged();

                loaded = true;
            }

            @Override
            public void onFail(String code, String msg, boolean isNeedAuthAgainNow) {
                refreshLayout.complete();
                // Code 30011 is treated as an expired login: the menu is hidden and the account is
                // logged out, not just a toast shown.
                if ("30011".equals(code)) {
                    showToast("登录失效，请重新登录");
                    FloatWindowManager.hideMenu();
                    AccountManager.logout();
                } else {
                    showToast("加载失败");
                }
            }
        });

    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onShow() {
        super.onShow();

        // Until a load has succeeded, requests tagged with logTag are cancelled and a new refresh
        // is started; after that, only the saved scroll position is restored.
        if (!loaded) {
            HttpUtils.cancelByTag(logTag);
            refreshLayout.autoRefresh();
        } else {
            listView.setSelection(scrollPosition);
        }
    }
}
