/*
 * Lists saved accounts, each row showing an account label and a delete icon. Both report taps by
 * position to one optional listener, which has separate callbacks for select and delete. Rows
 * reuse views through a holder kept in the view's tag, and the listeners are replaced on every
 * bind.
 */
package com.bravotec.yygamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravotec.yygamesdk.bean.AccountInfo;
import com.bravotec.yygamesdk.util.ResourceUtils;

import java.util.List;

/**
 * 功能：已保存账号列表适配器，每行可选中或删除
 **/
public class SavedAccountAdapter extends BaseAdapter {

    private List<AccountInfo> data;
    private Context context;
    private OnItemClickListener itemClickListener;

    public SavedAccountAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<AccountInfo> data) {
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AccountViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutId(context,"yy_account_info_item"),null);
            holder = new AccountViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (AccountViewHolder) convertView.getTag();
        }
        AccountInfo account = data.get(position);
        // 手机登录类型（2、3）显示手机号，其他显示账号
        if(account.getLoginType().equals("3") || account.getLoginType().equals("2")){
            holder.accountText.setText(account.getPhone());
        }else{
            holder.accountText.setText(account.getAccount());
        }
        // Only the label text is clickable for selection, not the whole row. A fresh listener on
        // each bind keeps the position current for recycled rows.
        holder.accountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(position);
                }
            }
        });
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    // Delete only reports the position and the adapter does not remove the item,
                    // so the listener must change the list and then call notifyDataSetChanged.
                    itemClickListener.onItemDelete(position);
                }
            }
        });
        return convertView;
    }

    class AccountViewHolder {
        TextView accountText;
        ImageView deleteIcon;

        public AccountViewHolder(View view){
            accountText = view.findViewById(ResourceUtils.getViewId(context,"account_tv"));
            // The item layout must define account_tv and delete_iv, which are found by name.
            deleteIcon = view.findViewById(ResourceUtils.getViewId(context,"delete_iv"));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemDelete(int position);
    }

}
