/*
 * Picks a province, city and area by stacking copies of this screen, chosen by the "type" extra: 1
 * lists provinces, 2 the cities of provinceCode, 3 the areas of cityCode. Each copy POSTs the two
 * codes, and the handler replaces the list with the response's "data" array. Tapping at levels 1
 * and 2 opens the next level with request code 4 and remembers the tapped name; at level 3 the
 * area is returned with result code 4. On the way back each level adds its own name, so the first
 * screen returns province, city and area together.
 */
package com.zalritra.hbzs.activity.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.adapter.my.GetProvinceCityAdapter;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.XUtil;

import java.util.LinkedHashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_getprovincecity)
public class GetProvinceCityActivity extends BaseActivity {

	@ViewInject(R.id.listview)
	private ListView listView;

	/**
	 * Default endpoint, also kept when type is none of 1, 2 or 3.
	 */
	String requestUrl = Config.APP_ROVINCES;

	int regionType;

	String provinceCode = "";

	String cityCode = "";

	String provinceName = "",cityName="";

	GetProvinceCityAdapter adapter;

	private JSONArray list = new JSONArray();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle("选择地区");

		Intent intent = getIntent();
		// type arrives as a string; Integer.parseInt throws if it is missing or not a number.
		regionType = Integer.parseInt(intent.getStringExtra("type"));

		if (regionType == 1) {
			requestUrl = Config.APP_ROVINCES;
		} else if (regionType == 2) {
			provinceCode = intent.getStringExtra("provinceCode");
			requestUrl = Config.APP_CITIES;
		} else if (regionType == 3) {
			requestUrl = Config.APP_AREAS;
			cityCode = intent.getStringExtra("cityCode");
		}

		adapter = new GetProvinceCityAdapter(this, list, regionType);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				// The tapped name is stored before the child starts because onActivityResult needs
				// it to build the reply.
				JSONObject item = list.getJSONObject(position);
				if (regionType == 1) {
					intent = new Intent(GetProvinceCityActivity.this, GetProvinceCityActivity.class);
					intent.putExtra("type", "2");
					intent.putExtra("provinceCode", item.getString("provinceCode"));
					intent.putExtra("cityCode", "");
					provinceName = item.getString("province");
					startActivityForResult(intent, 4);
				} else if (regionType == 2) {
					intent = new Intent(GetProvinceCityActivity.this, GetProvinceCityActivity.class);
					intent.putExtra("type", "3");
					intent.putExtra("provinceCode", "");
					intent.putExtra("cityCode", item.getString("cityCode"));
					cityName = item.getString("city");
					startActivityForResult(intent, 4);
				} else if (regionType == 3) {
					intent = new Intent();
					intent.putExtra("area", item.getString("area"));
					setResult(4, intent);
					finish();
				}
			}
		});
		loaderData();
	}

	private void loaderData() {
		LinkedHashMap<String,String> params = new LinkedHashMap<>();
		// Unused codes stay empty strings, so level 1 sends {"provinceCode":"","cityCode":""}.
		params.put("provinceCode",provinceCode);
		params.put("cityCode",cityCode);
		String json = new Gson().toJson(params);
		XUtil.Post(requestUrl, json,new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				JSONObject jsonObject = JSONObject.parseObject(result);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = jsonObject.getJSONArray("data");
				handler.sendMessage(msg);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				Toast.makeText(GetProvinceCityActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1: {
					JSONArray array = (JSONArray) msg.obj;
					// Each response replaces the list rather than appending, as this screen loads
					// a single response.
					list.clear();
					list.addAll(array);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4) {
			// A child closed without setResult delivers null data, so this screen stays open and
			// the user can choose again.
			if (data != null) {
				if (regionType == 1) {
					Intent intent = new Intent();
					intent.putExtra("province", provinceName);
					// Level 1 forwards city and area from level 2's reply, which already carries
					// level 3's area.
					intent.putExtra("city", data.getStringExtra("city"));
					intent.putExtra("area", data.getStringExtra("area"));
					setResult(4, intent);
					finish();
				} else if (regionType == 2) {
					Intent intent = new Intent();
					intent.putExtra("city", cityName);
					intent.putExtra("area", data.getStringExtra("area"));
					setResult(4, intent);
					finish();
				}
			}
		}
	}
}
