/*
 * Binds shopping-cart entries from a fastjson array to rows. Each row shows the logo, name, unit
 * price and quantity, a selection checkbox, and decrease and increase buttons. Rows are inflated
 * once, and their child views are cached in a ViewHolder in the view tag. The adapter only
 * displays state. The checkbox and both buttons forward clicks to the callback with the row
 * position as tag, and changes to "num" or "select" in the array appear when the list is redrawn.
 */
package com.zalritra.hbzs.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.ListViewInterface;
import com.zalritra.hbzs.R;
import com.sunfusheng.glideimageview.GlideImageView;

public class ShoppingCartAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private ListViewInterface.Callback mCallback;
    /**
     * Every element needs "logo", "goodName", "price", "num" and "select". getCount reads size()
     * with no null check, so the array must be non-null.
     */
    private JSONArray list;

    public ShoppingCartAdapter(Context context, JSONArray list,
                               ListViewInterface.Callback callback) {
        super();
        this.context = context;
        this.list = list;
        this.mCallback = callback;
    }

    public int getCount()
    {
        return this.list.size();
    }

    public Object getItem(int position)
    {
        return this.list.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View itemView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        if (itemView != null)
        {
            viewHolder = (ViewHolder)itemView.getTag();
        }
        else
        {
            // With a null parent, the layout params on the row's XML root are not applied by the
            // inflater.
            itemView = LayoutInflater.from(this.context).inflate(R.layout.itme_shoppingcart, null);
            viewHolder = new ViewHolder(itemView);
            itemView.setTag(viewHolder);
        }
        fillValue(position,viewHolder);
        return itemView;
    }
    private void fillValue(int position, ViewHolder viewHolder)
    {
        JSONObject jsonObject = this.list.getJSONObject(position);
        viewHolder.image.loadImage(jsonObject.getString("logo"), R.mipmap.ic_default_rect);
        viewHolder.title.setText(jsonObject.getString("goodName"));
        viewHolder.price.setText("￥" +jsonObject.getString("price")  );
        // Quantity is shown as the raw string. The decrease and increase buttons only forward
        // clicks, so the number changes only when "num" in the array changes and the list redraws.
        viewHolder.quantity.setText(jsonObject.getString("num"));
        // Only the exact string "1" checks the box; "0", "true" or any other value leaves it
        // unchecked.
        if (jsonObject.getString("select").equals("1")) {
            viewHolder.select.setChecked(true);

        } else {
            viewHolder.select.setChecked(false);
        }
        viewHolder.select.setOnClickListener(this);
        // Tags are rewritten on every bind so a recycled row reports its current position, not the
        // one it was first built for.
        viewHolder.select.setTag(position);
        viewHolder.decreaseButton.setOnClickListener(this);
        viewHolder.decreaseButton.setTag(position);
        viewHolder.increaseButton.setOnClickListener(this);
        viewHolder.increaseButton.setTag(position);
    }

    /**
     * All three controls share this handler. The callback gets the clicked view and reads the
     * Integer position from its tag.
     */
    public void onClick(View view)
    {
        this.mCallback.click(view);
    }

    /**
     * Holds the seven child views of a cart row, found once when the row is inflated.
     */
    static class ViewHolder
    {
        GlideImageView image;
        TextView title;
        CheckBox select;
        TextView price;
        TextView decreaseButton;
        TextView increaseButton;
        TextView quantity;

        ViewHolder(View view)
        {
            this.image = (GlideImageView)view.findViewById(
                    R.id.image);
            this.title = ((TextView)view.findViewById(
                    R.id.title));
            this.select = ((CheckBox)view.findViewById(
                    R.id.itme_select));
            this.price = ((TextView)view.findViewById(
                    R.id.itme_Price
            ));
            this.decreaseButton = ((TextView)view.findViewById(
                    R.id.itme_jian
            ));
            this.increaseButton = ((TextView)view.findViewById(R.id.itme_jia)

            );
            this.quantity = ((TextView)view.findViewById(R.id.itme_num)

            );
        }
    }
}
