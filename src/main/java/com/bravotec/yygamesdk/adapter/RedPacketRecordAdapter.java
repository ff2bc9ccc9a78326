/*
 * Shows withdrawal records, one row per record. Each row shows the amount with a 元 suffix, the
 * receive date and time joined by a space, and a status label whose text and colour are picked
 * from the record's status code. Records are set with setRecords, and isRecordListEmpty treats
 * null and empty alike. Rows are inflated or recycled with a holder kept in the view tag.
 */
package com.bravotec.yygamesdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravotec.yygamesdk.bean.result.ResultPacketRecordBody;
import com.bravotec.yygamesdk.util.ResourceUtils;

import java.util.List;

/**
 * 功能：红包提现记录列表适配器
 **/
public class RedPacketRecordAdapter extends BaseAdapter {

    private List<ResultPacketRecordBody> records;
    private Context context;

    public RedPacketRecordAdapter(Context context) {
        this.context = context;
    }

    public void setRecords(List<ResultPacketRecordBody> records) {
        this.records = records;
    }

    /**
     * True for a null list as well as for a list with no records.
     */
    public boolean isRecordListEmpty() {
        if (records != null && records.size() > 0) {
            return false;
        }
        return true;
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        RedPacketRecordViewHolder holder;
        if(convertView == null){
            // Inflated only when no recycled row is offered; later binds read the holder back from
            // the tag.
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutId(context,"yy_redpack_record_item"),null);
            holder = new RedPacketRecordViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (RedPacketRecordViewHolder) convertView.getTag();
        }
        final ResultPacketRecordBody body = records.get(position);
        holder.moneyText.setText(body.getTotal_amount()+"元");
        // Date and time come as separate fields and are joined with a single space.
        holder.timeText.setText(body.getReceive_date()+" "+body.getReceive_time());
        // Five codes are mapped: 0 pending in grey, 1 approved and 2 issued in green, -1 failed
        // and -2 rejected in red; any other code matches no case, so the row keeps whatever status
        // text and colour it already had.
        switch (body.getRed_status()){
            case 0:
                holder.statusText.setText("待审核");
                holder.statusText.setTextColor(Color.parseColor("#999999"));
                break;
            case 1:
                holder.statusText.setText("审核通过");
                holder.statusText.setTextColor(Color.parseColor("#00C85E"));
                break;
            case 2:
                holder.statusText.setText("已发放");
                holder.statusText.setTextColor(Color.parseColor("#00C85E"));
                break;
            case -1:
                holder.statusText.setText("发放失败");
                holder.statusText.setTextColor(Color.parseColor("#FC3432"));
                break;
            case -2:
                holder.statusText.setText("审核拒绝");
                holder.statusText.setTextColor(Color.parseColor("#FC3432"));
                break;
        }
        return convertView;
    }

    class RedPacketRecordViewHolder {
        TextView moneyText;
        TextView timeText;
        TextView statusText;

        public RedPacketRecordViewHolder(View view){
            moneyText = view.findViewById(ResourceUtils.getViewId(context,"money_tv"));
            timeText = view.findViewById(ResourceUtils.getViewId(context,"time_tv"));
            statusText = view.findViewById(ResourceUtils.getViewId(context,"status_tv"));
        }
    }

}
