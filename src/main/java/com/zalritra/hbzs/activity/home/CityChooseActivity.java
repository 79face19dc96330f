package com.zalritra.hbzs.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.adapter.home.CityXqAdapter;
import com.zalritra.hbzs.adapter.home.HotCityGridAdapter;
import com.zalritra.hbzs.bean.CityBean;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * City picker opened by HomeFragment for a result. Hot cities are shown in a grid and all cities
 * in a list below; a tapped city opens CityXqActivity (its districts), and that screen's
 * "city"/"showCity" result is handed back to HomeFragment unchanged.
 */
public class CityChooseActivity extends BaseActivity {

    GridView gv_hot;
    ListView lv_city;
    HotCityGridAdapter hotAdapter;
    CityXqAdapter cityAdapter;
    /**
     * The beans hold the city name sent to CityXqActivity; the String lists hold the showCity
     * names the adapters display, index for index.
     */
    private List<CityBean> hotCitys = new ArrayList<>();
    private List<String> hotNames = new ArrayList<>();
    private List<CityBean> allCitys = new ArrayList<>();
    private List<String> allNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_choose);
        setActionBarTitle("选择城市");

        gv_hot = (GridView) findViewById(R.id.gv_hot);
        lv_city = (ListView) findViewById(R.id.lv_city);
        hotAdapter = new HotCityGridAdapter(this, hotNames);
        gv_hot.setAdapter(hotAdapter);
        cityAdapter = new CityXqAdapter(this, allNames);
        lv_city.setAdapter(cityAdapter);

        gv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openCityXq(hotCitys.get(position).getCityName());
            }
        });
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openCityXq(allCitys.get(position).getCityName());
            }
        });
        request();
    }

    private void request() {
        UIUtil.showLoadingDialog(this);
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("sequence", Config.SEQUENCE);
        map.put("city", Config.CITY);
        String json = new Gson().toJson(map);
        XUtil.Post(Config.CITY_LIST, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject parse = JSONObject.parseObject(result);
                Integer code = parse.getInteger("code");
                String msg = parse.getString("message");
                if (code == 200) {
                    JSONArray citys = parse.getJSONObject("result").getJSONArray("citys");
                    // Runs once, from onCreate, so the lists are only appended to.
                    for (int i = 0; i < citys.size(); i++) {
                        JSONObject jsonObject = citys.getJSONObject(i);
                        CityBean bean = new CityBean();
                        bean.setCityName(jsonObject.getString("city"));
                        allCitys.add(bean);
                        allNames.add(jsonObject.getString("showCity"));
                        // hot "1" also puts the city in the grid.
                        if ("1".equals(jsonObject.getString("hot"))) {
                            hotCitys.add(bean);
                            hotNames.add(jsonObject.getString("showCity"));
                        }
                    }
                    hotAdapter.notifyDataSetChanged();
                    cityAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(CityChooseActivity.this, msg + "", Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(CityChooseActivity.this, ex.getMessage() + "", Toast.LENGTH_SHORT).show();
                UIUtil.closeLoadingDialog();
            }
        });
    }

    /**
     * CityXqActivity lists the districts of the city and returns "city" (parameterCity) and
     * "showCity" with RESULT_OK.
     */
    private void openCityXq(String city) {
        Intent intent = new Intent(this, CityXqActivity.class);
        intent.putExtra("city", city);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the district list leaves this screen open for another pick.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
