/*
 * Lists purchase orders from a fastjson array, one row per order. A row shows the logo, name, unit
 * price, quantity, totals, order time and a status label with up to two action buttons. The
 * "status" string selects the label text, its colour and which buttons appear. Button clicks pass
 * through this adapter's onClick to the MyClickListener, with the row position in the button's tag
 * so the listener can find the order. Images are loaded through GlideApp, with a square
 * placeholder that is also used on error.
 */
package com.zalritra.hbzs.adapter.my;

import android.content.Context;
import android.graphics.Color;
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

public class GoodsPurchaseOrderAdapter extends BaseAdapter implements View.OnClickListener{
	/**
	 * Receives clicks from both action buttons. Implementers tell the buttons apart by the view
	 * passed in and read the Integer position from its tag.
	 */
	public interface MyClickListener{
		void click(View view);
	}

	/**
	 * Child views of one order row, looked up once when the row is inflated and then reused from
	 * the tag.
	 */
	class ViewHolder {
		 ImageView logo;
		 TextView title,price,num,numTotal,priceTotal,state,orderTime,leftButton,rightButton;
	}

	private Context context;
	private JSONArray list;
	private MyClickListener mListener;

	public GoodsPurchaseOrderAdapter(Context context, JSONArray list, MyClickListener listener){
		this.context = context;
		this.list = list;
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be built before data arrives.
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
		if (itemView == null) {
			viewHolder = new ViewHolder();
			// Passing parent with false applies the row's layout params from the list without
			// attaching the row; the list view attaches it itself.
			itemView = LayoutInflater.from(context).inflate(R.layout.item_goods_purchase_order, parent, false);
			viewHolder.logo = (ImageView)itemView.findViewById(R.id.img_logo);
			viewHolder.title = (TextView)itemView.findViewById(R.id.tv_title);
			viewHolder.price = (TextView)itemView.findViewById(R.id.tv_price);
			viewHolder.num = (TextView)itemView.findViewById(R.id.tv_num);
			viewHolder.state = (TextView)itemView.findViewById(R.id.tv_state);
			viewHolder.numTotal = (TextView)itemView.findViewById(R.id.tv_num_total);
			viewHolder.priceTotal = (TextView)itemView.findViewById(R.id.tv_price_total);
			viewHolder.orderTime = (TextView)itemView.findViewById(R.id.tv_order_time);
			viewHolder.leftButton = (TextView)itemView.findViewById(R.id.tv_state1);
			viewHolder.rightButton = (TextView)itemView.findViewById(R.id.tv_state2);
			itemView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)itemView.getTag();
		}
		// This lookup sits outside the try, so an error here reaches the caller; only the binding
		// below is guarded.
		JSONObject jsonObject = list.getJSONObject(position);
		// An exception while binding, such as a null "status" reaching the switch, is printed and
		// not rethrown.
		try {
			GlideApp.with(context).load(jsonObject.getString("logo"))
					.placeholder(R.mipmap.ic_default_square)
					.error(R.mipmap.ic_default_square).into(viewHolder.logo);
			viewHolder.title.setText(jsonObject.getString("goodName"));
			viewHolder.price.setText("￥"+jsonObject.getString("price"));
			viewHolder.num.setText("×"+jsonObject.getString("num"));
			viewHolder.orderTime.setText("交易时间："+jsonObject.getString("createTime"));
			viewHolder.numTotal.setText("共"+jsonObject.getString("num")+"件");
			viewHolder.priceTotal.setText("实付￥"+jsonObject.getString("totalPrice"));
			// Status "0" shows an orange label with only the left button, reading "取消订单", and "1"
			// shows an orange label with no buttons. "2" shows only the right button, reading
			// "确认收货". "3" shows a grey label with both buttons, "删除" on the left and "再次购买" on the
			// right. "4" and "5" show a grey label with only the left "删除" button. Any other value
			// leaves the label and buttons as they were.
			switch (jsonObject.getString("status")){
				case "0":
					viewHolder.state.setText("待付款");
					viewHolder.state.setTextColor(Color.parseColor("#ff8b00"));
					viewHolder.leftButton.setText("取消订单");
					viewHolder.leftButton.setVisibility(View.VISIBLE);
					viewHolder.rightButton.setVisibility(View.GONE);
					break;
				case "1":
					viewHolder.state.setText("待发货");
					viewHolder.state.setTextColor(Color.parseColor("#ff8b00"));
					viewHolder.leftButton.setVisibility(View.GONE);
					viewHolder.rightButton.setVisibility(View.GONE);
					break;
				case "2":
					viewHolder.state.setText("待收货");
					viewHolder.state.setTextColor(Color.parseColor("#ff8b00"));
					viewHolder.leftButton.setVisibility(View.GONE);
					viewHolder.rightButton.setText("确认收货");
					viewHolder.rightButton.setVisibility(View.VISIBLE);
					break;
				case "3":
					viewHolder.state.setText("交易成功");
					viewHolder.state.setTextColor(Color.parseColor("#666666"));
					viewHolder.leftButton.setText("删除");
					viewHolder.leftButton.setVisibility(View.VISIBLE);
					viewHolder.rightButton.setText("再次购买");
					viewHolder.rightButton.setVisibility(View.VISIBLE);
					break;
				case "4":
					viewHolder.state.setText("已取消订单");
					viewHolder.state.setTextColor(Color.parseColor("#666666"));
					viewHolder.leftButton.setText("删除");
					viewHolder.leftButton.setVisibility(View.VISIBLE);
					viewHolder.rightButton.setVisibility(View.GONE);
					break;
				case "5":
					viewHolder.state.setText("删除");
					viewHolder.state.setTextColor(Color.parseColor("#666666"));
					viewHolder.leftButton.setText("删除");
					viewHolder.leftButton.setVisibility(View.VISIBLE);
					viewHolder.rightButton.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Listeners and tags are set after the try, so the buttons stay wired even when binding
		// threw. The tags are rewritten on every bind because rows are recycled.
		viewHolder.leftButton.setOnClickListener(this);
		viewHolder.leftButton.setTag(position);
		viewHolder.rightButton.setOnClickListener(this);
		viewHolder.rightButton.setTag(position);
		return itemView;
	}

	/**
	 * Forwards each button click unchanged to the listener given at construction.
	 */
	@Override
	public void onClick(View view) {
		mListener.click(view);
	}
}
