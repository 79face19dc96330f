/*
 * Shows a paged list of designers fetched from Config.DESIGN, and opens DesignerDetailsActivity
 * with the tapped row's designerId and name. request posts the page number, user id, sequence and
 * city as JSON. On code 200 it hands the returned array to handler, which runs on the main thread
 * and updates the list. The fields page and pages are shared between the network callback and
 * handler: the callback stores the server's page total, and handler advances page after each load.
 * Pull-to-refresh resets page to 1, and load-more reuses whatever page handler left.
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
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.adapter.home.TeamDesignAdapter;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.LinkedHashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *   所有团队页面
 */
@ContentView(R.layout.activity_team_design)
public class TeamDesignActivity extends BaseActivity {

     @ViewInject(R.id.lv_team)
     private ListView lv_team;
     @ViewInject(R.id.empty)
     private View     mEmptyLayout;
     @ViewInject(R.id.refreshLayout)
     private SmartRefreshLayout refreshLayout;
     /**
      * Backing list shared with TeamDesignAdapter; it is only modified in place, so the adapter
      * always sees current rows.
      */
     private JSONArray list_team_design = new JSONArray();
     private TeamDesignAdapter adapter;
     private String title   = "";
     /**
      * The next page to request, 1-based; handler increments it after each successful load.
      */
     private int    page    = 1;
     /**
      * Total page count from the last response's result.pageTotal.
      */
     private int    pages   = 1;
     private String userId  = "";

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // Used only as the action bar title.
          title = getIntent().getStringExtra("title");
          setActionBarTitle(title);
          initView();
          initRefresh();
          // The first load always requests page 1.
          request(handler, page);
     }

     private void initView() {
          // Read once here and reused by every request this screen makes; empty when logged out.
          if(Config.user != null) {
               userId = Config.user.getUserId();
          } else {
               userId = "";
          }
          adapter = new TeamDesignAdapter(this, list_team_design);
          lv_team.setAdapter(adapter);
          lv_team.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position maps straight to list_team_design because the list has no
                    // header rows.
                    JSONObject jsonObject = list_team_design.getJSONObject(position);
                    DesignerDetailsActivity.openActivity(TeamDesignActivity.this, jsonObject.getString("designerId"),
                                                         jsonObject.getString("name"));
               }
          });
     }

     private void initRefresh() {
          // Load-more fires on its own when the list is scrolled to the bottom.
          refreshLayout.setEnableAutoLoadmore(true);
          refreshLayout.setRefreshHeader(new ClassicsHeader(this));
          refreshLayout.setRefreshFooter(new ClassicsFooter(this));
          refreshLayout.setOnRefreshListener(new OnRefreshListener() {
               @Override
               public void onRefresh(RefreshLayout refreshLayout) {
                    page = 1;
                    request(handler, page);

                    // The pull indicator is closed as soon as the request is sent. The loading
                    // dialog shown in request covers the wait, and handler finishes both
                    // indicators again when data arrives.
                    refreshLayout.finishRefresh();
               }
          });
          refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
               @Override
               public void onLoadmore(RefreshLayout refreshLayout) {
                    // page was already advanced by handler after the previous load, so this
                    // fetches the following page.
                    request(handler, page);

                    refreshLayout.finishLoadmore();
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
                         JSONArray list = (JSONArray) msg.obj;
                         // A first-page load replaces all rows and shows the empty view only when
                         // the server returned none. Later pages only append.
                         if (page == 1) {
                              list_team_design.clear();
                              if (list.size() < 1) {
                                   mEmptyLayout.setVisibility(View.VISIBLE);
                              } else {
                                   mEmptyLayout.setVisibility(View.INVISIBLE);
                              }
                         } else {
                              mEmptyLayout.setVisibility(View.INVISIBLE);
                         }
                         list_team_design.addAll(list);
                         // page is compared before it is incremented. With pages = 3, loading page
                         // 3 leaves 3 <= 3, so page becomes 4 and load-more stays on. The next
                         // load requests page 4, then 4 > 3 marks load-more finished.
                         if (page <= pages) {
                              page++;
                              refreshLayout.setLoadmoreFinished(false);
                         } else {
                              refreshLayout.setLoadmoreFinished(true);
                         }
                         // Both indicators are finished, whichever gesture started the load.
                         refreshLayout.finishLoadmore();
                         refreshLayout.finishRefresh();
                         adapter.notifyDataSetChanged();
                         break;
               }
          }
     };

     /**
      * The parameters shadow the fields of the same names, so the page sent is the value passed
      * in, not whatever the field holds when the response arrives.
      */
     private void request(final Handler handler, int page) {
          UIUtil.showLoadingDialog(this);
          LinkedHashMap<Object, Object> params = new LinkedHashMap<>();

          // The "offset" value is the page number as a string, e.g. page 2 sends "2".
          params.put("offset", page + "");
          params.put("userId", userId);
          params.put("sequence", Config.SEQUENCE);
          params.put("city", Config.CITY);
          // LinkedHashMap keeps insertion order, so Gson writes the keys in the order they were
          // put.
          String json = new Gson().toJson(params);
          XUtil.Post(Config.DESIGN, json, new MyCallBack<String>() {
               @Override
               public void onSuccess(String result) {
                    super.onSuccess(result);
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    int code = jsonObject.getInteger("code");
                    String msg = jsonObject.getString("message");
                    // These fields are read before the code is checked, so every response handled
                    // here is expected to contain result.pageTotal and result.designers.
                    pages = jsonObject.getJSONObject("result").getInteger("pageTotal");
                    JSONArray list = jsonObject.getJSONObject("result").getJSONArray("designers");
                    if (code == 200) {
                         if(handler != null) {
                              Message message = handler.obtainMessage(Config.WHAT_LOAD_SUCCESS);
                              message.obj = list;
                              handler.sendMessage(message);
                         } else {
                              Toast.makeText(TeamDesignActivity.this, msg + "", Toast.LENGTH_LONG).show();
                         }
                    } else {
                         Toast.makeText(TeamDesignActivity.this, msg + "", Toast.LENGTH_LONG).show();
                    }

                    // The loading dialog closes after any parsed response; failed requests close
                    // it in onError instead.
                    UIUtil.closeLoadingDialog();
               }

               @Override
               public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    UIUtil.closeLoadingDialog();
                    Toast.makeText(TeamDesignActivity.this, ex.getMessage() + "", Toast.LENGTH_LONG).show();
               }
          });
     }

     /**
      * Only the title is passed; the user id is taken from Config.user when the screen builds its
      * view.
      */
     public static void openActivity(Context context, String title) {
          Intent intent = new Intent(context, TeamDesignActivity.class);
          intent.putExtra("title", title);
          context.startActivity(intent);
     }
}
