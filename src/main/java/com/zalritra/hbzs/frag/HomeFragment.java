/*
 * Builds a home screen that shows the device location on a map, a banner carousel, a fixed
 * shortcut grid and server-filled sections of cases, offers and packages, and sends taps to other
 * screens. onCreateView binds the views, starts location updates that stop after the first good
 * fix, posts a city check and asks for unread counts. A successful city check writes
 * Config.SHOW_CITY and Config.CITY, then loads the home data and the service phone number. A fix
 * in a new city writes Config.LOCATE_CITY and Config.LOCATE_XQ and repeats the check, while a city
 * picked in CityChooseActivity reloads the home data directly. Unread counts come back through a
 * Handler that keeps both totals and toggles the badge.
 */
package com.zalritra.hbzs.frag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.MainActivity;
import com.zalritra.hbzs.activity.WebViewActivity;
import com.zalritra.hbzs.activity.WebViewShareActivity;
import com.zalritra.hbzs.activity.circle.CircleDetailsActivity;
import com.zalritra.hbzs.activity.home.CityChooseActivity;
import com.zalritra.hbzs.activity.home.FjgdActivity;
import com.zalritra.hbzs.activity.home.ForemanTeamActivity;
import com.zalritra.hbzs.activity.home.JchdActivity;
import com.zalritra.hbzs.activity.home.TeamDesignActivity;
import com.zalritra.hbzs.activity.home.VRActivity;
import com.zalritra.hbzs.activity.home.XqlpActivity;
import com.zalritra.hbzs.activity.home.ZztcActivity;
import com.zalritra.hbzs.activity.home.ZztcListActivity;
import com.zalritra.hbzs.activity.my.MessageActivity;
import com.zalritra.hbzs.adapter.home.KsbjAdapter;
import com.zalritra.hbzs.adapter.home.LgmtAdapter;
import com.zalritra.hbzs.adapter.home.RqtcAdapter;
import com.zalritra.hbzs.app.MyApp;
import com.zalritra.hbzs.bean.BannerBean;
import com.zalritra.hbzs.bean.KsbjBean;
import com.zalritra.hbzs.bean.YhhdBean;
import com.zalritra.hbzs.bean.ZsalBean;
import com.zalritra.hbzs.bean.ZztcBean;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.GlideImageLoader;
import com.zalritra.hbzs.util.HttpUtil;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.StringUtils;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;
import com.zalritra.hbzs.view.MyGridView;
import com.zalritra.hbzs.view.MyScrollView;
import com.sunfusheng.glideimageview.progress.GlideApp;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

