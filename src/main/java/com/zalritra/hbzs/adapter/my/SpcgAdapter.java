/*
 * Fills an adapter view with goods from a fastjson array. Each row shows a centre-cropped logo,
 * the name and a single price. Config.ismall picks the price field each time a row is bound. Rows
 * are inflated once and reused through the ViewHolder stored in the view tag. The adapter sets no
 * click handling.
 */
package com.zalritra.hbzs.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.util.Config;
import com.sunfusheng.glideimageview.GlideImageView;

public class SpcgAdapter extends BaseAdapter {

    private Context context;
    private JSONArray list;

    public SpcgAdapter(Context context, JSONArray jsonArray) {
        super();
        this.context = context;
        this.list = jsonArray;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers read entries from their own array rather
        // than through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holer = null;
        if (view != null) {
            holer = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_spcg_list, null);
            holer = new ViewHolder(view);
            view.setTag(holer);
        }
        fillValue(position, holer);
        return view;
    }

    private void fillValue(int position, ViewHolder holer) {
        JSONObject jsonObject = list.getJSONObject(position);
        holer.name.setText(jsonObject.getString("goodName"));
        // An ismall of 0 selects "marketPrice", and any other value selects "inPrice". This is the
        // reverse test of FavoriteAdapter, which checks for 1: an ismall of 2 shows "inPrice" here
        // but "marketPrice" there.
        if(Config.ismall==0){
            holer.price.setText("￥ " +jsonObject.getString("marketPrice")  );
        }
        else
        {
            holer.price.setText("￥ " +jsonObject.getString("inPrice")  );
        }

        // The scale type is set before each load, so every reused view crops the image to fill its
        // bounds.
        holer.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holer.image.loadImage(jsonObject.getString("logo"), R.mipmap.ic_default_square);

    }


    /**
     * Caches the image, name and price views of one row, looked up once per inflate.
     */
    static class ViewHolder{
        GlideImageView image;
        TextView name;
        TextView price;

        ViewHolder(View view){
            image = (GlideImageView) view.findViewById(R.id.itme_spcg_image);
            name = (TextView) view.findViewById(R.id.itme_spcg_name);
            price = (TextView) view.findViewById(R.id.itme_spcg_jhj);
        }
    }
}
