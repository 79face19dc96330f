/*
 * Holds process-wide mutable state and the server endpoint addresses. BASE_URL is read once from
 * the hbzs.base_url system property, falling back to a built-in default. Nearly every endpoint is
 * BASE_URL plus a relative path, joined when the class is first initialized. All fields are plain
 * public statics, so any class can read or overwrite them, and nothing here persists them, so they
 * return to these initial values when the process restarts.
 */
package com.zalritra.hbzs.util;

import com.zalritra.hbzs.R;
import com.zalritra.hbzs.bean.User;

/**
 * The endpoint strings are built once, at initialization, so reassigning BASE_URL later leaves
 * every derived field pointing at the old base; a different server must be set through the system
 * property before the class is first used. Some fields share a path: GOOD_ORDER_CREATE and
 * GOODS_ORDER_CREATE both end in good/order/create, and MALL_SIFT and MALL_GOOD_SIFI both end in
 * mall/sift, so editing one leaves the other unchanged. HOME_ADS is the only address here not
 * built from BASE_URL.
 */
public class Config {

    /**
     * A static final int with a constant value is inlined into the classes that reference it, so
     * after changing it those classes must be rebuilt too.
     */
    public static final int WHAT_LOAD_SUCCESS = 2072;

    /**
     * Shared User instance; it stays null until some code assigns it, so readers must check for
     * null.
     */
    public static User user;
    //宫格图标及标题
    public static  int imgXqlp[] = {R.mipmap.ic_xqlp,R.mipmap.ic_fjgd,R.mipmap.ic_vrzs,R.mipmap.ic_gctd,R.mipmap.ic_zztc,R.mipmap.ic_sjtd,R.mipmap.ic_sggy,R.mipmap.ic_lgmt};
    /**
     * titleXqlp and imgXqlp each hold eight entries and are paired by index, e.g. index 0 pairs
     * ic_xqlp with 小区楼盘 and index 7 pairs ic_lgmt with 设计案例. Adding, removing or reordering an
     * entry in one array needs the same change in the other, or icons and titles no longer match.
     */
    public static String titleXqlp[] = {"小区楼盘","附近工地","全景体验","工程团队","整装套餐","设计团队","金钻工程","设计案例"};

    public static int ismall=0;
    /**
     * Starts false. Like every field here it is neither volatile nor guarded by a lock, so a write
     * from a background thread is not guaranteed to be seen by other threads.
     */
    public static boolean IS_LOGIN_CHANGE_STATE = false;
    //定位城市
    public static String LOCATE_XQ="";
    /**
     * The city fields start as empty strings rather than null, so calling equals or isEmpty on
     * them does not throw before a location is stored.
     */
    public static String LOCATE_CITY = "";
    public static String SHOW_CITY="";
    //当前所在城市
    public static String CITY = "";
    public static String MOBILE = "";
    /**
     * These codes are held as strings, not ints, so compare them with equals; the values are
     * distinct: 1100 to 1103, then 1107 and 1108.
     */
    public static String SJS = "1100";
    public static String GD = "1101";
    public static String XQ = "1102";
    public static String SJAL = "1103";
    public static String SGGZ = "1107";
    public static String VRYBJ = "1108";
    /**
     * isAdd and ADD are separate fields; setting one does not change the other.
     */
    public static boolean isAdd = false;
    public static boolean ADD = false;
    public static String apkUrl = "";

    //公共网址
    public static String BASE_URL = System.getProperty("hbzs.base_url", "https://www.decor-service.example/app/");

    /**
     * Built by plain concatenation, so BASE_URL must end in a slash for the app/hb/ path to join
     * correctly; the built-in default does end in one.
     */
    public static String BASE_SHARE_URL = BASE_URL+"app/hb/";
    //分享号头
    public static String SEQUENCE = "HB";

//    公共接口网址
    //注册
    public static String REGISTER = BASE_URL + "users/register";
    //特惠免单
    public static String SPECIALOFFER = BASE_URL + "app/sm/specialOffer.html";

    //    用户登陆
    public static String LOGIN = BASE_URL + "users/login";

    //    第三方登陆绑定
    public static String USERS_LOGIN_THIRD_BIND = BASE_URL + "users/login/third/binds";

    //    第三方登陆
    public static String USERS_LOGIN_THIRD = BASE_URL + "users/login/third";

    //    用户关注
    public static String USERS_ATTENTION = BASE_URL + "users/attention";

