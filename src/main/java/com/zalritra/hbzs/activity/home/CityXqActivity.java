/*
 * Lets the user pick a district of a city, or the whole city, and checks whether service is open
 * there. The city name arrives as an intent extra and becomes the first row, and request fetches
 * the city's regions and appends their names after it. Tapping a row sends the city and that row's
 * name to checkCity, which returns the server's showCity and parameterCity to the caller as the
 * activity result. When the region is not open, a dialog says the user will be sent to
 * headquarters, and the same result is returned only after its confirm button.
 */
package com.zalritra.hbzs.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.adapter.home.CityXqAdapter;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CityXqActivity extends BaseActivity {

    ListView listView;
    CityXqAdapter adapter;
    private View mEmptyLayout;
    private JSONArray regions = new JSONArray();
    private String city = "";
    /**
     * Row labels: index 0 is the city itself and the regions follow in server order, so a tapped
     * position maps straight to a label. For example, regions A and B give the rows [city, A, B].
     */
    private List<String> list_xq = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_xq);
        setActionBarTitle("城市选择");

        city = getIntent().getStringExtra("city");
        list_xq.add(city);
        listView = (ListView) findViewById(R.id.lv_xq);
        mEmptyLayout = findViewById(R.id.empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the row's label as the region, so row 0 sends the city name as its own
                // region.
                checkCity(city, list_xq.get(position));
            }
        });
        // Called only here, so the region names are appended once.
        request();
    }

    private void request() {
        UIUtil.showLoadingDialog(this);
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("sequence", Config.SEQUENCE);
        map.put("city", city);
        String json = new Gson().toJson(map);
        XUtil.Post(Config.CITY_XQ, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject parse = JSONObject.parseObject(result);
                Integer code = parse.getInteger("code");
                String msg = parse.getString("message");
                if (code == 200) {
                    regions = parse.getJSONObject("result").getJSONArray("regions");
                    // With no regions the empty view is shown and no adapter is set, so even the
                    // city row is not listed.
                    if (regions.size() < 1) {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        for (int i = 0; i < regions.size(); i++) {
                            JSONObject jsonObject = regions.getJSONObject(i);
                            list_xq.add(jsonObject.getString("region"));
                        }
                        mEmptyLayout.setVisibility(View.INVISIBLE);
                        // The adapter is created only after all names are added, so it sees the
                        // full list.
                        adapter = new CityXqAdapter(CityXqActivity.this, list_xq);
                        listView.setAdapter(adapter);
                    }
                } else {
                    Toast.makeText(CityXqActivity.this, msg + "", Toast.LENGTH_LONG).show();
                }
                // The loading dialog closes for every code.
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(CityXqActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                UIUtil.closeLoadingDialog();
            }
        });
    }

    private void checkCity(String city, String xq) {
        UIUtil.showLoadingDialog(this);
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("city", city);
        map.put("region", xq);
        map.put("sequence", Config.SEQUENCE);
        String json = new Gson().toJson(map);
        XUtil.Post(Config.CITY_CHECK, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject parse = JSONObject.parseObject(result);
                Integer code = parse.getInteger("code");
                String msg = parse.getString("message");
                if (code == 200) {
                    // All three values come from the same result object. An isOpen of "1" returns
                    // at once; any other value takes the dialog branch.
                    final String isOpen = parse.getJSONObject("result").getString("isOpen");
                    final String parameterCity = parse.getJSONObject("result").getString("parameterCity");
                    final String showCity = parse.getJSONObject("result").getString("showCity");
                    if (isOpen.equals("1")) {
                        // The result carries showCity and, under the key "city", the parameterCity
                        // from the server, not the tapped name.
                        Intent intent = new Intent();
                        intent.putExtra("showCity", showCity);
                        intent.putExtra("city", parameterCity);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // The dialog has only a confirm button, so dismissing it in any other way
                        // leaves this screen open with no result set.
                        AlertDialog.Builder builder = new AlertDialog.Builder(CityXqActivity.this);
                        builder.setTitle("温馨提示")
                                .setMessage(xq + "暂未开通,将跳转至总部服务网点")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.putExtra("showCity", showCity);
                                        intent.putExtra("city", parameterCity);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                });
                        builder.show();
                    }
                } else {
                    Toast.makeText(CityXqActivity.this, msg + "", Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On a network error no result is set, so the user stays on the list and can tap
                // again.
                UIUtil.closeLoadingDialog();
                Toast.makeText(CityXqActivity.this, ex.getMessage() + "", Toast.LENGTH_LONG).show();
                UIUtil.closeLoadingDialog();
            }
        });
    }
}
