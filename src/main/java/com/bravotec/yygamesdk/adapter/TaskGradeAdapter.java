/*
 * Shows level-based reward tasks with the same row layout and button states as the cumulative
 * top-up list. The difference is that the goal value is cut to its whole-number part and phrased
 * as a level. A bound row shows the reward amount, a goal sentence that depends on whether the
 * task has a day limit, and an action button styled by receive state. Only claimable rows forward
 * taps, by position, to the listener set with setItemClickListener.
 */
package com.bravotec.yygamesdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravotec.yygamesdk.bean.result.ResultPacketTask;
import com.bravotec.yygamesdk.util.ResourceUtils;

import java.util.List;

/**
 * 功能：红包提任务列表适配器
 **/
public class TaskGradeAdapter extends BaseAdapter {

    private List<ResultPacketTask> tasks;
    private Context context;
    /**
     * Optional; while it is null, taps on a claimable button do nothing.
     */
    private TaskGradeItemClickListener itemClickListener;

    public TaskGradeAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(TaskGradeItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setTasks(List<ResultPacketTask> tasks) {
        this.tasks = tasks;
    }

    @Override
    public int getCount() {
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        TaskGradeViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutId(context,"yy_redpack_grade_item"),null);
            holder = new TaskGradeViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (TaskGradeViewHolder) convertView.getTag();
        }
        final ResultPacketTask task = tasks.get(position);
        // For example, a reward amount of 2 renders as "+2元".
        holder.moneyText.setText("+"+task.getReward_amount()+"元");
        // Read as a String and used directly, so the task must carry a non-null value here.
        String over_value = task.getTask_over_value();
        // Cuts at the first dot with no rounding; for example, "30.00" becomes "30" and "29.9"
        // becomes "29", while a value without a dot is left as is.
        if(over_value.indexOf(".") != -1){
            over_value = over_value.substring(0,over_value.indexOf("."));
        }
        // A positive day count ties the level goal to that many days after character creation;
        // otherwise it can be met at any time.
        if(task.getDays() > 0){
            holder.tipText.setText("创角"+task.getDays()+"天等级达到"+over_value+"级");
        }else{
            holder.tipText.setText("任意时间等级达到"+over_value+"级");
        }
        // 2待领取 3已领取 其他未完成
        if(task.getReceiveState() == 2){
            // Claimable state: an enabled orange button with white text whose click reports this
            // row's position to the listener.
            holder.operateText.setText("领取");
            holder.operateText.setBackgroundResource(ResourceUtils.getDrawableId(context,"yy_shape_orange_corner_dp25_selector"));
            holder.operateText.setEnabled(true);
            holder.operateText.setTextColor(Color.parseColor("#ffffff"));
            holder.operateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }else if(task.getReceiveState() == 3){
            // Properties are all reset and the handler cleared so a recycled row that was
            // claimable carries nothing over.
            holder.operateText.setText("已领取");
            holder.operateText.setBackgroundResource(ResourceUtils.getDrawableId(context,"yy_shape_trans_corner_dp10_bg"));
            holder.operateText.setEnabled(false);
            holder.operateText.setTextColor(Color.parseColor("#A4A4A4"));
            holder.operateText.setOnClickListener(null);
        }else{
            // Unfinished tasks look like claimable ones but are disabled and have no handler.
            holder.operateText.setText("未完成");
            holder.operateText.setBackgroundResource(ResourceUtils.getDrawableId(context,"yy_shape_orange_corner_dp25_selector"));
            holder.operateText.setEnabled(false);
            holder.operateText.setTextColor(Color.parseColor("#ffffff"));
            holder.operateText.setOnClickListener(null);
        }
        return convertView;
    }

    class TaskGradeViewHolder {
        TextView moneyText;
        TextView tipText;
        TextView operateText;

        public TaskGradeViewHolder(View view){
            moneyText = view.findViewById(ResourceUtils.getViewId(context,"money_tv"));
            tipText = view.findViewById(ResourceUtils.getViewId(context,"tip_tv"));
            operateText = view.findViewById(ResourceUtils.getViewId(context,"operate_tv"));
        }
    }

    /**
     * Receives the adapter position of the tapped task; the callee resolves the task from its own
     * list.
     */
    public interface TaskGradeItemClickListener {
        void onItemClick(int position);
    }


}
