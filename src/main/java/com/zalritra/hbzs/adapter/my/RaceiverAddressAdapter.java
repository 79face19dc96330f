/*
 * Lists delivery addresses from a fastjson array. Each row shows the name, the phone, the joined
 * province, city, area and address, a selection checkbox and a default checkbox. The checked row
 * comes from the select id given at construction or, when that is empty, from each entry's own
 * "select" field. Delete, edit and default-checkbox clicks all go to the shared callback, with the
 * row position as the view's tag. The adapter changes no data itself.
 */
package com.zalritra.hbzs.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.ListViewInterface;
import com.zalritra.hbzs.R;

public class RaceiverAddressAdapter extends BaseAdapter implements View.OnClickListener{
	private Context context;

	private JSONArray list;

	/**
	 * The "adId" to show as selected. The constructor overwrites this default, and fillValue calls
	 * length() on it, so it must not be null.
	 */
	private String select = "";

	private ListViewInterface.Callback callback;

	public RaceiverAddressAdapter(Context context, JSONArray list,
								  ListViewInterface.Callback callback, String select) {
		super();
		this.context = context;
		this.list = list;
		this.callback = callback;
		this.select = select;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int postion) {
		return list.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int postion, View itemView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (itemView != null) {
			viewHolder = (ViewHolder)itemView.getTag();
		}else {
			itemView = LayoutInflater.from(context).inflate(R.layout.item_raceiver_address, null);
			viewHolder = new ViewHolder(itemView);
			itemView.setTag(viewHolder);
		}
		fillValue(postion,viewHolder);
		return itemView;
	}

	private void fillValue(int postion,ViewHolder holder) {
		JSONObject json = list.getJSONObject(postion);
		holder.username.setText(json.getString("username"));
		holder.phone.setText(json.getString("phone"));
		// The four parts are joined with no separator. For example, "A", "B", "C" and "D" show as
		// "ABCD".
		holder.addressInfo.setText(json.getString("province") + json.getString("city") + json.getString("area") + json.getString("address"));

		// A non-empty select value is matched against each row's "adId". Otherwise the row's own
		// "select" flag decides.
		if(select.length()>0){
			// The comparison is by exact string: with select "12", only the entry whose "adId" is
			// "12" is checked.
			if(json.getString("adId").equals(select)){
				holder.select.setChecked(true);
			}
			else
			{
				holder.select.setChecked(false);
			}
		}
		else
		{
			if(json.getString("select").equals("1")){
				holder.select.setChecked(true);
			}
			else
			{
				holder.select.setChecked(false);
			}
		}

		// An "isDef" of "1" checks the default box; any other value clears it.
		if (json.getString("isDef").equals("1")) {
			holder.defaultCheck.setChecked(true);
		}else {
			holder.defaultCheck.setChecked(false);
		}

		// The select checkbox gets no listener here; only delete, edit and default taps reach the
		// callback.
		holder.delete.setOnClickListener(this);
		holder.delete.setTag(postion);
		holder.edit.setOnClickListener(this);
		holder.edit.setTag(postion);
		holder.defaultCheck.setOnClickListener(this);
		holder.defaultCheck.setTag(postion);
	}

	/**
	 * One handler serves three views. The callback gets the clicked view unchanged and must tell
	 * delete, edit and default apart itself.
	 */
	public void onClick(View view){
		this.callback.click(view);
	}

	/**
	 * Caches the seven child views of one address row, found once per inflate.
	 */
	static  class ViewHolder {
		TextView username;
		CheckBox select;
		TextView phone;
		TextView addressInfo;
		ImageView delete;
		ImageView edit;
		CheckBox defaultCheck;
		ViewHolder(View itemView){
			this.username = ((TextView)itemView.findViewById( R.id.username));
			this.select = ((CheckBox)itemView.findViewById( R.id.itme_select));
			this.phone = ((TextView)itemView.findViewById( R.id.phone));
			this.addressInfo = ((TextView)itemView.findViewById( R.id.address_info));
			this.delete = ((ImageView)itemView.findViewById( R.id.delete));
			this.edit = ((ImageView)itemView.findViewById( R.id.edit));
			this.defaultCheck = ((CheckBox)itemView.findViewById( R.id.itme_default));
		}
	}

}
