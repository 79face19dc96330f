/*
 * Shows the goods of an order being submitted, one fastjson object per row. Each row has an image,
 * a numbered label, the name, the quantity, the unit price and a total. Rows are inflated once and
 * reused through a ViewHolder kept in the view's tag. The adapter sets no click listeners.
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
import com.sunfusheng.glideimageview.progress.GlideApp;

public class OrderAdapter extends BaseAdapter  {
	/**
	 * Child views of one row, looked up once when the row is inflated.
	 */
	class ViewHolder {
		ImageView goodImage;
		TextView orderLabel,goodName,num,numTotal,price,priceTotal;
	}

	private Context context;
	private JSONArray list;
	public OrderAdapter(Context context, JSONArray list){
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return list != null ? list.size() : 0;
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
		if(itemView == null){
			viewHolder = new ViewHolder();
			// Inflating with parent and false applies the list's layout params without attaching
			// the row.
			itemView = LayoutInflater.from(context).inflate(R.layout.item_order_submit, parent, false);
			viewHolder.goodImage = (ImageView)itemView.findViewById(R.id.img_good);
			viewHolder.orderLabel = (TextView)itemView.findViewById(R.id.tv_order);
			viewHolder.goodName = (TextView)itemView.findViewById(R.id.tv_good_name);
			viewHolder.num = (TextView)itemView.findViewById(R.id.tv_num);
			viewHolder.numTotal = (TextView)itemView.findViewById(R.id.tv_num_total);
			viewHolder.price = (TextView)itemView.findViewById(R.id.tv_price);
			viewHolder.priceTotal = (TextView)itemView.findViewById(R.id.tv_price_total);
			itemView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)itemView.getTag();
		}
		JSONObject jsonObject = list.getJSONObject(position);
		try {
			GlideApp.with(context).load(jsonObject.getString("logo"))
					.placeholder(R.mipmap.ic_default_square)
					.error(R.mipmap.ic_default_square).into(viewHolder.goodImage);
			// The label is 1-based: position 0 shows "订单1" and position 2 shows "订单3".
			viewHolder.orderLabel.setText("订单"+(position+1));
			viewHolder.goodName.setText(jsonObject.getString("goodName"));
			// "num" appears twice per row: here as the bare value and below inside "共…件", so "3"
			// shows "3" and "共3件".
			viewHolder.num.setText(jsonObject.getString("num"));
			viewHolder.numTotal.setText("共"+jsonObject.getString("num")+"件");
			viewHolder.price.setText("￥"+jsonObject.getString("price"));
			viewHolder.priceTotal.setText("合计：￥"+jsonObject.getString("totalPrice"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return itemView;
	}
}
