/*
 * Shows account names, one text row each, using the view-holder pattern: a row view is inflated
 * once, its holder is stored as the view's tag, and the holder is reused when the list recycles
 * the view.
 */
package com.bravotec.yygamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravotec.yygamesdk.util.ResourceUtils;

import java.util.List;

/**
 * 功能：账号下拉列表适配器（账号名），点击由ListView的item点击处理
 **/
public class AccountAdapter extends BaseAdapter {

    private List<String> data;
    private Context context;

    public AccountAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // With no list set yet, the adapter reports zero rows instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the name string; valid only for positions below getCount.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountViewHolder holder;
        if(convertView == null){
            // The layout is looked up by resource name at run time, and the inflated row is not
            // attached to parent.
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutId(context,"yy_account_item"),null);
            holder = new AccountViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (AccountViewHolder) convertView.getTag();
        }
        holder.accountText.setText(data.get(position));
        return convertView;
    }

    class AccountViewHolder {
        TextView accountText;

        public AccountViewHolder(View view){
            // The item layout must define a view named account_tv.
            accountText = view.findViewById(ResourceUtils.getViewId(context,"account_tv"));
        }
    }

}
