/*
 * A stand-in for the refresh-layout library's OnRefreshLoadMoreListener, for running the SDK under
 * Robolectric.
 */
package com.bravotec.yygamesdk.view.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.bravotec.yygamesdk.view.smartrefresh.layout.api.RefreshLayout;

/**
 * Declares onLoadMore itself; the library gets it from extending OnLoadMoreListener.
 */
public interface OnRefreshLoadMoreListener extends OnRefreshListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
