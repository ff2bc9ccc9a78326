/*
 * Shows withdrawal amount ranges with a single selection. It uses the same row layout and colours
 * as the amount list, but keys the selection on each section's sortId instead of its position. The
 * caller can preselect a section through setSelectedSortId. A tap reports the position to the
 * listener, stores that section's sortId and refreshes every visible row.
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

import com.bravotec.yygamesdk.bean.result.ResultPacketSection;
import com.bravotec.yygamesdk.util.ResourceUtils;

import java.util.List;

/**
 * 功能：红包提现金额区间列表适配器
 **/
public class PacketSectionAdapter extends BaseAdapter {

    private List<ResultPacketSection> sections;
    private Context context;
    private PacketSectionItemClickListener itemClickListener;
    /**
     * -1 means nothing is highlighted until setSelectedSortId or a tap, unless a section itself
     * carries sortId -1.
     */
    private int selectedSortId = -1;

    public PacketSectionAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(PacketSectionItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSections(List<ResultPacketSection> sections) {
        this.sections = sections;
    }

    /**
     * Only stores the id; the list repaints on the next notifyDataSetChanged or rebind.
     */
    public void setSelectedSortId(int selectedSortId) {
        this.selectedSortId = selectedSortId;
    }

    @Override
    public int getCount() {
        return sections == null ? 0 : sections.size();
    }

    @Override
    public Object getItem(int position) {
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        PacketSectionViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutId(context,"yy_redpack_extract_money_item"),null);
            holder = new PacketSectionViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (PacketSectionViewHolder) convertView.getTag();
        }
        holder.moneyText.setText(sections.get(position).getSection());
        // Matching by sortId keeps the highlight on the same section when the list order changes;
        // two sections sharing a sortId would both be highlighted.
        if(sections.get(position).getSortId() == selectedSortId){
            holder.moneyText.setTextColor(Color.parseColor("#ffffff"));
            holder.itemLayout.setBackgroundResource(ResourceUtils.getDrawableId(context,"yy_shape_green_corner_dp5_bg"));
        }else{
            holder.moneyText.setTextColor(Color.parseColor("#999999"));
            holder.itemLayout.setBackgroundResource(ResourceUtils.getDrawableId(context,"yy_shape_gray_corner_dp5_border"));
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    // The listener runs before selectedSortId changes, so it still sees the
                    // previous selection.
                    itemClickListener.onItemClick(position);
                }
                // The sortId is read from the list at tap time, so it reflects the list the
                // adapter holds then.
                selectedSortId = sections.get(position).getSortId();
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class PacketSectionViewHolder {
        LinearLayout itemLayout;
        TextView moneyText;

        public PacketSectionViewHolder(View view){
            itemLayout = view.findViewById(ResourceUtils.getViewId(context,"item_layout"));
            moneyText = view.findViewById(ResourceUtils.getViewId(context,"money_tv"));
        }
    }

    public interface PacketSectionItemClickListener {
        void onItemClick(int position);
    }
}
