/*
 * Renders design-case rows from a JSONArray, each showing a cover, name, "/area㎡", style and
 * "/houseName". A tap on a row opens CircleDetailsActivity with the item's caseId. All binding
 * runs inside one try block, so an item with a missing key stops binding at that point and the
 * stack trace is printed. A null array counts as an empty list.
 */
package com.zalritra.hbzs.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.circle.CircleDetailsActivity;
import com.sunfusheng.glideimageview.progress.GlideApp;

public class SjfaAdapter extends BaseAdapter {
    private Context context;
    private JSONArray list;

    public SjfaAdapter(Context context, JSONArray list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null array gives zero rows, so getView never reads from it.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Throws if the array is null.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_zsal_height_list, viewGroup, false);
            holder.container = view.findViewById(R.id.ll_zsal);
            holder.coverImage = view.findViewById(R.id.img_zsal);
            holder.titleText = view.findViewById(R.id.tv_title);
            holder.areaText = view.findViewById(R.id.tv_area);
            holder.styleText = view.findViewById(R.id.tv_styles);
            holder.bedroomText = view.findViewById(R.id.tv_bedoom);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        try {
            // Declared final so the click handler can read caseId when the tap happens.
            final JSONObject jsonObject = list.getJSONObject(i);
            GlideApp.with(context).load(jsonObject.getString("coverImg"))
                    .placeholder(R.mipmap.ic_default_rect)
                    .error(R.mipmap.ic_default_rect).into(holder.coverImage);

            holder.titleText.setText(jsonObject.getString("name"));
            // An empty area or house name clears its label, so a recycled row shows nothing stale.
            if (!jsonObject.getString("area").equals("")) {
                // For example, an area of "120" gives "/120㎡".
                holder.areaText.setText("/" + jsonObject.getString("area") + "\u33a1");
            } else {
                holder.areaText.setText("");
            }
            holder.styleText.setText(jsonObject.getString("styleName"));
            // Same as the area label, but without a unit. "A" becomes "/A".
            if (!jsonObject.getString("houseName").equals("")) {
                holder.bedroomText.setText("/" + jsonObject.getString("houseName"));
            } else {
                holder.bedroomText.setText("");
            }

            // A new handler is attached on every bind, so a recycled row opens its current item.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CircleDetailsActivity.class);
                    // String concatenation turns a missing caseId into the text "null" rather than
                    // passing a null extra.
                    intent.putExtra("caseId",""+jsonObject.getString("caseId"));
                    context.startActivity(intent);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Holds the row's views, filled once when the row is inflated.
     */
    class ViewHolder {
        RelativeLayout container;
        ImageView coverImage;
        TextView titleText, areaText, styleText, bedroomText;
    }
}
