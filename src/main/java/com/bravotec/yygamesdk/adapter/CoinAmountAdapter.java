/*
 * Shows recharge amount strings as a grid or list of selectable tiles, with exactly one position
 * drawn in the highlighted style. The caller passes the initial selection to the constructor,
 * supplies the labels through setItems and may register a listener. Tapping a tile reports its
 * position to the listener, stores it as the new selection and refreshes the list so the highlight
 * moves. Layouts, drawables and view ids are all resolved by name through ResourceUtils.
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
 * 充值金额选择列表
 */
public class CoinAmountAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    private OnAmountSelectedListener listener;
    /**
     * Index of the highlighted tile; if it is outside 0..getCount()-1, no tile is highlighted.
     */
    private int selectedPosition = 0;

    public CoinAmountAdapter(Context context, int selectedPosition) {
        this.context = context;
        this.selectedPosition = selectedPosition;
    }

    public void setOnAmountSelectedListener(OnAmountSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list reference without calling notifyDataSetChanged, so the caller must
     * refresh the view after changing items.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes setItems has been given a list that covers this position.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AmountViewHolder amountViewHolder;
        // Inflates and builds a holder only for new rows; recycled rows reuse the holder stored in
        // the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutId(context, "yy_vip_pay_item"), null);
            amountViewHolder = new AmountViewHolder(convertView);
            convertView.setTag(amountViewHolder);
        } else {
            amountViewHolder = (AmountViewHolder) convertView.getTag();
        }

        amountViewHolder.moneyTv.setText(items.get(position));
        // Both branches set color and background, because a recycled view may still carry the
        // highlighted style from its previous position.
        if (selectedPosition == position) {
            amountViewHolder.moneyTv.setTextColor(Color.parseColor("#FF8814"));
            amountViewHolder.itemLayout.setBackgroundResource(ResourceUtils.getDrawableId(context, "yy_shape_orange_corner_dp5_border"));
        } else {
            amountViewHolder.moneyTv.setTextColor(Color.parseColor("#999999"));
            amountViewHolder.itemLayout.setBackgroundResource(ResourceUtils.getDrawableId(context, "yy_shape_gray_corner_dp5_border"));
        }

        // A new listener is attached on every bind, replacing the one from the view's previous
        // position, so the captured final position is always current.
        amountViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before selectedPosition changes, so during the callback the
                // field still holds the previous selection.
                if (listener != null) {
                    listener.onAmountSelected(position);
                }
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    class AmountViewHolder {
        LinearLayout itemLayout;
        TextView moneyTv;

        public AmountViewHolder(View view) {
            itemLayout = view.findViewById(ResourceUtils.getViewId(context, "item_layout"));
            moneyTv = view.findViewById(ResourceUtils.getViewId(context, "money_tv"));
        }
    }

    public interface OnAmountSelectedListener {
        void onAmountSelected(int position);
    }
}