    //短信验证码
    public static String INDEX_SMS_SEND = BASE_URL + "index/sms/send";
    //短信验证
    public static String INDEX_SMS_VERIFY = BASE_URL + "index/sms/verifys";
    //修改密码
    public static String USERS_PASSWORD_MODIFY = BASE_URL + "users/password/modify";
    //获取收藏列表
    public static String USERS_COLLECT = BASE_URL + "users/collects";
    //获取优惠券列表
    public static String USERS_COUPON = BASE_URL + "users/coupon";
    //写意见反馈
    public static String USERS_SUGGEST = BASE_URL + "users/suggest";
    //修改用户资料
    public static String USERS_INFO_MODIFY = BASE_URL + "users/info/modify";

    //修改用户头像
    public static String USERS_AVATAR = BASE_URL + "users/img/upload";
    //积分流水记录
    public static String USERS_INTEGRAL_WATER = BASE_URL + "users/integral/water";

    //    个人中心
    public static String USERS_CENTER = BASE_URL + "users/center";

    //    获取用户信息
    public static String USERS_INFO = BASE_URL + "users/info";

    //    整装介绍
    public static String INDEX_COMPANY_ABOUT = BASE_URL + "index/company/about";

    //    整装初始数据
    public static String INDEX_MAKE_INIT = BASE_URL + "index/make/init";

    //    免费整装
    public static String INDEX_MAKE = BASE_URL + "index/make";

    //    设计首页
    public static String DESIGN_INDEX = BASE_URL + "designs";

    //    设计师作品
    public static String DESIGNER_WORKS = BASE_URL + "designer/works";

    //    设计案例查询
    public static String DESIGN_SEARCH = BASE_URL + "design/search";

    //    设计案例详情
    public static String DESIGN_CASE_DETAILS = BASE_URL + "design/case/details";

    //    整装套餐
    public static String COMBO_INDEX = BASE_URL + "combo/index";

    //获取商品列表
    public static String GOOD_INDEX = BASE_URL + "good/index";

    //获取消息列表
    public static String USERS_MESSAGE_NEW = BASE_URL + "users/message/new";

    //检查新版本
    public static String INDEX_VERSION = BASE_URL + "index/version";

    //关注
    public static String ATTENTION_CREATE = BASE_URL + "attention/create";

    //取消关注
    public static String ATTENTION_CANCEL = BASE_URL + "attention/cancel";

    //设计师详情
    public static String DESIGNER = BASE_URL + "designer";

    //收藏
    public static String COLLECT_CREATE = BASE_URL + "collect/create";

    //取消收藏
    public static String COLLECT_CANCEL = BASE_URL + "collect/cancel";

    //整装套餐详情
    public static String COMBO = BASE_URL + "combo";

    /**
     * Like every endpoint here this field is not final, so a caller could point this single
     * endpoint elsewhere at runtime without touching BASE_URL.
     */
    public static String COMBO_ISSELECT = BASE_URL + "combo/isSelect";

    //产品信息详情
    public static String GOOD_DETAIL = BASE_URL + "good/detail";

    //商品下单
    public static String GOOD_ORDER_CREATE = BASE_URL + "good/order/create";

    //商品筛选条件获取
    public static String GOOD_SIFT = BASE_URL + "good/sift";

    //    首页
    public static String HOME = BASE_URL + "index";
    //    首页企业咨询
    public static String HOME_QYZX = BASE_URL + "index/company/news";
    //    优惠列表
    public static String PRIVILEGES = BASE_URL + "privileges";

    //    设计首页
    public static String DESIGN = BASE_URL + "designer/index";

    //    楼盘首页
    public static String XQLB = BASE_URL + "communitys";

    //    小区详情
    public static String XQLB_XQ = BASE_URL + "community";

    //    小区户型图
    public static String XQLB_HX = BASE_URL + "community/house/imgs";

    //   设计方案
    public static String XQLB_SJFA = BASE_URL + "community/cases";

    //    小区评论列表
    public static String XQLB_PLLB = BASE_URL + "reviews";

    //    发表评论
    public static String XQLB_FBPL = BASE_URL + "reviews/create";

    //    小区楼盘查询
    public static String XQLB_SEARCH = BASE_URL + "community/search";

    //    附近工地列表
    public static String FJGD_LB = BASE_URL + "works";

    //    附近工地查询
    public static String FJGD_SEARCH = BASE_URL + "work/search";

