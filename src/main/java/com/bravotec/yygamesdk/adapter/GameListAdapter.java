/*
 * Shows a list of games. Each row gets an icon loaded from its URL through ImageLoader, with a
 * default drawable used as placeholder and on error. It also shows the name, player count, package
 * size and total reward. A four- or five-star rating string is picked at random on each bind, and
 * an enter button forwards the row position to the listener. Rows are inflated or recycled with a
 * holder kept in the view tag, and ids are looked up by name through ResourceUtils.
 */
package com.bravotec.yygamesdk.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravotec.yygamesdk.R;
import com.bravotec.yygamesdk.bean.result.ResultGameBody;
import com.bravotec.yygamesdk.image.ImageLoader;
import com.bravotec.yygamesdk.util.ResourceUtils;

import java.util.List;
import java.util.Random;

/**
 * 功能：大厅游戏佳作列表适配器
 **/
public class GameListAdapter extends BaseAdapter {

    private List<ResultGameBody.Data> items;
    private Context context;
    private Random random;
    private GameListItemClickListener itemClickListener;

    public GameListAdapter(Context context) {
        this.context = context;
        random = new Random();
    }

    public void setItemClickListener(GameListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(List<ResultGameBody.Data> items) {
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
        GameListViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutId(context,"yy_game_item"),null);
            holder = new GameListViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (GameListViewHolder) convertView.getTag();
        }
        final ResultGameBody.Data  item = items.get(position);
        // The placeholder and error images come from the generated R class rather than a by-name
        // lookup.
        ImageLoader.with(context)
                .load(item.getIcon_url())
                .placeholder(R.drawable.yy_icon_def)
                .error(R.drawable.yy_icon_def)
                .into(holder.gameIcon);
        holder.nameText.setText(item.getName());
        // Numbers are shown with unit suffixes; for example, a user count of 12 shows as "12万" and
        // a pack size of 300 as "300M".
        holder.playerText.setText(item.getUser_count()+"万");
        holder.sizeText.setText(item.getPack_size()+"M");
        // Converted to a String first because setText given an int would treat it as a string
        // resource id.
        holder.awardText.setText(String.valueOf(item.getTotal_reward()));
        // 星级，4-5星
        int star = random.nextInt(2)+4;
        if(star > 4){
            holder.starText.setText("★★★★★");
        }else{
            // Html.fromHtml draws four stars in the default colour and the fifth in grey #C8C8C8
            // through a font tag.
            holder.starText.setText(Html.fromHtml("★★★★<font color='#C8C8C8'>★</font>"));
        }
        // A new listener is set on each bind so the captured position matches the item now shown
        // in a recycled row.
        holder.enterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    class GameListViewHolder {
        ImageView gameIcon;
        TextView nameText;
        TextView playerText;
        TextView sizeText;
        TextView awardText;
        TextView starText;
        TextView enterText;

        public GameListViewHolder(View view){
            gameIcon = view.findViewById(ResourceUtils.getViewId(context,"game_iv"));
            nameText = view.findViewById(ResourceUtils.getViewId(context,"name_tv"));
            playerText = view.findViewById(ResourceUtils.getViewId(context,"player_tv"));
            sizeText = view.findViewById(ResourceUtils.getViewId(context,"size_tv"));
            awardText = view.findViewById(ResourceUtils.getViewId(context,"award_tv"));
            starText = view.findViewById(ResourceUtils.getViewId(context,"star_tv"));
            enterText = view.findViewById(ResourceUtils.getViewId(context,"enter_tv"));
        }
    }

    public interface GameListItemClickListener{
        void onItemClick(int position);
    }

}
