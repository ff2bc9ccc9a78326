package com.bravotec.yygamesdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravotec.yygamesdk.util.ResourceUtils;

/**
 * 功能：开红包雷号（0-9）单选适配器
 **/
public class ThunderAdapter extends BaseAdapter {

    private Context context;
    /**
     * -1 means no number is picked.
     */
    private int selectedPosition = -1;

    public ThunderAdapter(Context context) {
        this.context = context;
    }

    /**
     * The picked number, or "" when none is picked.
     */
    public String getSelected() {
        return selectedPosition == -1 ? "" : String.valueOf(selectedPosition);
    }

    @Override
    public int getCount() {
        return 10;
    }

    @Override
    public Object getItem(int position) {
        return String.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ThunderViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutId(context,"yy_bingo_thunder_item"),null);
            holder = new ThunderViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ThunderViewHolder) convertView.getTag();
        }
        holder.numberText.setText(String.valueOf(position));
        if(selectedPosition == position){
            holder.numberText.setTextColor(Color.parseColor("#FF8814"));
            holder.numberText.setBackgroundResource(ResourceUtils.getDrawableId(context,"yy_shape_orange_corner_dp5_border"));
        }else{
            holder.numberText.setTextColor(Color.parseColor("#999999"));
            holder.numberText.setBackgroundResource(ResourceUtils.getDrawableId(context,"yy_shape_gray_corner_dp5_border"));
        }
        holder.numberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ThunderViewHolder {
        TextView numberText;

        public ThunderViewHolder(View view){
            numberText = view.findViewById(ResourceUtils.getViewId(context,"number_tv"));
        }
    }

}