    //    工地详情
    public static String FJGD_XQ = BASE_URL + "work";

    //    装修清单
    public static String GDXQ_ZXQD = BASE_URL + "work/inventory";

    //    样板间
    public static String YBJ = BASE_URL + "prototypeRoom/index";

    //    样板间分类
    public static String YBJ_TYPE = BASE_URL + "prototypeRoom/classifys";

    //    样板间详情
    public static String YBJ_XQ = BASE_URL + "prototypeRoom/details";

    //    全景首页
    public static String VR = BASE_URL + "vr/index";

    //    工地日志
    public static String IMGS = BASE_URL + "work/log/create";

    //    分享参数
    public static String SHARE_TITLE = BASE_URL + "sharing/param";

    //    增加分享人数
    public static String SHARE_ADD = BASE_URL + "sharing/params";

    //    减少分享人数
    public static String SHARE_MINUS = BASE_URL + "sharing/callback";

    //    首页广告
    public static String HOME_ADS = "https://fls-rflm.pingan.com.cn/H5/rest/discount/index#/";

    //    开通城市
    public static String CITY_LIST = BASE_URL + "index/citys/all";

    //    定位城市是否开通
    public static String CITY_CHECK = BASE_URL + "index/citys/isopen";

    //    分享链接
    public static String SHARE_URL = BASE_URL + "index/hfive";

    //    城市小区
    public static String CITY_XQ = BASE_URL + "index/city/areas";

    //    灯具首页
    public static String FIXTURE_INDEX = BASE_URL + "fixture/index";

    //    材料首页
    public static String MATERIAL_INDEX = BASE_URL + "material/index";

    //    材料搜索
    public static String MATERIAL_SEARCH = BASE_URL + "material/search";
    //      工艺查询
    public static String CONSTRUCT_QUERY = BASE_URL + "construct/query";

    //    灯具视频列表
    public static String FIXTURE_VIDEOS = BASE_URL + "fixture/videos";

    //    工艺流程查询
    public static String FLOW_SEARCH = BASE_URL + "flow/search";

    //    灯视频详情
    public static String VIDEO_DETAIL = BASE_URL + "video/detail";

    //    灯视频介绍
    public static String VEDEOS_INTRO = BASE_URL + "vedeos/intro";

    //    金牌工长
    public static String FOREMAN = BASE_URL + "foreman/indexs";

    //    资讯论坛分类列表
    public static String ZXLT_TYPE = BASE_URL + "bbs/classifys";

    //    资讯详情
    public static String ZXLT_DETAIL = BASE_URL + "bbs/bbsdetail";

    //   资讯论坛信息
    public static String ZXLT_LB = BASE_URL + "bbs/query";

    //    发帖
    public static String ZXLT_ADD = BASE_URL + "bbs/create";

    //    互动
    public static String ZXLT_HD = BASE_URL + "bbs/fixture/reply";

    //    点赞
    public static String ZXLT_DZ = BASE_URL +"bbs/bbspraise";

    //    配置电话
    public static String PHONE_NUM = BASE_URL +"index/getPhoneNumber";

    //   金牌工长详情
    public static String FOREMAN_DETAIL = BASE_URL + "foreman/detail";

    //    商品列表
    public static String GOODS_INDEX = BASE_URL + "good/indexs";

    //    加入购物车
    public static String GOODS_ADD_CART = BASE_URL + "good/shopping/create";

    //    获取购物车列表
    public static String GOOD_SHOPPING_INDEX = BASE_URL + "good/shopping/index";

    //    更新购物车数量
    public static String GOOD_SHOPPING_UPDATESHOPPINGNUM = BASE_URL + "good/shopping/updateShoppingNum";

    //    删除购物车商品
    public static String GOOD_SHOPPING_DELETE = BASE_URL + "good/shopping/delete";

    //    移入收藏夹
    public static String GOOD_SHOPPING_SHOPTOFOLDER = BASE_URL + "good/shopping/shoptofolder";

    //   收藏夹移出购物车
    public static String GOODS_COLLECTION = BASE_URL + "good/shopping/updateFolder";

    //   获取收藏夹列表
    public static String GOOD_FOLDER_INDEX = BASE_URL + "good/folder/index";

    //    删除收藏夹商品
    public static String GOOD_FOLDER_DELETE = BASE_URL + "good/folder/delete";

    //    添加收货地址
    public static String GOOD_ADDRESS_CREATE = BASE_URL + "good/address/create";

