/*
 * Lists the user's saved delivery addresses and returns one to the caller as RESULT_OK extras:
 * adId, username, phone, area (province, city, area and address joined) and type. The list is
 * fetched in onStart through HttpUtil with the handler, which refills addressList for the adapter.
 * Tapping a row returns that address, and the adapter's edit, delete and set-default buttons
 * arrive through click. Leaving by the back row or the back key returns the address the caller
 * passed in, or empty values when type is "0" because that address was deleted here.
 */
package com.zalritra.hbzs.activity.my;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.ListViewInterface;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.adapter.my.RaceiverAddressAdapter;
import com.zalritra.hbzs.dialog.ShopDialog;
import com.zalritra.hbzs.util.HttpUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_receiver_address)
public class ReceiveAddressActivity extends BaseActivity implements ListViewInterface.Callback {
    @ViewInject(value = R.id.add_address)
    private TextView addaddress;
    @ViewInject(value = R.id.listview)
    private ListView listview;
    private RaceiverAddressAdapter adapter;
    private JSONArray loadedAddresses;
    /**
     * Address id the caller holds, from the launch intent; compared with rows on delete and looked
     * up on back.
     */
    private String adId;
    /**
     * Array the adapter shows; refilled by the handler and edited in place by delete and
     * set-default.
     */
    JSONArray addressList = new JSONArray();
    /**
     * Details of the held address, filled by chooseAdress when its adId is found; otherwise they
     * keep their earlier values.
     */
    private String userName = "";
    private String phone = "";
    private String adress = "";
    /**
     * "1" while the held address still exists and "0" after it is deleted here; it is returned to
     * the caller and decides whether the back handlers call chooseAdress or deleteAdress.
     */
    private String type = "1";
    @ViewInject(R.id.ll_back)
    LinearLayout backLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("收货地址");
        adId = getIntent().getStringExtra("adId");
        initView();
    }

    private void initView() {
        addaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddAddressActivity.openActivity(ReceiveAddressActivity.this, null);
            }
        });
        // The adapter shares addressList, so the list refreshes by changing that array and calling
        // notifyDataSetChanged; this activity is the callback for the row buttons.
        adapter = new RaceiverAddressAdapter(this, addressList, this, getIntent().getStringExtra("adId"));
        listview.setAdapter(adapter);

        //点击条目选择地址并返回
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped row always returns "1", even after the held address was deleted, since
                // a new address is now chosen.
                type = "1";
                JSONObject object = addressList.getJSONObject(position);
                // The launching intent is reused as the result, and its "adId" extra is
                // overwritten.
                Intent intent = getIntent();
                intent.putExtra("adId", object.getString("adId"));
                intent.putExtra("username", object.getString("username"));
                intent.putExtra("phone", object.getString("phone"));
                intent.putExtra("area", object.getString("province") + object.getString("city") + object.getString("area") + object.getString("address"));
                intent.putExtra("type", type);
                setResult(RESULT_OK, intent);
                ReceiveAddressActivity.this.finish();
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("1")) {
                    chooseAdress();
                } else {
                    deleteAdress();
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    JSONObject obj = (JSONObject) msg.obj;
                    // loadedAddresses keeps the loaded list for lookups in chooseAdress. Each entry gets
                    // "select" copied from "isDef" before it is shown.
                    loadedAddresses = obj.getJSONArray("sAddresses");
                    // The shared array is cleared before adding, so each load replaces the list
                    // rather than appending to it.
                    addressList.clear();
                    for (int i = 0; i < loadedAddresses.size(); i++) {
                        JSONObject item = loadedAddresses.getJSONObject(i);
                        item.put("select", item.getString("isDef"));
                        loadedAddresses.set(i, item);
                    }
                    addressList.addAll(loadedAddresses);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Returns the held adId with its details. If no row matches, the name, phone and address keep
     * their earlier values, at first "", and the caller then shows empty text.
     */
    private void chooseAdress() {
        // the address list may not have been loaded yet
        if (loadedAddresses != null) {
            for (int i = 0; i < loadedAddresses.size(); i++) {
                JSONObject item = loadedAddresses.getJSONObject(i);
                // The loop does not stop at a match, so a later row with the same id would win.
                if (item.getString("adId").equals(adId)) {
                    userName = item.getString("username");
                    phone = item.getString("phone");
                    adress = item.getString("province") + item.getString("city") + item.getString("area") + item.getString("address");
                }
            }
        }
        Intent intent = getIntent();
        intent.putExtra("adId", adId);
        intent.putExtra("username", userName);
        intent.putExtra("phone", phone);
        intent.putExtra("area", adress);
        intent.putExtra("type", type);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void click(View v) {
        // The adapter stores each row's position as the view tag. The row and its id are captured
        // before the switch for use in the dialog listener.
        final int position = (int) v.getTag();
        final JSONObject obj = addressList.getJSONObject(position);
        final String rowAdId = obj.getString("adId");
        switch (v.getId()) {
            case R.id.edit:
                // Edits are seen here only after onStart reloads the list.
                AddAddressActivity.openActivity(this, obj);
                break;
            case R.id.delete:
                // The default address cannot be deleted. Deleting the address the caller holds
                // sets type to "0".
                if (obj.getString("isDef").equals("1")) {
                    Toast.makeText(this, "默认地址不可删除", Toast.LENGTH_SHORT).show();
                } else {
                    ShopDialog dialog = new ShopDialog(this);
                    dialog.setMsg("确认删除该地址吗？");
                    dialog.setSure("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The row is removed locally and the delete request is sent without
                            // waiting for its reply.
                            addressList.remove(position);
                            HttpUtil.AddressDelete(ReceiveAddressActivity.this, obj.getString("adId"));
                            adapter.notifyDataSetChanged();
                            if (rowAdId.equals(adId)) {
                                type = "0";
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancel("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.create();
                    dialog.show();
                }
                break;
            case R.id.itme_default:
                // The update is sent with isDef "1"; then every row's isDef is reset to "0" and
                // rows with the chosen adId are set back to "1". Choosing row 2 of three gives
                // 0,1,0.
                obj.put("isDef", "1");
                HttpUtil.updateAddress(this, obj);
                for (int i = 0; i < addressList.size(); i++) {
                    JSONObject object = addressList.getJSONObject(i);
                    object.put("isDef", "0");
                    if (obj.getString("adId").equals(object.getString("adId"))) {
                        object.put("isDef", "1");
                    }
                    addressList.set(i, object);
                }
                adapter.notifyDataSetChanged();
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets the result before super handles the key, so the caller gets the same reply as
        // from the back row.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (type.equals("1")) {
                    chooseAdress();
                } else {
                    deleteAdress();
                }
                break;

        }

        return super.onKeyDown(keyCode, event);
    }

    //清空当前选定地址并返回
    private void deleteAdress() {
        // Empty extras make OrderSubmitActivity clear its address; this is reached only from the
        // back handlers while type is "0".
        Intent intent = getIntent();
        intent.putExtra("adId", "");
        intent.putExtra("username", "");
        intent.putExtra("phone", "");
        intent.putExtra("area", "");
        intent.putExtra("type", type);
        setResult(RESULT_OK, intent);
        this.finish();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every start, so returning from adding or editing an address refreshes the
        // list.
        HttpUtil.loaderReceiveAddress(this, handler);
    }
}
