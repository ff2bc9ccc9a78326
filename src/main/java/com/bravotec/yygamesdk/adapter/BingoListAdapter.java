/*
 * Renders each coin red packet as a row with an avatar, sender name, coin amount, remaining/total
 * packet count and a state label, and reports row taps by position to one optional listener. Rows
 * reuse views through a holder stored in the view's tag. Binding also writes to the data: a packet
 * with no avatar gets a random one saved onto it, so it keeps that avatar across later binds as
 * long as the same list objects are kept.
 */
package com.bravotec.yygamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravotec.yygamesdk.bean.result.ResultBingoList;
import com.bravotec.yygamesdk.util.ResourceUtils;

import java.util.List;
import java.util.Random;

/**
 * 功能：金币红包列表适配器
 **/
public class BingoListAdapter extends BaseAdapter {

    private List<ResultBingoList.Data> data;
    private Context context;
    private Random random;
    private OnBingoItemClickListener itemClickListener;

    public BingoListAdapter(Context context) {
        this.context = context;
        random = new Random();
    }

    public void setData(List<ResultBingoList.Data> data) {
        this.data = data;
    }

    public void setOnItemClickListener(OnBingoItemClickListener itemClickListener) {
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
        BingoViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutId(context,"yy_bingo_list_item"),null);
            holder = new BingoViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (BingoViewHolder) convertView.getTag();
        }
        ResultBingoList.Data item = data.get(position);
        // 没有头像的红包随机分配一个并记在数据上，刷新列表时头像不变
        if(item.getHeadId() == 0){
            // nextInt(10)+1 yields a value from 1 to 10, so zero stays the marker for no avatar.
            item.setHeadId(random.nextInt(10)+1);
        }
        // The drawable is found by name; for example, headId 3 loads yy_icon_head3.
        holder.headIcon.setImageResource(ResourceUtils.getDrawableId(context,"yy_icon_head"+item.getHeadId()));
        holder.nameText.setText(item.getUser_name());
        holder.coinText.setText(item.getCoin_amount()+"金币");
        // Shows remaining over total; for example, 2 of 5 packets left shows 2/5.
        holder.countText.setText(item.getRemain_pack_count()+"/"+item.getPack_count());
        // The checks run in this order. A packet that is both fetched and empty shows 已领取, and one
        // that is both empty and expired shows 已抢完.
        if(item.getFetched() == 1){
            holder.stateText.setText("已领取");
        }else if(item.getRemain_pack_count() <= 0){
            holder.stateText.setText("已抢完");
        }else if(item.getExpired() == 1){
            holder.stateText.setText("已退回");
        }else{
            // The label is cleared so a recycled row does not keep the label from its previous
            // packet.
            holder.stateText.setText("");
        }
        // A new listener is set on every bind so a recycled row reports its current position, not
        // the one it was first made for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    // Only the position is passed; the listener looks up the packet itself, for
                    // example through getItem.
                    itemClickListener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    class BingoViewHolder {
        ImageView headIcon;
        TextView nameText;
        TextView coinText;
        TextView countText;
        TextView stateText;

        public BingoViewHolder(View view){
            headIcon = view.findViewById(ResourceUtils.getViewId(context,"head_iv"));
            nameText = view.findViewById(ResourceUtils.getViewId(context,"name_tv"));
            coinText = view.findViewById(ResourceUtils.getViewId(context,"coin_tv"));
            countText = view.findViewById(ResourceUtils.getViewId(context,"count_tv"));
            stateText = view.findViewById(ResourceUtils.getViewId(context,"state_tv"));
        }
    }

    public interface OnBingoItemClickListener {
        void onItemClick(int position);
    }

}
