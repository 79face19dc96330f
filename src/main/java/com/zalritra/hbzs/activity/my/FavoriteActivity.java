/*
 * Shows the user's favorited goods as a paged list, lets the user open one, and in edit mode mark
 * items and delete them in bulk. Each page is fetched by a POST whose parsed result reaches the
 * handler as a what=1 message; the handler appends the page, tags each item with a "select" flag
 * of "0", advances page and tells the footer whether more pages exist. Edit mode lives in the
 * public static ISEDIT together with the edit label and footer bar, and the adapter is refreshed
 * after each change. Marking goes through click, which flips an item's flag, and footDeleteAll
 * reads those flags.
 */
package com.zalritra.hbzs.activity.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.ListViewInterface;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.adapter.my.FavoriteAdapter;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.HttpUtil;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_favorite)
public class FavoriteActivity extends BaseActivity implements View.OnClickListener, ListViewInterface.Callback{

	@ViewInject(R.id.favorite_listview)
	private ListView listView;
	@ViewInject(R.id.favorite_back)
	private ImageView back;
	@ViewInject(R.id.favorite_edit)
	private TextView edit;

	@ViewInject(R.id.foot_layout)
	private LinearLayout footLayout;

	@ViewInject(R.id.foot_cancel)// 底部取消的按钮
	private RelativeLayout cancel;

	@ViewInject(R.id.dalete_all)// 底部全部删除的按钮
	private RelativeLayout delete;

	@ViewInject(R.id.null_data)
	private LinearLayout null_data;

	/**
	 * Static, so it outlives this screen; onDestroy resets it to false so the next opening starts
	 * out of edit mode.
	 */
	public static boolean ISEDIT = false;

	private SmartRefreshLayout refreshLayout;
	private JSONArray list = new JSONArray();
	private FavoriteAdapter favoriteAdapter;
	/**
	 * Next page to request, starting at 1; only the handler advances it, after a page arrives.
	 */
	private int page = 1;

	public static void openActivity(Context context) {
		Intent intent = new Intent(context, FavoriteActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
		back.setOnClickListener(this);
		edit.setOnClickListener(this);
		delete.setOnClickListener(this);
		cancel.setOnClickListener(this);
		footLayout = (LinearLayout) findViewById(R.id.foot_layout);
		favoriteAdapter = new FavoriteAdapter(this, list, this);
		listView.setAdapter(favoriteAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Position i indexes list directly because the adapter was constructed over this
				// same array.
				JSONObject item = list.getJSONObject(i);
				GoodsDetailActivity.openActivity(FavoriteActivity.this, item.getString("goodId"));
			}
		});
		// 消失
		footLayout.setVisibility(View.GONE);

