/*
 * Shows the profile tab. On each resume, a logged-in user's profile is fetched and the avatar,
 * name, points, collection count and follow count are filled in; when no one is logged in, only
 * the name line changes, to a login prompt. Config.user is the shared login state: loaderData
 * replaces it with the server's copy, and initData reads from it. Taps on the listed rows open
 * their screens. Every row except settings sends a logged-out user to the login screen instead.
 */
package com.zalritra.hbzs.frag;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.login.LoginActivity;
import com.zalritra.hbzs.activity.my.MyAttentionActivity;
import com.zalritra.hbzs.activity.my.MyCollectActivity;
import com.zalritra.hbzs.activity.my.MyInfoActivity;
import com.zalritra.hbzs.activity.my.SettingsActivity;
import com.zalritra.hbzs.activity.my.WdYhqActivity;
import com.zalritra.hbzs.activity.my.WdjfxqActivity;
import com.zalritra.hbzs.app.MyApp;
import com.zalritra.hbzs.bean.User;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;
import com.sunfusheng.glideimageview.GlideImageView;

import java.util.LinkedHashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.frag_my)
public class MyFragment extends Fragment {

    View rootView;

    @ViewInject(R.id.myf_yhimg)//头像
    private GlideImageView my_img;

    @ViewInject(R.id.myf_yhname)
    private TextView my_name;

    @ViewInject(R.id.my_wdgz)
    private LinearLayout btn_wdgz;

    @ViewInject(R.id.my_gznum)
    private TextView my_gznum;

    @ViewInject(R.id.my_wdsc)
    private LinearLayout btn_wdyy;

    @ViewInject(R.id.my_scgs)
    private TextView my_scgs;

    @ViewInject(R.id.my_wdsz)
    private LinearLayout btn_sz;

    @ViewInject(R.id.my_jfmx)
    private LinearLayout btn_jfmx;

    @ViewInject(R.id.myf_jf)
    private TextView myf_jf;

    @ViewInject(R.id.my_yhq)
    private LinearLayout btn_yhq;

    @ViewInject(R.id.my_bk)
    private LinearLayout my_bk;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // This only injects the views. All data loading waits for onResume, so the first display
        // also goes through initview.
        rootView = x.view().inject(this, inflater, container);

        return rootView;
    }

    /**
     * A null Config.user means nobody is logged in. In that case no request is sent and only the
     * name text is set; the other views keep whatever they last showed.
     */
    private void initview() {
        if (Config.user != null){
            loaderData();
        }else {
            my_name.setText("点击登录");
        }

    }

    /**
     * xUtils registers this method as the click listener for the six ids listed. my_userinfo has
     * no field of its own and is bound only here.
     */
    @Event(type = View.OnClickListener.class,value = {R.id.my_wdgz,R.id.my_wdsc,R.id.my_wdsz,R.id.my_jfmx,//跳转4个按钮
            R.id.my_userinfo,R.id.my_yhq,})//个人信息、
    private void onViewClicked(View view) {

        Intent intent;
        // Config.user is checked when the tap happens, so the login state at that moment decides
        // which screen opens.
        switch (view.getId()) {
            case R.id.my_wdgz:
                if (Config.user != null){
                    intent = new Intent(getActivity(), MyAttentionActivity.class);
                    startActivity(intent);
                }else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_wdsc:
                if (Config.user != null){
                    intent = new Intent(getActivity(), MyCollectActivity.class);
                    startActivity(intent);
                }else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            // Settings opens whether or not anyone is logged in.
            case R.id.my_wdsz:
                intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.my_jfmx:
                if (Config.user != null){
                    intent = new Intent(getActivity(), WdjfxqActivity.class);
                    startActivity(intent);
                }else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_userinfo:
                if (Config.user != null){
                    intent = new Intent(getActivity(), MyInfoActivity.class);
                    startActivity(intent);
                }else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_yhq:
                if (Config.user != null){
                    intent = new Intent(getActivity(), WdYhqActivity.class);
                    startActivity(intent);
                }else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 加载数据
     */
    private void initData() {
        // Needs a non-null Config.user. It is called only from the 200 branch of loaderData, right
        // after Config.user is replaced.
        my_img.loadImage(Config.user.getAvatar(), R.mipmap.ic_launcher);
        my_name.setText(Config.user.getNickName());//个人名
        myf_jf.setText(Config.user.getIntegral());//个人积分
        my_scgs.setText(Config.user.getCollectNum());//个人收藏个数
        my_gznum.setText(Config.user.getAttentonNum());//个人关注个数
    }

    /**
     * Posts userId, sequence, city and registrationID to the user-centre endpoint. A 200 reply
     * replaces Config.user and fills the views; any other code, or an error, shows a toast. The
     * loading dialog is closed in every case.
     */
    private void loaderData() {
        UIUtil.showLoadingDialog(getActivity());
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("userId", "" + Config.user.getUserId());
        map.put("sequence", Config.SEQUENCE);
        map.put("city", Config.CITY);
        map.put("registrationID", MyApp.registrationID);

        Gson gson = new Gson();
        String json = gson.toJson(map);

        XUtil.Post(Config.USERS_CENTER, json, new MyCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);

                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");

                if (code == 200) {
                    // The id is saved before the swap and restored after it, so Config.user keeps
                    // the id this request was sent with, whatever the reply's user object holds.
                    String id = Config.user.getUserId();

                    // The result's user field is read as a JSON string and parsed into a new User,
                    // which every reader of Config.user then sees.
                    Config.user = JSON.parseObject(jsonObject.getJSONObject("result").getString("user"), new TypeReference<User>() {
                    });
                    Config.user.setUserId(id);

                    //数据加载
                    initData();
                } else {
                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                }

                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                UIUtil.closeLoadingDialog();
            }
        });

    }

    @Override
    public void onResume() {
        // Runs initview on every resume, so returning from another screen re-reads the login state
        // and reloads the profile.
        super.onResume();
        initview();

    }
}
