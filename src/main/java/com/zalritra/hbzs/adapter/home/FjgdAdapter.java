/*
 * Binds a JSON array of nearby work sites to rows with a cover image, a site name, an address, a
 * view count, a house-type and area line, and an icon for the work stage. Rows are inflated once
 * and their views are cached in a tagged holder. Each row is then rebound for its position inside
 * a try block that logs any failure.
 */
package com.zalritra.hbzs.adapter.home;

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
import com.sunfusheng.glideimageview.progress.GlideApp;

public class FjgdAdapter extends BaseAdapter {
    private Context context;
    private JSONArray lists;

    public FjgdAdapter(Context context, JSONArray lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows.
        return lists != null ? lists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated against the parent without attaching, so the row gets the list's layout
            // params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fjgd, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.address = (TextView) convertView.findViewById(R.id.tv_adress);
            holder.style = (TextView) convertView.findViewById(R.id.tv_style);
            holder.lookCount = (TextView) convertView.findViewById(R.id.tv_lll);
            holder.typeImage = (ImageView) convertView.findViewById(R.id.img_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // If any step throws, the stack trace is printed and the rest of the binding is skipped,
        // so a recycled row can show parts of an earlier site.
        try {
            JSONObject jsonObject = lists.getJSONObject(position);
            // The image request follows the adapter's context and shows the default square while
            // loading or after an error.
            GlideApp.with(context)
                    .load(jsonObject.getString("avatar"))
                    .placeholder(R.mipmap.ic_default_square)
                    .error(R.mipmap.ic_default_square)
                    .into(holder.image);
            holder.name.setText(jsonObject.getString("workName"));
            holder.address.setText(jsonObject.getString("address"));
            holder.lookCount.setText(jsonObject.getString("lookCount"));
            // Joins two fields with a middle dot and a square-metre unit, so houseName "A" and
            // acreage "120" give "A · 120m²".
            holder.style.setText(jsonObject.getString("houseName") + " · " + jsonObject.getString("acreage") + "m²");
            // A switch on a null string throws NullPointerException, so a missing workState lands
            // in the catch and leaves the previous stage icon in place.
            switch (jsonObject.getString("workState")) {
                case "0":
                    holder.typeImage.setImageResource(R.mipmap.ic_wks);
                    break;
                case "1":
                    holder.typeImage.setImageResource(R.mipmap.ic_qianqi);
                    break;
                case "2":
                    holder.typeImage.setImageResource(R.mipmap.ic_sgz);
                    break;
                case "3":
                    holder.typeImage.setImageResource(R.mipmap.ic_sw);
                    break;
                case "4":
                    holder.typeImage.setImageResource(R.mipmap.ic_wg);
                    break;
                // Any code outside 0 to 4 shows the same icon as stage 0.
                default:
                    holder.typeImage.setImageResource(R.mipmap.ic_wks);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView name;
        TextView address;
        TextView style;
        TextView lookCount;
        ImageView typeImage;
    }
}
