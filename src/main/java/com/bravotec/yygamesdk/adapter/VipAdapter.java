/*
 * Renders membership cards from a list of ResultVipBody, each with pay, receive and rule actions.
 * The adapter itself is the click handler: it is attached once when a row is inflated, and every
 * bind writes the row position into the pay and receive views' tags. onClick maps the clicked view
 * id back to onPay, onReceive or onRule. A card type of "1" gets the orange 7-day style; any other
 * value gets the green 30-day style. The flags "0" in isRechargeable and isCollectable disable the
 * matching buttons.
 */
package com.bravotec.yygamesdk.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotec.yygamesdk.bean.result.ResultVipBody;
import com.bravotec.yygamesdk.util.ResourceUtils;

import java.util.List;

/**
 * 会员中心/开通会员
 */
public class VipAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Used for every ResourceUtils lookup of layouts, drawables and view ids by name.
     */
    private Context context;
    private List<ResultVipBody> vipList;
    private OnVipActionListener listener;

    public VipAdapter(Context context) {
        this.context = context;
    }

    /**
     * On API 17 and above, start and end follow the layout direction (right-to-left puts the icon
     * on the right); below that, start is applied as left and end as right.
     */
    private void setCompoundDrawables(TextView textView, int start, int top, int end, int bottom) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
        }
    }

    public void setOnVipActionListener(OnVipActionListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the reference only; the caller must call notifyDataSetChanged after setting the list.
     */
    public void setVipList(List<ResultVipBody> vipList) {
        this.vipList = vipList;
    }

    @Override
    public int getCount() {
        return vipList == null ? 0 : vipList.size();
    }

    @Override
    public Object getItem(int position) {
        return vipList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VipViewHolder vipViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutId(context, "yy_vip_item"), null);
            vipViewHolder = new VipViewHolder(convertView);
            convertView.setTag(vipViewHolder);

            // Listeners are attached only at inflation, because recycled rows keep them and
            // identify their row through the tag set later in getView.
            vipViewHolder.payTv.setOnClickListener(this);
            vipViewHolder.receiveTv.setOnClickListener(this);
            vipViewHolder.ruleTv.setOnClickListener(this);
        } else {
            vipViewHolder = (VipViewHolder) convertView.getTag();
        }

        ResultVipBody vipBody = vipList.get(position);
        // Multiplication binds before string concatenation, so the product is shown, not two
        // digits joined: dayAmount 10 and memberDays 7 display 70 in orange.
        vipViewHolder.coinCountTv.setText(Html.fromHtml("开通会员，领<font color='#FD8822'>" + vipBody.getDayAmount() * vipBody.getMemberDays() + "</font>个赠币"));
        // A positive remainDays means an active membership: remaining days and renew wording, and
        // a receive label of "已领取" when isCollectable is "0". Without one, the label is always
        // "领取".
        if (vipBody.getRemainDays() > 0) {
            vipViewHolder.validityTv.setText("会员剩余天数：" + vipBody.getRemainDays() + "天");
            vipViewHolder.payTv.setText("立即续费");
            if (vipBody.getIsCollectable().equals("0")) {
                vipViewHolder.receiveTv.setText("已领取");
            } else {
                vipViewHolder.receiveTv.setText("领取");
            }
        } else {
            vipViewHolder.validityTv.setText("会员有效期：" + vipBody.getMemberDays() + "天");
            vipViewHolder.payTv.setText("立即开通");
            vipViewHolder.receiveTv.setText("领取");
        }

        vipViewHolder.realPriceTv.setText("¥" + vipBody.getRealPrice());

        // equals is called on the returned string, so every body must carry a non-null card type.
        if (vipBody.getCardType().equals("1")) {
            vipViewHolder.layoutBase.setBackgroundResource(ResourceUtils.getDrawableId(context, "yy_shape_orange_corner_dp5_border"));
            vipViewHolder.layoutTop.setBackgroundResource(ResourceUtils.getDrawableId(context, "yy_shape_pale_yellow_corner_top_dp5_bg"));
            vipViewHolder.typeTv.setText("7天会员");
            setCompoundDrawables(vipViewHolder.typeTv, ResourceUtils.getDrawableId(context, "yy_icon_vip_seven"), 0, 0, 0);
            vipViewHolder.payTv.setBackgroundResource(ResourceUtils.getDrawableId(context, "yy_shape_orange_corner_dp25_selector"));
            vipViewHolder.receiveTv.setBackgroundResource(ResourceUtils.getDrawableId(context, "yy_shape_orange_corner_br_dp5_selector"));
        } else {
            vipViewHolder.layoutBase.setBackgroundResource(ResourceUtils.getDrawableId(context, "yy_shape_green_corner_dp5_border"));
            vipViewHolder.layoutTop.setBackgroundResource(ResourceUtils.getDrawableId(context, "yy_shape_pale_green_corner_top_dp5_bg"));
            vipViewHolder.typeTv.setText("30天会员");
            setCompoundDrawables(vipViewHolder.typeTv, ResourceUtils.getDrawableId(context, "yy_icon_vip_thirty"), 0, 0, 0);
            vipViewHolder.payTv.setBackgroundResource(ResourceUtils.getDrawableId(context, "yy_shape_green_corner_dp25_selector"));
            vipViewHolder.receiveTv.setBackgroundResource(ResourceUtils.getDrawableId(context, "yy_shape_green_corner_br_dp5_selector"));
        }

        vipViewHolder.originalPriceTv.setText("原价" + vipBody.getOriginalPrice() + "元");
        vipViewHolder.coinDayTv.setText(vipBody.getDayAmount() + "个赠币/天");

        // Enabled state is set in both directions on every bind, because a recycled row may still
        // hold the previous position's state.
        if (vipBody.getIsRechargeable().equals("0")) {
            vipViewHolder.payTv.setEnabled(false);
        } else {
            vipViewHolder.payTv.setEnabled(true);
        }

        if (vipBody.getIsCollectable().equals("0")) {
            vipViewHolder.receiveTv.setEnabled(false);
        } else {
            vipViewHolder.receiveTv.setEnabled(true);
        }

        // The tags are refreshed on each bind so recycled rows report their current position; the
        // rule view needs no tag because onRule takes no position.
        vipViewHolder.payTv.setTag(position);
        vipViewHolder.receiveTv.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The ids are resolved by name on each click and compared with the clicked view's id.
        if (view.getId() == ResourceUtils.getViewId(context, "pay_tv")) {
            if (listener != null) {
                // Unboxes the Integer position stored by getView.
                listener.onPay((int) view.getTag());
            }
        } else if (view.getId() == ResourceUtils.getViewId(context, "receive_tv")) {
            if (listener != null) {
                listener.onReceive((int) view.getTag());
            }
        } else if (view.getId() == ResourceUtils.getViewId(context, "rule_tv")) {
            if (listener != null) {
                listener.onRule();
            }
        }
    }

    class VipViewHolder {
        LinearLayout layoutBase, layoutTop;
        TextView coinCountTv;
        TextView validityTv;
        TextView realPriceTv;
        TextView typeTv;
        TextView ruleTv;
        TextView originalPriceTv;
        TextView payTv;
        TextView coinDayTv;
        TextView receiveTv;

        public VipViewHolder(View view) {
            layoutBase = view.findViewById(ResourceUtils.getViewId(context, "base_layout"));
            layoutTop = view.findViewById(ResourceUtils.getViewId(context, "top_layout"));
            coinCountTv = view.findViewById(ResourceUtils.getViewId(context, "coin_count_tv"));
            validityTv = view.findViewById(ResourceUtils.getViewId(context, "validity_tv"));
            realPriceTv = view.findViewById(ResourceUtils.getViewId(context, "real_price_tv"));
            typeTv = view.findViewById(ResourceUtils.getViewId(context, "type_tv"));
            ruleTv = view.findViewById(ResourceUtils.getViewId(context, "rule_tv"));
            originalPriceTv = view.findViewById(ResourceUtils.getViewId(context, "original_price_tv"));
            payTv = view.findViewById(ResourceUtils.getViewId(context, "pay_tv"));
            coinDayTv = view.findViewById(ResourceUtils.getViewId(context, "coin_day_tv"));
            receiveTv = view.findViewById(ResourceUtils.getViewId(context, "receive_tv"));

            // setFlags replaces all paint flags, so anti-aliasing is included here and turned back
            // on for ruleTv after underline alone is set.
            originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            ruleTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            ruleTv.getPaint().setAntiAlias(true);
        }
    }

    public interface OnVipActionListener {
        void onPay(int position);

        void onReceive(int position);

        void onRule();
    }
}
