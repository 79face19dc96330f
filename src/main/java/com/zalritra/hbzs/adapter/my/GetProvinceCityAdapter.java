/*
 * Renders one level of a province, city and area picker from a fastjson array. The type value
 * chooses the key each row shows: 1 reads "province", 2 "city" and 3 "area". Rows are inflated
 * once and reused through a ViewHolder kept in the view tag.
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

public class GetProvinceCityAdapter extends BaseAdapter{
	
	private Context context;
	
	private JSONArray list;
	
	/**
	 * Fixed for the adapter's lifetime. Values other than 1, 2 or 3 leave the row title as
	 * inflated or as last bound.
	 */
	private int type;
	
	public GetProvinceCityAdapter(Context context, JSONArray list,int type) {
		super();
		this.context = context;
		this.list = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (itemView != null) {
			viewHolder = (ViewHolder)itemView.getTag();
		} else {
			itemView = LayoutInflater.from(context).inflate(R.layout.itme_get_province_city, null);
			viewHolder = new ViewHolder(itemView);
			itemView.setTag(viewHolder);
		}
		fillValue(position,viewHolder);
		return itemView;
	}
	
	private void fillValue(int postion,ViewHolder vh) {
		JSONObject jObject = list.getJSONObject(postion);
		// The branch is picked by type alone, so every row of one adapter reads the same key.
		if (type == 1) {
			vh.title.setText(jObject.getString("province"));
		}else if (type == 2) {
			vh.title.setText(jObject.getString("city"));
		}
		else if (type == 3) {
			vh.title.setText(jObject.getString("area"));
			// Only type 3 hides the right-side image; types 1 and 2 do not touch its visibility.
			vh.rightImage.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Caches the title and right-side image found once per inflated row.
	 */
	static  class ViewHolder {
		ImageView rightImage;
		TextView title;
		ViewHolder(View view){
			rightImage = (ImageView)view.findViewById(R.id.right_img);
			title = (TextView)view.findViewById(R.id.title);
		}
		
	}

}
