/*
 * Shows a paged grid of VR items fetched from Config.VR with targetType "1105", using the same
 * page, pages and handler scheme as the other list screens. Tapping an item opens WebViewActivity,
 * either on the item's vrUrl or on a query built from its vrId. The adapter calls click with the
 * tapped position in the view's tag. That toggles the item's collect state through COLLECT_CREATE
 * or COLLECT_CANCEL, and on success only the local "collect" field is patched. onStart reloads
 * from page 1 when Config.IS_LOGIN_CHANGE_STATE is set, and each request reads Config.user at send
 * time, so a reload uses the current user id.
 */
package com.zalritra.hbzs.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.ListViewInterface;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.activity.WebViewActivity;
import com.zalritra.hbzs.activity.login.LoginActivity;
import com.zalritra.hbzs.adapter.home.ModelRoomVRAdapter;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.LinkedHashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_vr)
public class VRActivity extends BaseActivity implements ListViewInterface.Callback{

     @ViewInject(R.id.gv_vr)
     private GridView gv_vr;
     @ViewInject(R.id.refreshLayout)
     private RefreshLayout   refreshLayout;
     @ViewInject(R.id.empty)
     private View            mEmptyLayout;
     /**
      * Receives this activity as its ListViewInterface.Callback, which is how taps on an item's
      * collect control reach click.
      */
     ModelRoomVRAdapter vrAdapter;
     private String title;
     /**
      * The next page to request, 1-based; handler increments it while pages remain.
      */
     private int    page  = 1;
     /**
      * Total page count from the last successful response's result.pageTotal.
      */
     private int    pages = 1;
     /**
      * Backing list shared with vrAdapter; edited in place, and patched by the collect callbacks.
      */
     private JSONArray list_vr = new JSONArray();

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          title = getIntent().getStringExtra("title");
          setActionBarTitle(title);
          initRefresh();
          vrAdapter = new ModelRoomVRAdapter(this, list_vr, this);
          gv_vr.setAdapter(vrAdapter);
          gv_vr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    JSONObject jsonObject = list_vr.getJSONObject(position);
                    // An empty vrUrl opens the built-in page with the room name, "VR", a query
                    // such as "targetId=42&targetType=1105" for vrId "42", and "1". Any other
                    // value is opened directly as a URL.
                    if (jsonObject.getString("vrUrl").equals("")) {
                         WebViewActivity.openActivity(VRActivity.this, jsonObject.getString("roomName"), "VR", "targetId="
                                                                                                              + jsonObject.getString("vrId") + "&targetType=1105", "1");
                    } else {
                         WebViewActivity.openActivity(VRActivity.this, jsonObject.getString("vrUrl"));
                    }
               }
          });
          // Runs after the adapter is set, so the handler can notify it. This load already uses
          // the current login, so a pending login change must not make onStart load page 1 again.
          Config.IS_LOGIN_CHANGE_STATE = false;
          request(handler, page);
     }

     private void initRefresh() {
          refreshLayout.setRefreshHeader(new ClassicsHeader(this));
          refreshLayout.setRefreshFooter(new ClassicsFooter(this));
          refreshLayout.setOnRefreshListener(new OnRefreshListener() {
               @Override
               public void onRefresh(RefreshLayout refreshLayout) {
                    page = 1;
                    request(handler, page);

                    // The pull indicator closes at once; the loading dialog and handler cover the
                    // actual wait.
                    refreshLayout.finishRefresh();
               }
          });
          refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
               @Override
               public void onLoadmore(RefreshLayout refreshLayout) {
                    // page was advanced by handler after the last load, so this asks for the
                    // following page.
                    request(handler, page);

                    refreshLayout.finishLoadmore();
               }
          });
     }

     private void request(final Handler handler, int page) {
          UIUtil.showLoadingDialog(this);
          LinkedHashMap<Object, Object> params = new LinkedHashMap<>();
          // The user is read at request time, so a reload after login sends the new id. Logged-out
          // requests send an empty string.
          if (Config.user != null) {
               params.put("userId", Config.user.getUserId());
          } else {
               params.put("userId", "");
          }
          params.put("offset", page + "");
          // The same "1105" is used in the web query built for items without a vrUrl.
          params.put("targetType", "1105");
          params.put("sequence", Config.SEQUENCE);
          params.put("city", Config.CITY);
          String json = new Gson().toJson(params);
          XUtil.Post(Config.VR, json, new MyCallBack<String>() {
               @Override
               public void onSuccess(String result) {
                    super.onSuccess(result);
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    int code = jsonObject.getInteger("code");
                    // The list endpoint's error text is read from "msg", while the collect
                    // endpoints read "message".
                    String msg = jsonObject.getString("msg");
                    // pages and the list are parsed only on code 200, so a failed response leaves
                    // page, pages and the grid as they were.
                    if (code == 200) {
                         pages = jsonObject.getJSONObject("result").getInteger("pageTotal");
                         JSONArray list = jsonObject.getJSONObject("result").getJSONArray("vr");
                         if (handler != null) {
                              Message message = handler.obtainMessage(Config.WHAT_LOAD_SUCCESS);
                              message.obj = list;
                              handler.sendMessage(message);
                         } else {
                              Toast.makeText(VRActivity.this, msg + "", Toast.LENGTH_LONG).show();
                         }
                    } else {
                         Toast.makeText(VRActivity.this, msg + "", Toast.LENGTH_LONG).show();
                    }

                    UIUtil.closeLoadingDialog();
               }

               @Override
               public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    UIUtil.closeLoadingDialog();
                    Toast.makeText(VRActivity.this, ex.getMessage() + "", Toast.LENGTH_LONG).show();
               }
          });
     }

     @SuppressLint("HandlerLeak")
     private Handler handler = new Handler() {
          @Override
          public void handleMessage(Message msg) {
               super.handleMessage(msg);
               switch (msg.what) {
                    case Config.WHAT_LOAD_SUCCESS:
                         JSONArray data = (JSONArray) msg.obj;
                         if (page == 1) {
                              list_vr.clear();
                              if (data.size() < 1) {
                                   mEmptyLayout.setVisibility(View.VISIBLE);
                              } else {
                                   mEmptyLayout.setVisibility(View.INVISIBLE);
                              }
                         } else {
                              mEmptyLayout.setVisibility(View.INVISIBLE);
                         }
                         // The strict comparison stops at the last page. With pages = 3, loading
                         // page 1 moves page to 2 with load-more on. Loading page 3 leaves 3 < 3
                         // false, so load-more is marked finished and page stays 3.
                         if (page < pages) {
                              page++;
                              refreshLayout.setLoadmoreFinished(false);
                         } else {
                              refreshLayout.setLoadmoreFinished(true);
                         }
                         // The data is appended after a page-1 clear, so a refresh replaces the
                         // rows while later pages extend them.
                         list_vr.addAll(data);
                         refreshLayout.finishLoadmore();
                         refreshLayout.finishRefresh();
                         // The adapter holds list_vr itself, so notifying it is enough to redraw
                         // the grid.
                         vrAdapter.notifyDataSetChanged();
                         break;
               }
          }
     };

     @Override
     protected void onStart() {
          super.onStart();
          // The flag is cleared before the reload, so one login change causes one reload however
          // often the screen is restarted.
          if (Config.IS_LOGIN_CHANGE_STATE) {
               Config.IS_LOGIN_CHANGE_STATE = false;
               page = 1;
               request(handler, page);
          }
     }

     public static void openActivity(Context context, String title) {
          Intent mIntent = new Intent(context, VRActivity.class);
          mIntent.putExtra("title", title);
          context.startActivity(mIntent);
     }

     /**
      * Expects the adapter to have put the item's position as an Integer tag on the tapped view;
      * the cast fails otherwise.
      */
     @Override
     public void click(View v) {
          if (Config.user != null) {
               int position = (int) v.getTag();
               // "1" means already collected, so the tap cancels it. Any other value, including
               // "0", creates a collection.
               if (list_vr.getJSONObject(position).getString("collect").equals("1")) {
                    collectCancel(list_vr.getJSONObject(position).getString("vrId"), position);
               } else {
                    collect(list_vr.getJSONObject(position).getString("vrId"), position);
               }
          } else {
               // Logged-out taps send the user to LoginActivity without changing any item.
               Toast.makeText(this, "请登陆后再关注", Toast.LENGTH_SHORT).show();
               startActivity(new Intent(this, LoginActivity.class));
          }
     }

     /**
      * Uses Config.user without a null check; click only calls this when a user is logged in.
      */
     private void collect(String link_id, final int position) {
          LinkedHashMap<Object, Object> params = new LinkedHashMap<>();
          params.put("targetId", link_id);
          params.put("targetType", Config.VRYBJ);
          params.put("city", Config.CITY);
          params.put("userId", Config.user.getUserId());
          params.put("sequence", Config.SEQUENCE);
          String json = new Gson().toJson(params);
          XUtil.Post(Config.COLLECT_CREATE, json, new MyCallBack<String>() {
               @Override
               public void onSuccess(String result) {
                    super.onSuccess(result);
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    int code = jsonObject.getInteger("code");
                    String mas = jsonObject.getString("message");
                    if (code == 200) {
                         // position is fixed at tap time. If the list was refreshed meanwhile, it
                         // indexes whatever item sits there now.
                         JSONObject object = list_vr.getJSONObject(position);
                         // Only the local "collect" field is changed, so the grid updates without
                         // reloading the page.
                         object.put("collect", "1");
                         list_vr.set(position, object);
                         vrAdapter.notifyDataSetChanged();
                         Toast.makeText(VRActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                         Toast.makeText(VRActivity.this, mas + "", Toast.LENGTH_LONG).show();
                    }
               }

               @Override
               public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    Toast.makeText(VRActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
               }
          });
     }

     /**
      * Mirrors collect against COLLECT_CANCEL, and on success sets "collect" to "0" at the same
      * tap-time position.
      */
     private void collectCancel(String link_id, final int position) {
          LinkedHashMap<Object, Object> params = new LinkedHashMap<>();
          params.put("targetId", link_id);
          params.put("targetType", Config.VRYBJ);
          params.put("city", Config.CITY);
          params.put("userId", Config.user.getUserId());
          params.put("sequence", Config.SEQUENCE);
          String json = new Gson().toJson(params);
          XUtil.Post(Config.COLLECT_CANCEL, json, new MyCallBack<String>() {
               @Override
               public void onSuccess(String result) {
                    super.onSuccess(result);
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    int code = jsonObject.getInteger("code");
                    String mas = jsonObject.getString("message");
                    if (code == 200) {
                         JSONObject object = list_vr.getJSONObject(position);
                         // After this change the next tap on the item takes the create path again.
                         object.put("collect", "0");
                         list_vr.set(position, object);
                         vrAdapter.notifyDataSetChanged();
                         Toast.makeText(VRActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                         Toast.makeText(VRActivity.this, mas + "", Toast.LENGTH_LONG).show();
                    }
               }

               @Override
               public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    Toast.makeText(VRActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
               }
          });
     }
}