    //    获取收货地址列表
    public static String GOOD_ADDRESS = BASE_URL + "good/address";

    //    删除收货地址
    public static String GOOD_ADDRESS_DELETE = BASE_URL + "good/address/delete";

    //    修改收货地址
    public static String GOOD_ADDRESS_MODIFY = BASE_URL + "good/address/modify";

    //    省
    public static String APP_ROVINCES = BASE_URL + "app/provinces";

    //    市
    public static String APP_CITIES = BASE_URL + "app/cities";

    //    区
    public static String APP_AREAS = BASE_URL + "app/areas";

    //    创建订单
    public static String GOODS_ORDER_CREATE = BASE_URL + "good/order/create";
    //    创建订单
    public static String GOODS_ORDER_CREATES = BASE_URL + "good/order/creates";

    //    创建订单
    public static String GOODS_ORDER_CREATE_DETAIL = BASE_URL + "good/order/gcreate";

    //    获取订单列表
    public static String GOODS_ORDER = BASE_URL + "good/order/index";

    //    修改订单
    public static String GOOD_ORDER_UPDATE = BASE_URL + "good/order/updateOrder";

    //    系统消息
    public static String USERS_SYSINFO = BASE_URL + "users/sysinfo";

    //    未读消息
    public static String USERS_UNREADCOUNT = BASE_URL + "users/unreadcount";

    //    商城购物车更新商品数量
    public static String MALL_UPDATE_SHOPPINGNUM = BASE_URL + "mall/updateshoppingnum";
    //    商城购物车列表
    public static String MALL_SHOPPING_INDEX = BASE_URL + "mall/shopping/index";
    //    商城购物车删除商品
    public static String MALL_SHOPPING_DELETE = BASE_URL + "mall/shopping/delete";
    //    商城移入收藏夹
    public static String MALL_SHOPPINGTOFOLDER = BASE_URL + "mall/shoppingtofolder";
    //    商城购物车首页筛选条件
    public static String MALL_SIFT = BASE_URL + "mall/sift";
    //    商城购物车获取收货地址列表
    public static String MALL_ADDRESS = BASE_URL + "mall/address";
    //    商城购物车添加收货地址 mall/address/create
    public static String MALL_ADDRESS_CREATE = BASE_URL + "mall/address/create";

    //    商城修改收货地址 mall/address/modify
    public static String MALL_ADDRESS_MODIFY = BASE_URL + "mall/address/modify";

    //    商城删除收货地址 mall/address/delete
    public static String MALL_ADDRESS_DELETE = BASE_URL +"mall/address/delete";

    //    商城 收藏夹列表 mall/folder/index
    public static String MALL_FOLDER_INDEX = BASE_URL +"mall/folder/index";

    //    商城 删除收藏 mall/folder/delete
    public static String MALL_FOLDER_DELETE = BASE_URL +"mall/folder/delete";

    //    商城 商品首页 mall/indexs
    public static String MALL_INDEX = BASE_URL +"mall/indexs";

    //    商城 商品详情 mall/detail
    public static String MALL_DETAIL = BASE_URL +"mall/detail";

    //    商城 添加购物车 mall/goodtoshopping
    public static String MALL_SHOP_ADD = BASE_URL +"mall/goodtoshopping";

    //    商城 移入收藏夹 mall/updatefolder
    public static String MALL_GOODS_COLLECTION = BASE_URL +"mall/updatefolder";

    //    商城 购物车和商品去付款 mall/createorders
    public static String MALL_GOODS_SHOP_ORDER_CREATE = BASE_URL +"mall/createorders";

    //    商城 购物车去付款 mall/shoppingtoorder
    public static String MALL_SHOP_TO_ORDER = BASE_URL +"mall/shoppingtoorder";

    //    商城 商品首页去付款 mall/goodtoorder
    public static String MALL_DETAIL_TO_ORDER = BASE_URL +"mall/goodtoorder";

    //    商城 订单列表 mall/order/index
    public static String MALL_ORDERS = BASE_URL +"mall/order/index";

    //    商城 订单首页筛选条件 mall/sift
    public static String MALL_GOOD_SIFI = BASE_URL +"mall/sift";

    //    商城 取消订单 mall/updateorder
    public static String MALL_ORDER_UPDATE = BASE_URL +"mall/updateorder";

    //    将系统消息标记为已读状态
    public static String USERS_INSERTREADMESSAGE = BASE_URL +"users/insertreadmessage";
}
