/*
 * Binds a list of receive records to list rows. The caller hands the list in with setItems and
 * getCount reports its size. getView inflates a row or reuses a recycled one, caching its child
 * views in a holder stored as the view's tag. It then fills the avatar, name, formatted time, coin
 * amount and tip flag from the record at that position. Layout, view and drawable ids are looked
 * up by name through ResourceUtils with the stored context.
 */
package com.bravotec.yygamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravotec.yygamesdk.bean.result.ResultBingoReceive;
import com.bravotec.yygamesdk.util.DateFormatUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;

import java.util.List;
import java.util.Random;

/**
 * 功能：补丁领取记录列表适配器
 **/
public class BingoReceiveAdapter extends BaseAdapter {

    /**
     * Held by reference as passed to setItems; null is treated as an empty list by getCount and
     * isEmpty.
     */
    private List<ResultBingoReceive.Data> items;
    private Context context;
    private Random random;

    public BingoReceiveAdapter(Context context) {
        this.context = context;
        random = new Random();
    }

    public void setItems(List<ResultBingoReceive.Data> items) {
        this.items = items;
    }

    /**
     * True both for a null list and for a list with no entries.
     */
    public boolean isEmpty(){
        if(items == null || items.size() == 0){
            return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        BingoReceiveViewHolder holder;
        if(convertView == null){
            // Inflated only when there is no recycled row; the holder is set as the tag so later
            // binds skip the findViewById lookups.
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutId(context,"yy_bingo_receive_item"),null);
            holder = new BingoReceiveViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (BingoReceiveViewHolder) convertView.getTag();
        }
        final ResultBingoReceive.Data  item = items.get(position);
        // nextInt(10)+1 yields 1 to 10, so the drawable name runs from yy_icon_head1 to
        // yy_icon_head10; the pick is made anew on every bind and not stored with the item.
        holder.headIcon.setImageResource(ResourceUtils.getDrawableId(context,"yy_icon_head"+(random.nextInt(10)+1)));
        holder.nameText.setText(item.getUser_name());
        holder.timeText.setText(DateFormatUtils.formatTime(item.getReceive_time(),"yyyy-MM-dd HH:mm"));
        holder.coinText.setText(item.getRandom_coin()+"金币");
        // Only a hit_trap value of exactly 1 shows the tip; every other value hides it, which also
        // resets a recycled row that had it visible.
        if(item.getHit_trap() == 1){
            holder.tipText.setVisibility(View.VISIBLE);
        }else{
            holder.tipText.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Declared as an inner class so it can use the adapter's context for the id lookups.
     */
    class BingoReceiveViewHolder {
        ImageView headIcon;
        TextView nameText;
        TextView timeText;
        TextView coinText;
        TextView tipText;

        public BingoReceiveViewHolder(View view){
            headIcon = view.findViewById(ResourceUtils.getViewId(context,"head_iv"));
            nameText = view.findViewById(ResourceUtils.getViewId(context,"name_tv"));
            timeText = view.findViewById(ResourceUtils.getViewId(context,"time_tv"));
            coinText = view.findViewById(ResourceUtils.getViewId(context,"coin_tv"));
            tipText = view.findViewById(ResourceUtils.getViewId(context,"tip_tv"));
        }
    }


}
