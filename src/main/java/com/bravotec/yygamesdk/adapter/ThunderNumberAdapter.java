/*
 * Shows the ten digits 0 to 9 as selectable cells and records which are picked in a ten-slot
 * boolean array indexed by digit. A tap goes through pick, which decides whether the selection
 * changes; only on a change does the adapter redraw all cells and notify the optional listener.
 * Subclasses change the picking rule by overriding pick and can read or write the array directly.
 * For example, a single-choice subclass clears the array before setting one slot.
 */
package com.bravotec.yygamesdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravotec.yygamesdk.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：发红包雷号（0-9）多选适配器，最多选hitCount个
 **/
public class ThunderNumberAdapter extends BaseAdapter {

    private Context context;
    /**
     * The upper bound on how many digits may be picked at once; pick compares the current count
     * against it.
     */
    private int hitCount;
    /**
     * The index equals the digit, so selected[7] means 7 is picked.
     */
    protected boolean[] selected = new boolean[10];
    private OnSelectionChangedListener selectionChangedListener;

    public ThunderNumberAdapter(Context context, int hitCount) {
        this.context = context;
        this.hitCount = hitCount;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener selectionChangedListener) {
        this.selectionChangedListener = selectionChangedListener;
    }

    public int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                count++;
            }
        }
        return count;
    }

    /**
     * Picked numbers in ascending order, e.g. [1, 4, 7].
     */
    public List<String> getSelectedNumbers() {
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                numbers.add(String.valueOf(i));
            }
        }
        return numbers;
    }

    @Override
    public int getCount() {
        // There are always ten cells, one per digit, whatever is selected.
        return 10;
    }

    @Override
    public Object getItem(int position) {
        // Each item is the digit itself as text.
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
        // Styling is set in both branches so a recycled cell never keeps the look of another
        // digit.
        if(selected[position]){
            holder.numberText.setTextColor(Color.parseColor("#FF8814"));
            holder.numberText.setBackgroundResource(ResourceUtils.getDrawableId(context,"yy_shape_orange_corner_dp5_border"));
        }else{
            holder.numberText.setTextColor(Color.parseColor("#999999"));
            holder.numberText.setBackgroundResource(ResourceUtils.getDrawableId(context,"yy_shape_gray_corner_dp5_border"));
        }
        holder.numberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!pick(position)){
                    return;
                }
                // All cells are redrawn, because a subclass's pick may clear digits other than the
                // tapped one.
                notifyDataSetChanged();
                if(selectionChangedListener != null){
                    selectionChangedListener.onSelectionChanged();
                }
            }
        });
        return convertView;
    }

    /**
     * A picked number is dropped on a second tap; a new one is taken only below hitCount.
     *
     * @return whether the selection changed
     */
    protected boolean pick(int position) {
        if(selected[position]){
            selected[position] = false;
        }else if(getSelectedCount() < hitCount){
            selected[position] = true;
        }else{
            return false;
        }
        return true;
    }

    class ThunderViewHolder {
        TextView numberText;

        public ThunderViewHolder(View view){
            numberText = view.findViewById(ResourceUtils.getViewId(context,"number_tv"));
        }
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

}
