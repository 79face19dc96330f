/*
 * Binds a list of ZsalBean decoration cases to RecyclerView rows inflated from item_zsal_list.
 * onCreateViewHolder inflates a row and caches its views, and onBindViewHolder loads the cover
 * image, writes name, area, style and house name, and sets a click handler on the row container.
 * By default a tap starts CircleDetailsActivity with the case id. If an OnItemClickListener has
 * been set before a row is bound, that listener replaces the default and receives the position
 * instead.
 */
package com.zalritra.hbzs.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.circle.CircleDetailsActivity;
import com.zalritra.hbzs.bean.ZsalBean;
import com.sunfusheng.glideimageview.progress.GlideApp;

import java.util.List;

/**
 * 装饰案例适配器
 */

public class ZsalAdapter extends RecyclerView.Adapter<ZsalAdapter.ViewHolder> {

    private Context context;
    private List<ZsalBean> list;
    /**
     * Stays null until setOnItemClickListener is called, and is read only while a row is being
     * bound.
     */
    private OnItemClickListener mOnClickListener;

    public ZsalAdapter(Context context, List<ZsalBean> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Attach is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_zsal_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // position is final so both click handlers capture the position this row had when it was
        // bound.
        final ZsalBean bean = list.get(position);
        //设置图片
        GlideApp.with(context)
                .load(bean.getCoverImg())
                .error(R.mipmap.ic_default_rect_short)
                .placeholder(R.mipmap.ic_default_rect_short)
                .into(holder.image);
        // The area check below calls equals on getArea(), so a bean with a null area throws during
        // binding.
        holder.title.setText(bean.getName());
        // The ㎡ suffix is added only to a non-empty area. Example: 120 shows as 120㎡; an empty
        // area clears the text.
        if (!bean.getArea().equals("")) {
            holder.area.setText(bean.getArea() + "㎡");
        } else {
            holder.area.setText("");
        }
        holder.styles.setText(bean.getStyleName());
        holder.bedroom.setText(bean.getHouseName());

        //点击跳详情
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳装饰详情页面(caseId)
                Intent intent = new Intent(context, CircleDetailsActivity.class);
                intent.putExtra("caseId", bean.getCaseId());
                context.startActivity(intent);
            }
        });
        // Runs after the default listener is set, and a view keeps only its last click listener,
        // so when a listener is present the detail screen is no longer opened from this row. Rows
        // bound before the setter was called keep the default until they are bound again.
        if (mOnClickListener != null) {
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickListener.onClick(position);
                }
            });
        }

    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Takes effect only for rows bound after this call, since the check happens in
     * onBindViewHolder.
     */
    public void setOnItemClickListener(ZsalAdapter.OnItemClickListener itemClickListener){
        mOnClickListener = itemClickListener;
    }

    public interface OnItemClickListener{
        void onClick(int postion);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout container;
        ImageView image;
        TextView title, area, styles, bedroom;

        public ViewHolder(View itemView) {
            super(itemView);
            // The ll_zsal view in item_zsal_list must be a RelativeLayout, or this cast throws.
            container = (RelativeLayout) itemView.findViewById(R.id.ll_zsal);
            image = (ImageView) itemView.findViewById(R.id.img_zsal);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            area = (TextView) itemView.findViewById(R.id.tv_area);
            styles = (TextView) itemView.findViewById(R.id.tv_styles);
            bedroom = (TextView) itemView.findViewById(R.id.tv_bedoom);
        }
    }
}
