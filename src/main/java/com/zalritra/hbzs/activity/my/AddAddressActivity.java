/*
 * Shows a form for creating or editing a shipping address. openActivity stores the caller's
 * address object in a static field before launching; a non-null object switches the screen to edit
 * mode and prefills it. The region text opens GetProvinceCityActivity with request code 4, and its
 * result refills the province, city and area fields. Save runs the field checks, then createData
 * posts JSON to a create or modify URL and closes the screen when the reply code is 200.
 */
package com.zalritra.hbzs.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.StringUtils;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_address)
public class AddAddressActivity extends BaseActivity implements View.OnClickListener{


    @ViewInject(R.id.id_tv_cart_title)
    private TextView id_tv_cart_title;

    @ViewInject(R.id.back)
    private ImageView back;

    @ViewInject(R.id.save)
    private TextView save;

    @ViewInject(R.id.region)
    private TextView region;

    @ViewInject(R.id.username)
    private EditText username;

    @ViewInject(R.id.phone)
    private EditText phone;

    @ViewInject(R.id.address)
    private EditText address;

    @ViewInject(R.id.isdefault)
    private CheckBox isdefault;

    /**
     * Being static, the object is shared by every instance and stays set for later launches until
     * openActivity replaces it. A null value means add mode.
     */
    static JSONObject addressData =new JSONObject();
    String provinceName = "";
    String cityName = "";
    String areaName = "";
    private boolean ischak = true;

    /**
     * Call with null to add a new address, or with an existing record (username, phone, province,
     * city, area, address, isDef, adId) to edit it.
     */
    public static void openActivity(Context context, JSONObject mdata){
        addressData=mdata;
        Intent intent = new Intent(context, AddAddressActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        save.setOnClickListener(this);
        back.setOnClickListener(this);
        region.setOnClickListener(this);

        if (addressData != null){
            id_tv_cart_title.setText("编辑收货地址");
            username.setText(addressData.getString("username"));
            phone.setText(addressData.getString("phone"));
            // The saved region is sent again on save unless the user picks another one.
            provinceName = addressData.getString("province");
            cityName = addressData.getString("city");
            areaName = addressData.getString("area");
            region.setText(provinceName+cityName+areaName);
            address.setText(addressData.getString("address"));
            // Only an isDef string of exactly "1" checks the default box; any other value leaves
            // it unchecked.
            if (addressData.getString("isDef").equals("1")){
                isdefault.setChecked(true);
            } else {
                isdefault.setChecked(false);
            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.region:
                // Type "1" and empty province and city codes are passed to the picker, which is
                // expected to return province, city and area extras.
                Intent intent =new Intent(AddAddressActivity.this, GetProvinceCityActivity.class);
                intent.putExtra("type","1");
                intent.putExtra("provinceCode","");
                intent.putExtra("cityCode","");
                startActivityForResult(intent,4);
                break;
            case R.id.save:
                // Each failed check shows its toast and breaks out of the switch. For example, a
                // blank name stops there even when the phone is also invalid.
                if (username.getText().toString().trim().length() < 1){
                    Toast.makeText(AddAddressActivity.this,"请输入收件人姓名",Toast.LENGTH_SHORT).show();
                    break;
                }
                if (phone.getText().toString().trim().length() < 1){
                    Toast.makeText(AddAddressActivity.this,"请输入联系方式",Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!StringUtils.isMobileNO(phone.getText().toString().trim())){
                    Toast.makeText(AddAddressActivity.this,"请输入正确联系方式",Toast.LENGTH_SHORT).show();
                    break;
                }
                if (address.getText().toString().trim().length() < 1){
                    Toast.makeText(AddAddressActivity.this,"请输入详细地址",Toast.LENGTH_SHORT).show();
                    break;
                }
                if (region.getText().toString().trim().length() < 1){
                    Toast.makeText(AddAddressActivity.this,"请选择地区",Toast.LENGTH_SHORT).show();
                    break;
                }
                // The checkbox state becomes the isDef value, "1" or "0", in the request.
                if (isdefault.isChecked()) {createData("1");} else {createData("0");}
                break;
        }
    }







    /**
     * 添加或修改收货地址
     */
    private void createData(final String def) {
        // Config.ismall equal to 1 picks the GOOD_ address URLs; any other value picks the MALL_
        // ones. The modify URL replaces the create URL below when editing.
        String url = Config.ismall==1?Config.GOOD_ADDRESS_CREATE:Config.MALL_ADDRESS_CREATE;
        UIUtil.showLoadingDialog(this);
        Map<String, String> pamas = new LinkedHashMap<String, String>();
        // Config.user must already hold the logged-in user, because its id is read here.
        pamas.put("userId", "" + Config.user.getUserId());
        pamas.put("sequence", Config.SEQUENCE);

        // Edit mode adds the record's adId, so the server updates that entry instead of creating a
        // new one.
        if(addressData != null){
            pamas.put("adId", addressData.getString("adId"));
            url= Config.ismall==1?Config.GOOD_ADDRESS_MODIFY:Config.MALL_ADDRESS_MODIFY;
        }
        pamas.put("username", username.getText().toString().trim());
        pamas.put("phone", phone.getText().toString().trim());
        pamas.put("province", provinceName);
        pamas.put("city", cityName);
        pamas.put("area", areaName);
        pamas.put("address", address.getText().toString().trim());
        pamas.put("isDef", def);
        final String jsongString = new Gson().toJson(pamas);
        XUtil.Post(url, jsongString, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject recJson = JSONObject.parseObject(result);
                int code = recJson.getInteger("code");
                String message = recJson.getString("message");
                if (code == 200){
                    Toast.makeText(AddAddressActivity.this,"保存成功",Toast.LENGTH_LONG).show();
                    finish();
                }else{
                    Toast.makeText(AddAddressActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
                // The loading dialog is closed on every success reply, including after finish() on
                // code 200, because finish() does not stop this callback.
                UIUtil.closeLoadingDialog();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(AddAddressActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();

                // Closing the dialog here as well keeps it from staying on screen after a failed
                // request.
                UIUtil.closeLoadingDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned intent for request 4 replaces the region. The
        // fields are joined without separators for display.
        if (4 == requestCode && data!= null){
            provinceName = data.getStringExtra("province");
            cityName = data.getStringExtra("city");
            areaName = data.getStringExtra("area");
            region.setText(provinceName+cityName+areaName);
        }

    }
}
