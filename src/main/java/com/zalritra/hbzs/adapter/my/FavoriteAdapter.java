/*
 * Binds a fastjson array of favorite goods to list rows. Each row is inflated once, and its child
 * views are cached in a ViewHolder stored as the row's tag. A row shows a logo, a name and a
 * price, read from "inPrice" or "marketPrice" depending on Config.ismall. It also shows a checkbox
 * whose visibility follows the static FavoriteActivity.ISEDIT flag and whose checked state follows
 * the entry's "select" field. Checkbox clicks go to the supplied callback, with the row position
 * in the checkbox tag, so the callback handles any change of selection.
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
import com.zalritra.hbzs.activity.my.FavoriteActivity;
import com.zalritra.hbzs.util.Config;
import com.sunfusheng.glideimageview.GlideImageView;

public class FavoriteAdapter extends BaseAdapter implements View.OnClickListener{
	private Context context;
	
	/**
	 * The caller's array reference is kept, not copied. Each element is read as a JSONObject with
	 * "logo", "goodName", "inPrice", "marketPrice" and "select" keys.
	 */
	private JSONArray list;

    private ListViewInterface.Callback callback;
	
	
	public FavoriteAdapter(Context context, JSONArray list,
                           ListViewInterface.Callback callback) {
		super();
		this.context = context;
		this.list = list;
        this.callback = callback;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled row already carries its ViewHolder from an earlier inflate, so the
		// findViewById lookups run only once per row view.
		if (itemView != null) {
			viewHolder = (ViewHolder)itemView.getTag();
		} else {
			itemView = LayoutInflater.from(context).inflate(R.layout.itme_favorite, null);
			viewHolder = new ViewHolder(itemView);
			itemView.setTag(viewHolder);
		}
		fillValue(position,viewHolder);
		return itemView;
	}
	
	private void fillValue(int position,ViewHolder viewHolder) {
		JSONObject jsonObject = list.getJSONObject(position);
		viewHolder.image.loadImage(jsonObject.getString("logo"), R.mipmap.ic_default_rect);
		viewHolder.title.setText(jsonObject.getString("goodName"));
		// An ismall of exactly 1 shows "inPrice"; 0 or any other value shows "marketPrice".
		if(Config.ismall==1){
			viewHolder.price.setText("￥"+jsonObject.getString("inPrice"));
		}
		else
		{
			viewHolder.price.setText("￥"+jsonObject.getString("marketPrice"));
		}

        // ISEDIT is read on every bind, so toggling it changes the rows only when the list redraws
        // them.
        if(FavoriteActivity.ISEDIT){
            viewHolder.select.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.select.setVisibility(View.GONE);
        }

		// Only the exact string "1" checks the box. fastjson's getString returns null for a
		// missing key, so every entry needs a "select" value here.
		if(jsonObject.getString("select").equals("1")){
			viewHolder.select.setChecked(true);
		}
		else
		{
			viewHolder.select.setChecked(false);
		}
        viewHolder.select.setOnClickListener(this);
        // The position tag is rewritten on each bind because row views are recycled, so a click
        // always reports the row currently shown.
        viewHolder.select.setTag(position);
	}

    /**
     * Every checkbox click is forwarded unchanged; the callback reads the Integer position from
     * view.getTag().
     */
    public void onClick(View view){
        callback.click(view);

    }
	
	/**
	 * Holds the child views of one row so rebinding a recycled row needs no further lookups.
	 */
	static class ViewHolder
	{
		GlideImageView image;
		TextView title;
		CheckBox select;
		TextView price;
		TextView extraText;

		ViewHolder(View view){
			this.image = ((GlideImageView)view.findViewById( R.id.image));
			this.title = ((TextView)view.findViewById( R.id.title));
			this.select = ((CheckBox)view.findViewById( R.id.itme_select));
			this.price = ((TextView)view.findViewById( R.id.itme_Price));
		}
	}
}
