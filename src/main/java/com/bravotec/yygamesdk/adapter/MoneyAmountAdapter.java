/*
 * Shows withdrawal amount strings with a single selection tracked by position. getView paints the
 * selected entry with a green background and white text, and every other entry with a grey border
 * and grey text. Tapping an entry reports its position to the listener first, then moves the
 * selection and calls notifyDataSetChanged so every visible row repaints. Rows are inflated or
 * recycled with a holder kept in the view tag.
 */
package com.bravotec.yygamesdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotec.yygamesdk.util.ResourceUtils;

import java.util.List;

/**
 * 功能：红包提现金额列表适配器
 **/
public class MoneyAmountAdapter extends BaseAdapter {

    private List<String> items;
    private Context context;
    private MoneyAmountItemClickListener itemClickListener;
    /**
     * Index of the highlighted entry; it starts at 4, so the fifth entry is highlighted before any
     * tap, and no entry is highlighted while the list has fewer than five.
     */
    private int selectedPosition = 4;

    public MoneyAmountAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(MoneyAmountItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(List<String> items) {
        this.items = items;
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        MoneyAmountViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutId(context,"yy_redpack_extract_money_item"),null);
            holder = new MoneyAmountViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (MoneyAmountViewHolder) convertView.getTag();
        }
        final String item = items.get(position);
        // Amount strings are shown exactly as supplied.
        holder.moneyText.setText(item);
        // The match is by index, so after the list is replaced the highlight stays on the same
        // position, not on the same value.
        if(selectedPosition == position){
            holder.moneyText.setTextColor(Color.parseColor("#ffffff"));
            holder.itemLayout.setBackgroundResource(ResourceUtils.getDrawableId(context,"yy_shape_green_corner_dp5_bg"));
        }else{
            holder.moneyText.setTextColor(Color.parseColor("#999999"));
            holder.itemLayout.setBackgroundResource(ResourceUtils.getDrawableId(context,"yy_shape_gray_corner_dp5_border"));
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before selectedPosition changes, so during the callback the
                // adapter still holds the previous selection.
                if(itemClickListener != null){
                    itemClickListener.onItemClick(position);
                }
                selectedPosition = position;
                // Rebinds all visible rows so the old selection loses its highlight and the new
                // one gains it.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class MoneyAmountViewHolder {
        LinearLayout itemLayout;
        TextView moneyText;

        public MoneyAmountViewHolder(View view){
            itemLayout = view.findViewById(ResourceUtils.getViewId(context,"item_layout"));
            moneyText = view.findViewById(ResourceUtils.getViewId(context,"money_tv"));
        }
    }

    public interface MoneyAmountItemClickListener {
        void onItemClick(int position);
    }

}
