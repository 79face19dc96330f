/*
 * Shows decoration packages from a fastjson array in a ListView, each row with a booking button
 * whose taps go to a callback the caller supplies. getView inflates itme_zztc or reuses the tagged
 * ViewHolder, then fillValue writes the image, title, overview, price and view count. Which image
 * field is used depends on the hosting Context: shareLogo when it is exactly ZztcActivity, logo
 * otherwise. The adapter itself listens to every booking button and passes the tapped view on,
 * with its row position in the tag.
 */
package com.zalritra.hbzs.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.ListViewInterface;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.home.ZztcActivity;
import com.sunfusheng.glideimageview.GlideImageView;

//装饰套餐适配器
public class ZztcAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private JSONArray list;
    /**
     * Must be non-null before any booking button is tapped, because onClick calls it directly.
     */
    private ListViewInterface.Callback mCallback;

    public ZztcAdapter(Context context, JSONArray list, ListViewInterface.Callback callback) {
        this.context = context;
        this.list = list;
        this.mCallback = callback;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View contentView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (contentView != null) {
            holder = (ViewHolder) contentView.getTag();
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.itme_zztc, null);
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        }
        // Runs on both new and recycled rows, so the image, text and button tag always match
        // position i.
        fillValue(i, holder);
        return contentView;
    }

    private void fillValue(int i, ViewHolder mholder) {
        JSONObject jsonObject = list.getJSONObject(i);

        // The classes are compared exactly, so a subclass of ZztcActivity or a wrapping Context
        // takes the logo branch.
        if (context.getClass() == ZztcActivity.class) {
            mholder.image.loadImage(jsonObject.getString("shareLogo"), R.mipmap.ic_default_rect);
        } else {
            mholder.image.loadImage(jsonObject.getString("logo"), R.mipmap.ic_default_rect);
        }
        mholder.title.setText(jsonObject.getString("combo"));
        mholder.overview.setText(jsonObject.getString("overview"));
        mholder.price.setText(jsonObject.getString("price"));
        mholder.lookCount.setText(jsonObject.getString("lookCount"));
        // The row's booking button reports its row position to the callback through the tag.
        mholder.apply.setTag(i);
        // All rows share this one listener, so setting it again on a recycled row just replaces
        // the same instance.
        mholder.apply.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The callback can get the row index with (Integer) view.getTag(), since fillValue stored
        // the position there.
        mCallback.click(view);
    }

    static class ViewHolder {
        GlideImageView image;
        TextView title;
        TextView overview;
        TextView price;
        TextView lookCount;
        TextView apply;

        /**
         * Looks up all six row views once, so recycled rows skip findViewById.
         */
        ViewHolder(View contentView) {
            image = (GlideImageView) contentView.findViewById(R.id.itme_zztc_image);
            title = (TextView) contentView.findViewById(R.id.itme_zztc_tctitle);
            overview = (TextView) contentView.findViewById(R.id.itme_zztc_tcjs);
            price = (TextView) contentView.findViewById(R.id.itme_zztc_tcjg);
            lookCount = (TextView) contentView.findViewById(R.id.lookcount);
            apply = (TextView) contentView.findViewById(R.id.itme_zztc_yy);
        }
    }

}
