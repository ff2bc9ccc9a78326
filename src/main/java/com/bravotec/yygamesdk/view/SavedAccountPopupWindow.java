/*
 * Shows saved AccountInfo entries in a focusable popup with a transparent background. It reuses
 * the same layout and list id as AccountPopupWindow but uses a SavedAccountAdapter. setData
 * replaces the adapter's list and redraws it, and setOnItemClickListener hands the click listener
 * straight to that adapter.
 */
package com.bravotec.yygamesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bravotec.yygamesdk.adapter.SavedAccountAdapter;
import com.bravotec.yygamesdk.bean.AccountInfo;
import com.bravotec.yygamesdk.util.ResourceUtils;

import java.util.List;

public class SavedAccountPopupWindow extends PopupWindow {

    private View mView;
    private ListView accountLV;
    private SavedAccountAdapter adapter;

    public SavedAccountPopupWindow(final Context context) {
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // These are the same resource names AccountPopupWindow uses, so both popups share one
        // layout.
        mView = inflater.inflate(ResourceUtils.getLayoutId(context, "yy_account_pop_view"), null);
        accountLV = mView.findViewById(ResourceUtils.getViewId(context, "account_lv"));

        setContentView(mView);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // The adapter is created during construction, so setData and setOnItemClickListener work
        // at any time after the constructor returns.
        adapter = new SavedAccountAdapter(context);
        accountLV.setAdapter(adapter);

    }

    public void setData(List<AccountInfo> data) {
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clicks go through SavedAccountAdapter, not ListView item clicks, so this listener handles
     * selection.
     */
    public void setOnItemClickListener(SavedAccountAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }
}
