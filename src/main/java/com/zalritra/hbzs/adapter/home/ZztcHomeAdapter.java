/*
 * Binds ZztcBean decoration packages to RecyclerView rows inflated from item_zztc_home, showing a
 * logo, package title and price. onCreateViewHolder inflates a row and caches its views, and
 * onBindViewHolder fills them. Only when an OnItemClickListener has been set does the row
 * container report its position on tap. Without a listener, this adapter gives the rows no click
 * handler.
 */
package com.zalritra.hbzs.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritra.hbzs.R;
import com.zalritra.hbzs.bean.ZztcBean;
import com.sunfusheng.glideimageview.progress.GlideApp;

import java.util.List;

/**
 * 装修套餐适配器
 */
public class ZztcHomeAdapter extends RecyclerView.Adapter<ZztcHomeAdapter.ViewHolder> {

    private Context context;
    private List<ZztcBean> list;
    /**
     * Read only in onBindViewHolder, so rows bound before setOnItemClickListener have no handler
     * until they are bound again.
     */
    private OnItemClickListener mOnClickListener;

    public ZztcHomeAdapter(Context context, List<ZztcBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Attach is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_zztc_home, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ZztcHomeAdapter.ViewHolder holder, final int position) {
        // position is final so the click handler captures the position the row had when it was
        // bound.
        final ZztcBean bean = list.get(position);
        //设置图片
        GlideApp.with(context)
                .load(bean.getLogo())
                .error(R.mipmap.ic_default_rect_short)
                .placeholder(R.mipmap.ic_default_rect_short)
                .into(holder.logo);
        // The price check below calls equals on getPrice(), so a bean with a null price throws
        // during binding.
        holder.title.setText(bean.getCombo());
        // The price is written into the tv_area view; an empty price clears it.
        if (!bean.getPrice().equals("")) {
            holder.price.setText(bean.getPrice());
        } else {
            holder.price.setText("");
        }

        //点击跳详情
        if (mOnClickListener != null) {
            // A new listener is created on each bind, and it replaces the one left by the row's
            // previous position.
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

    public interface OnItemClickListener {
        void onClick(int position);
    }

    /**
     * Affects only rows bound after this call, since the listener check happens in
     * onBindViewHolder.
     */
    public void setOnItemClickListener(ZztcHomeAdapter.OnItemClickListener itemClickListener) {
        mOnClickListener = itemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView logo;
        TextView title, price;

        public ViewHolder(View itemView) {
            super(itemView);
            // The ll_zztc view in item_zztc_home must be a RelativeLayout, or this cast throws.
            container = (RelativeLayout) itemView.findViewById(R.id.ll_zztc);
            logo = (ImageView) itemView.findViewById(R.id.img_logo);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            price = (TextView) itemView.findViewById(R.id.tv_area);
        }
    }
}