		initRefresh();
		loaderData(page);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ISEDIT = false;
		edit.setText("编辑");
		footLayout.setVisibility(View.GONE);
		favoriteAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.favorite_back:
				finish();
				break;
			case R.id.favorite_edit:
				// Toggles edit mode: the label switches between 编辑 and 完成 and the delete footer is
				// shown only while editing; the adapter redraw follows in both branches.
				if (ISEDIT) {
					ISEDIT = false;
					edit.setText("编辑");
					footLayout.setVisibility(View.GONE);
				} else {
					ISEDIT = true;
					edit.setText("完成");
					footLayout.setVisibility(View.VISIBLE);
				}
				favoriteAdapter.notifyDataSetChanged();
				break;
			case R.id.foot_cancel:
				// Cancel leaves edit mode whatever the current state, without resetting any select
				// flags.
				ISEDIT = false;
				edit.setText("编辑");
				footLayout.setVisibility(View.GONE);
				favoriteAdapter.notifyDataSetChanged();
				break;
			case R.id.dalete_all:
				footDeleteAll();
				break;
			default:
				break;
		}
	}

	@Override
	public void click(View view) {
		// The tag must hold the row position as an Integer; the flag flips "0" to "1" on one tap
		// and back on the next, and no redraw is requested here.
		int position = (int) view.getTag();
		JSONObject item = list.getJSONObject(position);
		if (item.getString("select").equals("0")) {
			item.put("select", "1");
		} else {
			item.put("select", "0");
		}
		list.set(position, item);
	}

	// 批量删除
	private void footDeleteAll() {
		// First collects the goodIds of items flagged "1", then removes entries with those ids
		// from the local list, then asks the server to delete the same ids; the list changes
		// before the request, without waiting for its outcome.
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < list.size(); i ++) {
			JSONObject item = list.getJSONObject(i);
			if (item.getString("select").equals("1")) {
				ids.add(item.getString("goodId"));
			}
		}
		for (int i = 0; i < ids.size(); i ++) {
			for (int j = 0; j < list.size(); j ++) {
				if (list.getJSONObject(j).getString("goodId").equals(ids.get(i))) {
					list.remove(j);
				}
			}
		}
		HttpUtil.goodFolderDelete(this, handler, ids);
		// Shows the empty placeholder once nothing is left.
		if (list.size() < 1) {
			null_data.setVisibility(View.VISIBLE);
		}
		favoriteAdapter.notifyDataSetChanged();
	}

	private void loaderData(int page) {
		String url;
		// Config.ismall picks the endpoint: 1 uses GOOD_FOLDER_INDEX, any other value
		// MALL_FOLDER_INDEX.
		if (Config.ismall == 1) {
			url = Config.GOOD_FOLDER_INDEX;
		} else {
			url = Config.MALL_FOLDER_INDEX;
		}
		UIUtil.showLoadingDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		// The page number is sent as the offset parameter, e.g. "2" for the second page.
		params.put("offset", page + "");
		params.put("userId", Config.user.getUserId() + "");
		params.put("sequence", Config.SEQUENCE);
		params.put("city", Config.CITY);
		XUtil.Post(url, new Gson().toJson(params), new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				JSONObject jsonObject = JSONObject.parseObject(result);
				int code = jsonObject.getInteger("code");
				String message = jsonObject.getString("message");
				// Only a 200 code with a live handler forwards the result object; otherwise the
				// server's message is toasted. The loading dialog is closed on this path and on
				// network error.
				if (code == 200) {
					if (handler != null) {
						Message msg = new Message();
						msg.obj = jsonObject.getJSONObject("result");
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						Toast.makeText(FavoriteActivity.this, "" + message, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(FavoriteActivity.this, "" + message, Toast.LENGTH_LONG).show();
				}
				UIUtil.closeLoadingDialog();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				Toast.makeText(FavoriteActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
				UIUtil.closeLoadingDialog();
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
					JSONObject jsonObject = (JSONObject) msg.obj;
					int total = jsonObject.getInteger("pageTotal");
					JSONArray array = jsonObject.getJSONArray("folderGoods");
					// The list is cleared only while page is still 1, i.e. on the first response,
					// because the step below advances page before later loads.
					if (page == 1) {
						list.clear();
					}
					// Example: with pageTotal 3, the first response moves page to 2 and the second
					// to 3, both keeping load-more open; the third finds 3 not below 3 and marks
					// loading finished.
					if (page < total) {
						page = page + 1;
						refreshLayout.setLoadmoreFinished(false);
					} else {
						refreshLayout.setLoadmoreFinished(true);
					}
					// 插入属性
					for (int i = 0; i < array.size(); i ++) {
						JSONObject item = array.getJSONObject(i);
						item.put("select", "0");
						array.set(i, item);
					}
					list.addAll(array);
					if (list.size() < 1) {
						null_data.setVisibility(View.VISIBLE);
					}
					refreshLayout.finishLoadmore();
					refreshLayout.finishRefresh();
					favoriteAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	};

	private void initRefresh() {
		// Pull-down refresh is off; only the load-more footer fetches data, requesting the page
		// the handler last advanced to.
		refreshLayout.setEnableRefresh(false);
		refreshLayout.setRefreshFooter(new ClassicsFooter(this));
		refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshLayout) {
				loaderData(page);
				refreshLayout.finishLoadmore();
			}
		});
	}

}
