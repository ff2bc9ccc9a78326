/*
 * Renders each coin change record as a row of four texts: change type, time, amount changed and
 * resulting balance. Rows reuse inflated views through a holder kept in the view's tag, so every
 * field is set on each bind and none keeps text from an earlier record.
 */
package com.bravotec.yygamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravotec.yygamesdk.bean.result.ResultBingoConvertBody;
import com.bravotec.yygamesdk.util.DateFormatUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;

import java.util.List;

/**
 * 功能：金币变动记录列表适配器
 **/
public class BingoConvertAdapter extends BaseAdapter {

    private List<ResultBingoConvertBody.Data> items;
    private Context context;

    public BingoConvertAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<ResultBingoConvertBody.Data> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // With no list set, the adapter shows an empty list.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        BingoConvertViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutId(context,"yy_bingo_convert_item"),null);
            holder = new BingoConvertViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (BingoConvertViewHolder) convertView.getTag();
        }
        ResultBingoConvertBody.Data item = items.get(position);
        // 1获得 2使用 3过期 4承兑，其他类型原样显示
        switch (item.getChange_type()){
            case 1:
                holder.typeText.setText("获得");
                break;
            case 2:
                holder.typeText.setText("使用");
                break;
            case 3:
                holder.typeText.setText("过期");
                break;
            case 4:
                holder.typeText.setText("承兑");
                break;
            default:
                // Any other code shows as its number; for example, type 5 shows "5".
                holder.typeText.setText(String.valueOf(item.getChange_type()));
                break;
        }
        // Time is shown to minute precision with the pattern year-month-day hour:minute, so
        // seconds are dropped.
        holder.timeText.setText(DateFormatUtils.formatTime(item.getChange_time(),"yyyy-MM-dd HH:mm"));
        // The changed amount is shown as stored, with no sign added for gains or losses.
        holder.numText.setText(String.valueOf(item.getUpdate_num()));
        // Shows the balance after the change, prefixed with 余额; for example, now_num 30 shows
        // 余额30.
        holder.nowText.setText("余额"+item.getNow_num());
        return convertView;
    }

    class BingoConvertViewHolder {
        TextView typeText;
        TextView timeText;
        TextView numText;
        TextView nowText;

        public BingoConvertViewHolder(View view){
            // View ids are looked up by name, so the item layout must define type_tv, time_tv,
            // num_tv and now_tv.
            typeText = view.findViewById(ResourceUtils.getViewId(context,"type_tv"));
            timeText = view.findViewById(ResourceUtils.getViewId(context,"time_tv"));
            numText = view.findViewById(ResourceUtils.getViewId(context,"num_tv"));
            nowText = view.findViewById(ResourceUtils.getViewId(context,"now_tv"));
        }
    }

}