/**
 * One onClick switch serves the ten views registered with this listener in initView; the shortcut
 * grid, case list, package grid, banner and offer images get their own listeners.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * The scroll listener in initView blends its background and the title colour, and getHeader
     * paints it solid when a reply has no ads.
     */
    RelativeLayout toolbarLayout;

    private View view;
    private TextView tv_title;
    private ImageView img_msg;
    private TextView tv_city;
    private ImageView img_circle;
    private ImageView img_yjbh;
    MyScrollView scrollView;
    Banner banner;
    MyGridView ksbjGrid;
    TextView lgmtMoreText;
    TextView rmhdMoreText;
    TextView jxtcMoreText;
    RecyclerView lgmtRecycler;
    /**
     * getHeader clears and refills this list and the three lists after ksbjBeans on each
     * successful home reply, and the click listeners read them by position at tap time.
     */
    private List<BannerBean> bannerBeans = new ArrayList<>();
    /**
     * Filled once in initView from Config.titleXqlp and Config.imgXqlp; getHeader never clears it.
     */
    private List<KsbjBean> ksbjBeans = new ArrayList<>();
    private List<ZsalBean> zsalBeans = new ArrayList<>();
    private List<YhhdBean> yhhdLists = new ArrayList<>();
    private List<ZztcBean> zztcBeans = new ArrayList<>();
    KsbjAdapter ksbjAdapter;
    LgmtAdapter lgmtAdapter;
    private ImageView img_mfbj;
    private ImageView img_mfsj;
    private ImageView img_gywm;
    ImageView jchdImage1;
    ImageView jchdImage2;
    ImageView jchdImage3;
    private ImageView img_mflf;
    private LinearLayout ll_rmal;
    private LinearLayout ll_jchd;
    private LinearLayout ll_jxtc;
    MyGridView rqtcGrid;
    private JSONArray companyNews = new JSONArray();
    private JSONArray advertise = new JSONArray();
    /**
     * "0" makes the toolbar fade in with scrolling. getHeader sets "1" when a reply has no ads,
     * and nothing here sets it back, so from then on the toolbar stays fully opaque.
     */
    private String types = "0";
    /**
     * Empty means logged out; onStart reloads it from Config.user, and getHeader sends it as it
     * stands.
     */
    private String userId = "";
    /**
     * Null until a home reply arrives, which the about-us tap checks for.
     */
    private JSONObject companyInfo;
    /**
     * Selects what requestCitys sends: 1 sends the located district and city, any other value
     * sends Config.SHOW_CITY and Config.CITY. onActivityResult switches it to 2 after the user
     * picks a city.
     */
    private int type = 1;
    /**
     * Last located city. It starts at the shown city, so a first fix in that same city sends no
     * second city check.
     */
    private String city_locate = Config.SHOW_CITY;

    private ArrayList<String> bannerImages;
    private MapView mMapView;
    AMap aMap;
    /**
     * Created in initMap and stopped either by the listener after a good fix or by onDestroyView.
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * Created on the first successful fix and only moved afterwards, so the map holds a single
     * location marker.
     */
    private Marker locationMarker;

    /**
     * The map view has to get onCreate before initMap calls getMap. The views must be bound before
     * the city check is posted, since its reply writes to tv_city and the section views.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_home, container, false);
        mMapView = view.findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        initView();
        initMap();
        // type is 1 here, so this check sends whatever Config.LOCATE_XQ and Config.LOCATE_CITY
        // hold before any fix; the location listener posts another one if the fix lands in a
        // different city.
        requestCitys(type);
        loadMessageCounts();
        return view;
    }

    /**
     * Binds every view field, builds the shortcut grid from Config and registers the click and
     * scroll listeners that the rest of the class relies on.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initView() {
        toolbarLayout = view.findViewById(R.id.ll_toolbar);
        tv_title = view.findViewById(R.id.tv_title);
        img_msg = view.findViewById(R.id.img_msg);
        tv_city = view.findViewById(R.id.tv_city);
        img_circle = view.findViewById(R.id.img_circle);
        img_yjbh = view.findViewById(R.id.img_yjbh);
        scrollView = view.findViewById(R.id.scroll_view);
        banner = view.findViewById(R.id.home_banner);
        ksbjGrid = view.findViewById(R.id.gv_ksbj);
        lgmtMoreText = view.findViewById(R.id.tv_ckgd_lgmt);
        rmhdMoreText = view.findViewById(R.id.tv_ckgd_rmhd);
        jxtcMoreText = view.findViewById(R.id.tv_ckgd_jxtc);
        lgmtRecycler = view.findViewById(R.id.rv_lgmt);
        img_mfbj = view.findViewById(R.id.img_mfbj);
        img_mfsj = view.findViewById(R.id.img_mfsj);
        img_gywm = view.findViewById(R.id.img_gywm);
        jchdImage1 = view.findViewById(R.id.img1);
        jchdImage2 = view.findViewById(R.id.img2);
        jchdImage3 = view.findViewById(R.id.img3);
        img_mflf = view.findViewById(R.id.img_mflf);
        ll_rmal = view.findViewById(R.id.ll_rmal);
        ll_jchd = view.findViewById(R.id.ll_jchd);
        ll_jxtc = view.findViewById(R.id.ll_jxtc);
        rqtcGrid = view.findViewById(R.id.gv_rqtc);

        // titleXqlp and imgXqlp are read as parallel arrays by the same index, so imgXqlp needs at
        // least as many entries as titleXqlp.
        for (int i = 0; i < Config.titleXqlp.length; i++) {
            KsbjBean bean = new KsbjBean();
            bean.setImg(Config.imgXqlp[i]);
            bean.setTitle(Config.titleXqlp[i]);
            ksbjBeans.add(bean);
        }
        ksbjAdapter = new KsbjAdapter(getActivity(), ksbjBeans);
        ksbjGrid.setAdapter(ksbjAdapter);

        img_mfbj.setOnClickListener(this);
        img_mfsj.setOnClickListener(this);
        img_mflf.setOnClickListener(this);
        lgmtMoreText.setOnClickListener(this);
        rmhdMoreText.setOnClickListener(this);
        jxtcMoreText.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        img_msg.setOnClickListener(this);
        img_yjbh.setOnClickListener(this);
        img_gywm.setOnClickListener(this);

        // Routing goes by the tile's title text, not its position, so each case label must match a
        // title in Config.titleXqlp exactly; a title with no case does nothing.
        ksbjGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String title = ksbjBeans.get(position).getTitle();
                switch (title) {
                    case "小区楼盘":
                        XqlpActivity.openActivity(getActivity(), title);
                        break;
                    case "工程团队":
                        ForemanTeamActivity.openActivity(getActivity(), title);
                        break;
                    case "设计团队":
                        TeamDesignActivity.openActivity(getActivity(), title);
                        break;
                    case "附近工地":
                        FjgdActivity.openActivity(getActivity(), title);
                        break;
                    case "设计案例":
                        // Opens MainActivity at position 2, the same target as the case-list more
                        // link in onClick.
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.putExtra("position", 2);
                        getActivity().startActivity(intent);
                        break;
                    case "整装套餐":
                        ZztcActivity.openActivity(getActivity(), "整装套餐");
                        break;
                    case "金钻工程":
                        WebViewShareActivity.openActivity(getActivity(), "金钻工程", "spar", "", "0", "");
                        break;
                    case "全景体验":
                        VRActivity.openActivity(getActivity(), "VR全景");
                        break;
                    default:
                        break;
                }
            }
        });
        scrollView.setOnScrollChanged(new MyScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // The toolbar fades with scrolling only while types is "0".
                if (types.equals("0")) {
                    // The fade distance is the banner height minus the toolbar height. For
                    // example, a 600 px banner and a 150 px toolbar give 450; at t = 225, s = 0.5,
                    // and the background and title both sit halfway between transparent and their
                    // full colour.
                    int toolbarHeight = banner.getLayoutParams().height - toolbarLayout.getLayoutParams().height;
                    if (t <= toolbarHeight) {
                        // The title colour is blended with the same s, so the text fades in
                        // together with the background.
                        int color = ContextCompat.getColor(getActivity(), R.color.brown_bf863d);
                        int textcolor = ContextCompat.getColor(getActivity(), R.color.white);
                        float s = (float) t / toolbarHeight;
                        int newColor = ColorUtils.blendARGB(Color.TRANSPARENT, color, s);
                        int newTextColor = ColorUtils.blendARGB(Color.TRANSPARENT, textcolor, s);
                        toolbarLayout.setBackgroundColor(newColor);
                        tv_title.setTextColor(newTextColor);
                    } else {
                        int color = ContextCompat.getColor(getActivity(), R.color.brown_bf863d);
                        int textcolor = ContextCompat.getColor(getActivity(), R.color.white);
                        float s = 1.0f;
                        int newColor = ColorUtils.blendARGB(Color.TRANSPARENT, color, s);
                        int newTextColor = ColorUtils.blendARGB(Color.TRANSPARENT, textcolor, s);
                        toolbarLayout.setBackgroundColor(newColor);
                        tv_title.setTextColor(newTextColor);
                    }
                } else {
                    int color = ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.brown_bf863d);
                    int textcolor = ContextCompat.getColor(getActivity(), R.color.white);
                    float s = 1.0f;
                    int newColor = ColorUtils.blendARGB(Color.TRANSPARENT, color, s);
                    int newTextColor = ColorUtils.blendARGB(Color.TRANSPARENT, textcolor, s);
                    toolbarLayout.setBackgroundColor(newColor);
                    tv_title.setTextColor(newTextColor);
                }
            }
        });
    }

    /**
     * Asks the server whether a city is served and which city to show. Both branches post the same
     * keys. Whether or not the city is open, the reply's showCity and parameterCity overwrite
     * Config.SHOW_CITY and Config.CITY, and getHeader and loadPhoneNumber then run with those
     * values.
     */
    private void requestCitys(int cityType) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("sequence", Config.SEQUENCE);
        if (cityType == 1) {
            map.put("region", Config.LOCATE_XQ);
            map.put("city", Config.LOCATE_CITY);
        } else {
            map.put("region", Config.SHOW_CITY);
            map.put("city", Config.CITY);
        }
        String json = new Gson().toJson(map);
        XUtil.Post(Config.CITY_CHECK, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A reply that comes after the user left the screen has no screen to show on.
                if (getActivity() == null) return;
                JSONObject json = JSONObject.parseObject(result);
                int code = json.getInteger("code");
                String message = json.getString("message");
                JSONObject resultObj = json.getJSONObject("result");
                if (code == 200) {
                    String isOpen = resultObj.getString("isOpen");
                    Config.SHOW_CITY = resultObj.getString("showCity");
                    Config.CITY = resultObj.getString("parameterCity");
                    // "1" means the city is open, so the label is updated at once.
                    if (isOpen.equals("1")) {
                        tv_city.setText(Config.SHOW_CITY);
                        getHeader();
                        loadPhoneNumber();
                    } else {
                        // For a closed city, the dialog names the located city, and the home data
                        // loads at once for the city the server returned; tv_city changes only
                        // when the user presses the button.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("温馨提示").setMessage(Config.LOCATE_CITY+"暂未开通,将跳转至总部服务网点")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        tv_city.setText(Config.SHOW_CITY);
                                    }
                                });
                        builder.show();
                        getHeader();
                        loadPhoneNumber();
                    }
                } else {
                    // Any code other than 200 only shows the server's message and loads nothing
                    // else.
                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The loading dialog is closed before the attach check, so a failure after the
                // fragment has gone still closes it.
                UIUtil.closeLoadingDialog();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sets up location. The map is fetched only while aMap is null, and the client is built on the
     * application context.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());

        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        // The option object is created here, so the field stays null until initMap runs.
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The client runs in interval mode, one fix per 1000 ms. The listener stops it after the
        // first successful fix, but error results do not stop it, so it keeps trying every second
        // until one succeeds or onDestroyView stops it.
        mLocationOption.setInterval(1000);
        // 设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(false);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位请求超时时间
        mLocationOption.setHttpTimeOut(30000);
        //关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);
        // Options are applied before startLocation so the first request already uses them.
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * On a successful result, places or moves the marker and centres the map at zoom 10. When the
     * city name differs from city_locate, it stores the new city and district in Config and
     * repeats the city check with the current type.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 means success; any other code is only logged and leaves the client
                // running.
                if (amapLocation.getErrorCode() == 0) {
                    LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    if (locationMarker == null) {
                        locationMarker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_adress)));
                    } else {
                        locationMarker.setPosition(latLng);
                    }
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
                    amapLocation.getProvince();
                    String city = amapLocation.getCity();
                    // city_locate starts as Config.SHOW_CITY. A fix whose getCity() equals it
                    // posts nothing, while a different name updates city_locate, LOCATE_CITY and
                    // LOCATE_XQ and posts a new check.
                    if (!city.equals(city_locate)) {
                        city_locate = amapLocation.getCity();
                        Config.LOCATE_CITY = amapLocation.getCity();
                        Config.LOCATE_XQ = amapLocation.getDistrict();
                        requestCitys(type);
                    }
                    // Stopping after the first good fix means the marker and camera do not move
                    // again for this view.
                    mLocationClient.stopLocation();//停止定位
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Loads the home sections for Config.CITY and the current userId while a loading dialog is up.
     * On code 200 it empties the five server lists, refills those whose arrays have items and
     * hides the sections whose arrays are empty, then rebuilds the banner, case row and package
     * grid. The detached exit and the normal end of the success callback both close the dialog.
     */
    private void getHeader() {
        UIUtil.showLoadingDialog(getActivity());
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("sequence", Config.SEQUENCE);
        map.put("userId", userId);
        map.put("city", Config.CITY);
        map.put("registrationID", MyApp.registrationID);
        String json = new Gson().toJson(map);

        XUtil.Post(Config.HOME, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A reply that comes after the user left the screen only closes the dialog.
                if (getActivity() == null) {
                    UIUtil.closeLoadingDialog();
                    return;
                }
                JSONObject json = JSONObject.parseObject(result);
                int code = json.getInteger("code");
                String message = json.getString("message");
                if (code == 200) {
                    // Clearing first keeps a second load, such as the one after a city change,
                    // from appending to the previous sections.
                    bannerBeans.clear();
                    zsalBeans.clear();
                    yhhdLists.clear();
                    zztcBeans.clear();
                    companyNews.clear();
                    JSONObject resultObj = json.getJSONObject("result");
                    // advertise and companyNews are replaced by the reply's arrays instead of
                    // being refilled.
                    advertise = resultObj.getJSONArray("advertise");
                    JSONArray privilege = resultObj.getJSONArray("privilege");
                    JSONArray cases = resultObj.getJSONArray("cases");
                    companyInfo = resultObj.getJSONObject("companyInfo");
                    JSONArray combos = resultObj.getJSONArray("combos");
                    companyNews = resultObj.getJSONArray("companyNews");

                    if (advertise.size() > 0) {
                        for (int i = 0; i < advertise.size(); i++) {
                            JSONObject item = advertise.getJSONObject(i);
                            BannerBean bean = new BannerBean();
                            bean.setImgUrl(item.getString("imgUrl"));
                            bean.setUrl(item.getString("url"));
                            bean.setAdvertiseId(item.getString("advertiseId"));
                            bean.setTitle(item.getString("title"));
                            bean.setStyle(item.getString("style"));
                            bannerBeans.add(bean);
                        }
                    } else {
                        // A reply without ads sets types to "1" and paints the toolbar solid at
                        // once; initBanner still runs later with an empty image list.
                        types = "1";
                        int color = ContextCompat.getColor(getActivity(), R.color.green_7cbd13);
                        int newColor = ColorUtils.blendARGB(Color.TRANSPARENT, color, 1.0f);
                        toolbarLayout.setBackgroundColor(newColor);
                    }

                    // Each section is shown only when its array has items; otherwise its list
                    // stays empty and the section is hidden.
                    if (cases.size() > 0) {
                        ll_rmal.setVisibility(View.VISIBLE);
                        for (int i = 0; i < cases.size(); i++) {
                            JSONObject item = cases.getJSONObject(i);
                            ZsalBean bean = new ZsalBean();
                            bean.setCaseId(item.getString("caseId"));
                            bean.setName(item.getString("name"));
                            bean.setArea(item.getString("area"));
                            bean.setCoverImg(item.getString("coverImg"));
                            bean.setStyleId(item.getString("styleId"));
                            bean.setOverview(item.getString("overview"));
                            bean.setPrice(item.getString("price"));
                            bean.setProjectTime(item.getString("projectTime"));
                            bean.setDesignerId(item.getString("designerId"));
                            bean.setStyleName(item.getString("styleName"));
                            bean.setCommunityName(item.getString("communityName"));
                            bean.setCommunityAddress(item.getString("communityAddress"));
                            bean.setHouseName(item.getString("houseName"));
                            bean.setDesignerAvatar(item.getString("designerAvatar"));
                            zsalBeans.add(bean);
                        }
                    } else {
                        ll_rmal.setVisibility(View.GONE);
                    }

                    if (privilege.size() > 0) {
                        ll_jchd.setVisibility(View.VISIBLE);
                        for (int i = 0; i < privilege.size(); i++) {
                            JSONObject item = privilege.getJSONObject(i);
                            YhhdBean bean = new YhhdBean();
                            bean.setPrivilegeId(item.getString("privilegeId"));
                            bean.setImgUrl(item.getString("imgUrl"));
                            bean.setPrivilegeName(item.getString("privilegeName"));
                            bean.setDetails(item.getString("details"));
                            bean.setStartTime(item.getString("startTime"));
                            bean.setOverview(item.getString("overview"));
                            yhhdLists.add(bean);
                        }
                        // iniJchd is called only here, after at least one offer has been added.
                        // Its fallback branch depends on that, since it reads item 0.
                        iniJchd();
                    } else {
                        ll_jchd.setVisibility(View.GONE);
                    }

                    if (combos.size() > 0) {
                        ll_jxtc.setVisibility(View.VISIBLE);
                        for (int i = 0; i < combos.size(); i++) {
                            JSONObject item = combos.getJSONObject(i);
                            ZztcBean bean = new ZztcBean();
                            bean.setCombo(item.getString("combo"));
                            bean.setLogo(item.getString("logo"));
                            bean.setPrice(item.getString("price"));
                            bean.setComboId(item.getString("comboId"));
                            bean.setDetails(item.getString("details"));
                            bean.setOverview(item.getString("overview"));
                            bean.setImg(item.getString("img"));
                            zztcBeans.add(bean);
                        }
                    } else {
                        ll_jxtc.setVisibility(View.GONE);
                    }

                    // Any exception raised while starting the about-us image load, including one
                    // from a missing companyInfo, is caught, so the sections below are still
                    // built.
                    try {
                        GlideApp.with(getActivity())
                                .load(companyInfo.getString("imgUrl"))
                                .placeholder(R.mipmap.ic_default_square)
                                .error(R.mipmap.ic_default_square)
                                .into(img_gywm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // These run even for empty lists, so a hidden section is rebuilt with nothing
                    // in it.
                    initBanner();
                    initZsal();
                    initJxtc();
                } else {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On failure the toolbar is made visible and the dialog closed before the attach
                // check.
                toolbarLayout.setVisibility(View.VISIBLE);
                UIUtil.closeLoadingDialog();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A new adapter is set on every home reply. A tap opens the package page: comboId "7" and
     * combo "Basic" give the query "targetId=7&targetName=Basic", and "7" is also passed as the
     * last argument.
     */
    private void initJxtc() {
        final RqtcAdapter rqtcAdapter = new RqtcAdapter(getActivity(), zztcBeans);
        rqtcGrid.setAdapter(rqtcAdapter);
        rqtcGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WebViewShareActivity.openActivity(getActivity(), zztcBeans.get(position).getCombo(), "total", "targetId=" + zztcBeans.get(position).getComboId() + "&targetName=" + zztcBeans.get(position).getCombo(), "0", zztcBeans.get(position).getComboId());
            }
        });
    }

    /**
     * Fills the three fixed offer slots from yhhdLists. Three items fill all slots, and two leave
     * slot three on a default image. Any other count, including more than three, shows only item 0
     * and puts the default image in slots two and three. Empty slots show a toast instead of
     * opening a page. Every branch reads item 0, so the list must not be empty.
     */
    private void iniJchd() {
        if (yhhdLists.size() == 3) {
            GlideApp.with(getActivity()).load(yhhdLists.get(0).getImgUrl()).into(jchdImage1);
            GlideApp.with(getActivity()).load(yhhdLists.get(1).getImgUrl()).into(jchdImage2);
            GlideApp.with(getActivity()).load(yhhdLists.get(2).getImgUrl()).into(jchdImage3);
            jchdImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each filled slot opens the offer page titled with its name, using
                    // "privilegeId=<id>&privilegeName=<name>" as the query and the id again as the
                    // last argument.
                    WebViewShareActivity.openActivity(getActivity(), yhhdLists.get(0).getPrivilegeName(), "specialOffer", "privilegeId=" + yhhdLists.get(0).getPrivilegeId() + "&privilegeName=" + yhhdLists.get(0).getPrivilegeName(), "0", yhhdLists.get(0).getPrivilegeId());
                }
            });
            jchdImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewShareActivity.openActivity(getActivity(), yhhdLists.get(1).getPrivilegeName(), "specialOffer", "privilegeId=" + yhhdLists.get(1).getPrivilegeId() + "&privilegeName=" + yhhdLists.get(1).getPrivilegeName(), "0", yhhdLists.get(1).getPrivilegeId());
                }
            });
            jchdImage3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewShareActivity.openActivity(getActivity(), yhhdLists.get(2).getPrivilegeName(), "specialOffer", "privilegeId=" + yhhdLists.get(2).getPrivilegeId() + "&privilegeName=" + yhhdLists.get(2).getPrivilegeName(), "0", yhhdLists.get(2).getPrivilegeId());
                }
            });
        } else if (yhhdLists.size() == 2) {
            GlideApp.with(getActivity()).load(yhhdLists.get(0).getImgUrl()).into(jchdImage1);
            GlideApp.with(getActivity()).load(yhhdLists.get(1).getImgUrl()).into(jchdImage2);
            GlideApp.with(getActivity()).load(R.mipmap.ic_default_rect).into(jchdImage3);
            jchdImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewShareActivity.openActivity(getActivity(), yhhdLists.get(0).getPrivilegeName(), "specialOffer", "privilegeId=" + yhhdLists.get(0).getPrivilegeId() + "&privilegeName=" + yhhdLists.get(0).getPrivilegeName(), "0", yhhdLists.get(0).getPrivilegeId());
                }
            });
            jchdImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewShareActivity.openActivity(getActivity(), yhhdLists.get(1).getPrivilegeName(), "specialOffer", "privilegeId=" + yhhdLists.get(1).getPrivilegeId() + "&privilegeName=" + yhhdLists.get(1).getPrivilegeName(), "0", yhhdLists.get(1).getPrivilegeId());
                }
            });
            jchdImage3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            GlideApp.with(getActivity()).load(yhhdLists.get(0).getImgUrl()).into(jchdImage1);
            GlideApp.with(getActivity()).load(R.mipmap.ic_default_rect).into(jchdImage2);
            GlideApp.with(getActivity()).load(R.mipmap.ic_default_rect).into(jchdImage3);
            jchdImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewShareActivity.openActivity(getActivity(), yhhdLists.get(0).getPrivilegeName(), "specialOffer", "privilegeId=" + yhhdLists.get(0).getPrivilegeId() + "&privilegeName=" + yhhdLists.get(0).getPrivilegeName(), "0", yhhdLists.get(0).getPrivilegeId());
                }
            });
            jchdImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
                }
            });
            jchdImage3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Lays the cases out in one horizontal row; a tap at position p opens CircleDetailsActivity
     * with that case's caseId.
     */
    private void initZsal() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        lgmtRecycler.setLayoutManager(linearLayoutManager);
        lgmtAdapter = new LgmtAdapter(getActivity(), zsalBeans);
        lgmtRecycler.setAdapter(lgmtAdapter);
        lgmtAdapter.setOnItemClickListener(new LgmtAdapter.OnItemClickListener() {
            @Override
            public void onClick(int p) {
                Intent intent = new Intent(getActivity(), CircleDetailsActivity.class);
                intent.putExtra("caseId", zsalBeans.get(p).getCaseId());
                startActivity(intent);
            }
        });
    }

    /**
     * Passes the carousel the image URLs in bannerBeans order, so a clicked position indexes the
     * matching bean. The carousel autoplays every 4000 ms with a centred indicator.
     */
    private void initBanner() {
        bannerImages = new ArrayList<>();
        for (int i = 0; i < bannerBeans.size(); i++) {
            BannerBean bannerBean = new BannerBean();
            bannerBean.setAdvertiseId(bannerBeans.get(i).getAdvertiseId());
            bannerBean.setImgUrl(bannerBeans.get(i).getImgUrl());
            bannerBean.setUrl(bannerBeans.get(i).getUrl());
            bannerImages.add(bannerBeans.get(i).getImgUrl());
        }
        banner.setImageLoader(new GlideImageLoader());//设置图片加载器
        banner.setImages(bannerImages);//设置图片集合
        banner.setBannerAnimation(Transformer.Default);//设置banner动画效果
        banner.isAutoPlay(true);//设置自动轮播
        banner.setDelayTime(4000);//设置轮播时间
        banner.setIndicatorGravity(BannerConfig.CENTER);//设置指示器位置（当banner模式中有指示器时）
        banner.start();//banner设置方法全部调用完毕时最后调用

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Only a URL longer than one character opens a page; an empty or one-character URL
                // makes the tap do nothing.
                if (bannerBeans.get(position).getUrl().length() > 1) {
                    WebViewShareActivity.openActivity(getActivity(), bannerBeans.get(position).getTitle(), bannerBeans.get(position).getUrl(), "banner", bannerBeans.get(position).getAdvertiseId());
                }
            }
        });
    }

    /**
     * Handles the city picker that tv_city starts with request code 1. requestCode is not checked,
     * so any RESULT_OK with non-null data is treated as a city choice. The chosen city goes
     * straight into Config and reloads the home data and phone number without a city check, and
     * type 2 makes later checks send it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null == data) {
            return;
        }
        switch (resultCode) {
            case Activity.RESULT_OK:
                type = 2;
                String city = data.getStringExtra("city");
                String showCity = data.getStringExtra("showCity");
                Config.CITY = city;
                Config.SHOW_CITY = showCity;
                tv_city.setText(Config.SHOW_CITY);
                getHeader();
                loadPhoneNumber();
                // For a logged-out user the badge is hidden; for a logged-in one both counts are
                // reloaded.
                if (userId.equals("")) {
                    img_circle.setVisibility(View.GONE);
                } else {
                    loadMessageCounts();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs each time the screen starts, so userId follows logins and logouts made elsewhere before
     * the next getHeader.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Config.user != null) {
            userId = Config.user.getUserId();
        } else {
            userId = "";
        }
    }

    /**
     * The location client started with this view stops with it, so it neither keeps locating nor
     * keeps this fragment through its listener.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLocationClient.stopLocation();
    }

    /**
     * The system count is always requested, and the user count only for a logged-in user. Both the
     * 11 and the 12 path post 13, so the badge is recomputed whichever count arrives last.
     */
    void loadMessageCounts() {
        HttpUtil.loaderserSysMessage(getActivity(), handler, 1);
        if (Config.user != null) {
            HttpUtil.loaderserUserMessage(getActivity(), handler, 1);
        }
    }

    /**
     * Posts the current Config.CITY and stores the reply's companyInfo.mobile in Config.MOBILE,
     * which the phone icon dials. The success path touches no views, so it has no attach check.
     */
    void loadPhoneNumber() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("city", Config.CITY);
        map.put("sequence", Config.SEQUENCE);
        String json = new Gson().toJson(map);
        XUtil.Post(Config.PHONE_NUM, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                JSONObject json = JSONObject.parseObject(result);

                int code = json.getInteger("code");
                json.getString("message");
                if (code == 200) {
                    JSONObject resultObj = json.getJSONObject("result");
                    // This local companyInfo shadows the field, so the phone reply never changes
                    // what the about-us tap opens.
                    JSONObject companyInfo = resultObj.getJSONObject("companyInfo");
                    Config.MOBILE = companyInfo.getString("mobile");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
                UIUtil.closeLoadingDialog();
            }
        });
    }
    /**
     * 11 stores the user unread count (loaderserUserMessage), 12 stores the system unread count
     * (loaderserSysMessage), and 13 recomputes the badge from both.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The user count is stored, then 13 is posted so the badge reflects it right away.
                case 11:
                    JSONObject userMsgResult = (JSONObject) msg.obj;
                    usernewsmsg = userMsgResult.getInteger("unreadCount");
                    handler.sendEmptyMessage(13);
                    break;
                case 12:
                    JSONObject sysMsgResult = (JSONObject) msg.obj;
                    sysnewsmsg = sysMsgResult.getInteger("unreadCount");
                    try {
                        // The sleep holds this handler's thread for one second before 13 is
                        // posted, so an 11 queued during that time is handled before this 13.
                        Thread.sleep(1000);
                        handler.sendEmptyMessage(13);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    break;
                case 13:
                    // For example, a system count of 0 and a user count of 3 sum to 3 and show the
                    // badge; only 0 and 0 hide it.
                    if ((sysnewsmsg + usernewsmsg) == 0) {
                        img_circle.setVisibility(View.GONE);
                    } else {
                        img_circle.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * Both counts start at 0, so until 11 arrives the user count is treated as zero.
     */
    private int sysnewsmsg = 0, usernewsmsg = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_mfbj:
                WebViewShareActivity.openActivity(getActivity(), "免费报价", "offer", "", "0", "");
                break;
            case R.id.img_mfsj:
                WebViewShareActivity.openActivity(getActivity(), "我要设计", "design", "", "0", "");
                break;
            case R.id.img_mflf:
                WebViewShareActivity.openActivity(getActivity(), "免费量房", "measuringHouse", "", "0", "");
                break;
            case R.id.img_gywm:
                // companyInfo is only set once the home data has loaded
                if (companyInfo != null) {
                    WebViewActivity.openActivity(getActivity(), "公司简介", "company", "targetId=" + companyInfo.getString("companyId"), "0");
                }
                break;
            case R.id.tv_ckgd_lgmt:
                // Same target as the design-case tile in the shortcut grid: MainActivity at
                // position 2.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("position", 2);
                getActivity().startActivity(intent);
                break;
            case R.id.tv_ckgd_rmhd:
                getActivity().startActivity(new Intent(getActivity(), JchdActivity.class));
                break;
            case R.id.tv_ckgd_jxtc:
                ZztcListActivity.openActivity(getActivity(), "精选套餐", "2");
                break;
            case R.id.tv_city:
                Intent intent1 = new Intent(getActivity(), CityChooseActivity.class);
                // Request code 1; the picked city comes back in onActivityResult.
                startActivityForResult(intent1, 1);
                break;
            case R.id.img_msg:
                MessageActivity.openActivity(getActivity());
                break;
            case R.id.img_yjbh:
                // Config.MOBILE is filled by loadPhoneNumber. Until that reply arrives, or if it
                // is empty, a toast is shown. ACTION_DIAL only opens the dialer with the number
                // filled in and does not place the call.
                if (StringUtils.isNotEmpty(Config.MOBILE)) {
                    Intent contactsIntent = new Intent(Intent.ACTION_DIAL);
                    Uri contactsData = Uri.parse("tel:" + Config.MOBILE);
                    contactsIntent.setData(contactsData);
                    startActivity(contactsIntent);
                } else {
                    Toast.makeText(getActivity(), "号码为空，无法拨打", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
