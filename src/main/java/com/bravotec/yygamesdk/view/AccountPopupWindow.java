/*
 * Shows a list of account name strings in a focusable popup with a transparent background, backed
 * by an AccountAdapter on a ListView. setData replaces the adapter's list and redraws it. Callers
 * reach the ListView through getAccountLV for item handling.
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

import com.bravotec.yygamesdk.adapter.AccountAdapter;
import com.bravotec.yygamesdk.util.ResourceUtils;

import java.util.List;

public class AccountPopupWindow extends PopupWindow {

    private View mView;
    private ListView accountLV;
    private AccountAdapter adapter;

    public AccountPopupWindow(final Context context) {
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Layout and view ids are looked up by resource name at run time, so both names must exist
        // in the app's resources.
        mView = inflater.inflate(ResourceUtils.getLayoutId(context, "yy_account_pop_view"), null);
        accountLV = mView.findViewById(ResourceUtils.getViewId(context, "account_lv"));

        setContentView(mView);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        adapter = new AccountAdapter(context);
        accountLV.setAdapter(adapter);

    }

    public void setData(List<String> data) {
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * The popup handles no selection itself, so callers attach item clicks through this list.
     */
    public ListView getAccountLV() {
        return accountLV;
    }

}
