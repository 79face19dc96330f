/*
 * Order form for a single product. The caller passes the image url, name, quantity, unit price,
 * total price and good id as string extras, and onCreate displays them. The submit button checks
 * receiver name, phone and address in that order, and shows a toast for the first one that fails.
 * Only when all three pass does request post the order, using the passed values and Config.user's
 * id. A 200 response opens SpcgLjgmTjcgActivity.
 */
package com.zalritra.hbzs.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.sunfusheng.glideimageview.GlideImageView;

import java.util.LinkedHashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_spcg_ljgm)
public class SpcgLjgmActivity extends BaseActivity {

    @ViewInject(R.id.spcg_jlgm_name)
    TextView nameText;
    @ViewInject(R.id.spcg_jlgm_num)
    TextView numText;
    @ViewInject(R.id.spcg_jlgm_dj)
    TextView priceText;
    @ViewInject(R.id.spcg_jlgm_zj)
    TextView totalPriceText;

    @ViewInject(R.id.spcg_jlgm_uname)
    EditText receiverNameInput;
    @ViewInject(R.id.spcg_jlgm_usjh)
    EditText phoneInput;
    @ViewInject(R.id.spcg_jlgm_udz)
    EditText addressInput;

    @ViewInject(R.id.spcg_jlgm_tjdd)
    Button submitButton;


    /**
     * Not injected, so onCreate finds it with findViewById before loading the image.
     */
    GlideImageView goodsImage;
    String title;
    String goodId;
    String imageUrl;
    String goodsName;
    /**
     * Quantity and prices are kept as the strings received and sent back unchanged; the total is
     * never recomputed from quantity and unit price here.
     */
    String goodsNum;
    String unitPrice;
    String totalPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = getIntent().getStringExtra("title");
        imageUrl = getIntent().getStringExtra("imageurl");
        goodsName = getIntent().getStringExtra("name");
        goodsNum = getIntent().getStringExtra("num");
        unitPrice = getIntent().getStringExtra("dj");
        totalPrice = getIntent().getStringExtra("zj");
        goodId = getIntent().getStringExtra("goodId");

        setActionBarTitle(title);

        goodsImage = (GlideImageView) findViewById(R.id.spcg_jlgm_image);
        // Shows the placeholder resource until, or instead of, the image at imageUrl.
        goodsImage.loadImage(imageUrl, R.mipmap.ic_default_square);

        nameText.setText(goodsName);
        numText.setText(goodsNum);
        // The "￥" prefix is for display only; request sends the raw unitPrice and totalPrice.
        priceText.setText("￥"+unitPrice);
        totalPriceText.setText("￥"+totalPrice);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The nested checks make the name error win over the phone error, and the phone
                // error win over the address error.
                if(StringUtils.isNotEmpty(receiverNameInput.getText().toString())){
                    // The phone must pass StringUtils.isMobileNO, not just be non-empty.
                    if(StringUtils.isMobileNO(phoneInput.getText().toString())){
                        if(StringUtils.isNotEmpty(addressInput.getText().toString())){
                            // The fields are read again here, so the values sent are the ones that
                            // passed the checks.
                            request(receiverNameInput.getText().toString(),phoneInput.getText().toString(),addressInput.getText().toString());
                        }else {
                            Toast.makeText(SpcgLjgmActivity.this,"请输入地址",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(SpcgLjgmActivity.this,"请输入正确手机号",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(SpcgLjgmActivity.this,"请输入收货人",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void request(String userName,String phone,String address) {
        UIUtil.showLoadingDialog(this);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("goodId", goodId);
        map.put("num",goodsNum);
        map.put("price",unitPrice);
        map.put("totalPrice",totalPrice);
        map.put("phone",phone);
        map.put("userName",userName);
        map.put("address",address);
        // Requires Config.user to be set, because getUserId is called on it directly.
        map.put("userId",Config.user.getUserId());
        map.put("city", Config.CITY);
        map.put("sequence", Config.SEQUENCE);
        Gson gson = new Gson();
        String param = gson.toJson(map);

        XUtil.Post(Config.GOOD_ORDER_CREATE, param, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObj = JSONObject.parseObject(result);
                int code = jsonObj.getInteger("code");
                String message = jsonObj.getString("message");
                if (code == 200) {
                    // On success, shows a toast and then opens the confirmation screen titled
                    // "提交成功".
                    Toast.makeText(SpcgLjgmActivity.this, "已经提交到厂家！稍后会和您确认！", Toast.LENGTH_SHORT).show();
                    SpcgLjgmTjcgActivity.openActivity(SpcgLjgmActivity.this,"提交成功");
                } else {
                    Toast.makeText(SpcgLjgmActivity.this, message + "", Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                UIUtil.closeLoadingDialog();
                Toast.makeText(SpcgLjgmActivity.this, ex.getMessage() + "", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * dj and zj are the unit and total price. onCreate reads them back under "dj" and "zj" into
     * unitPrice and totalPrice.
     */
    public static void openActivity(Context context,String title,String iamgeUrl,String name,String num,String dj,String zj,String goodId) {
        Intent intent = new Intent(context, SpcgLjgmActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("goodId",goodId);
        intent.putExtra("imageurl",iamgeUrl);
        intent.putExtra("name",name);
        intent.putExtra("num",num);
        intent.putExtra("dj",dj);
        intent.putExtra("zj",zj);
        context.startActivity(intent);
    }
}
