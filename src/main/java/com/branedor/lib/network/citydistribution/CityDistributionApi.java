/*
 * Maps integer action codes to endpoint URLs and turns each app request into a queued network
 * operation. init(int) picks one of three host sets, and the private init() then fills a static
 * table indexed by action code. Each request method builds one of four payloads: a parameter map,
 * a JSON string, a plain string body, or a String[] of values for URL placeholders. It wraps that
 * payload with the code and listener in a CityDistributionOperation, adds it to the TaskManager
 * and calls execute(). The table, base URLs and page links are static state shared by every
 * caller, so init(int) must run before any request method. smRequest and itemRequest rewrite table
 * slots in place.
 */
package com.branedor.lib.network.citydistribution;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.model.UserAuthCode;
import com.branedor.lib.network.task.TaskManager;
import com.branedor.lib.util.StrUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static and the class keeps no instance state. It serves as a registry of action
 * codes and endpoints, plus one builder method per server call, and its callers reach it without
 * creating an object.
 */
public class CityDistributionApi {

    /**
     * PROC, FINISH and CANCEL hold 2, 3 and 10. These are the same numbers that appear as the
     * fixed state segment in the order-list templates built by init(), so each constant lines up
     * with one of those lists.
     */
    public static final short PROC = 2;
    public static final short CANCEL = 10;
    public static final short FINISH = 3;
    public static final short EVALUATE = 50;

    public static final byte NORMAL = 0;
    public static final byte AUTH_WAIT = 2;
    public static final byte AUTH_REJECT = 3;
    public static final byte AUTH_END = 10;

    public static boolean Debug = true;
    /**
     * Action codes double as indexes into API_URLS, so each must be unique and smaller than the
     * array length set in init(). The declared values cover 0 through 245 with no gap and no
     * repeat. Adding a request type means choosing 246 or above and growing the array to match.
     */
    public static final int ACTION_LOGIN = 0;
    public static final int ACTION_REGISTER = 1;
    public static final int ACTION_REGISTER_SMSCODE = 2;
    public static final int ACTION_GET_CAR_TYPR = 3;//获取服务的车型列表,
    public static final int ACTION_POST_CAT_INFO = 4;//上传车辆信息
    public static final int ACTION_GET_USER_AUTH_INFO = 5;//获取已上传认证信息
    public static final int ACTION_POST_USER_AUTH_INFO = 6;//重新上传认证信息
    public static final int ACTION_GET_PASSCARD = 7;//获取通行证信息
    public static final int ACTION_GET_USER_INFO = 8;//获取用户信息
    public static final int ACTION_GET_FORGET_SMSCODE = 9;//获取忘记密码验证码
    public static final int ACTION_GET_FORGET_SET_PWD = 10;//重置密码
    public static final int ACTION_SET_HEARD_IMG = 11;//重置头像
    public static final int ACTION_ADD_BANK = 12;//添加银行卡
    public static final int ACTION_GET_BANK = 13;//查询银行卡
    public static final int ACTION_UPDATE_BANK = 14;//修改银行卡
    public static final int ACTION_GET_ORDER_ING = 15;//已接单的订单-进行中
    public static final int ACTION_GET_ORDER_FINISH = 16;//已接单的订单-已完成
    public static final int ACTION_GET_ORDER_CANCEL = 17;// 已接单的订单-已取消
    public static final int ACTION_REQUEST_PAY_ORDER = 18;//订单支付申请
    public static final int ACTION_GET_USER_CAT_INFO = 19;//司机的车辆信息
    public static final int ACTION_GET_ACCOUNT_MONEY = 20;//司机订单金额
    public static final int ACTION_GET_ACCOUNT_AWARD = 21;//司机 订单奖励
    public static final int ACTION_GET_ACCOUNT_HIS = 22;//司机提现历史
    public static final int ACTION_POST_ACCOUNT_CASH = 23;//司机提现
    public static final int ACTION_POST_SIGN_INFO = 24;//签收
    public static final int ACTION_POST_CANCEL_ORDER = 25;//取消订单
    public static final int ACTION_ORDER_DETAIL = 26;//订单详情
    public static final int ACTION_CHANGER_PASSWORD = 27;//修改密码
    public static final int ACTION_POST_LOCATION = 28;//上传位置
    public static final int ACTION_GET_INDEX_INFO = 29;//首页
    /**
     * This code and ACTION_GET_DETAIL_INCOME resolve to the same URL template in init(). The two
     * differ only in what their callers pass: getTodayIncome sends a single string, while
     * getDetailIncom sends a two-element array.
     */
    public static final int ACTION_GET_TODAY_INCOME = 30; //实时的订单金额
    public static final int ACTION_GET_DETAIL_INCOME = 31; //明细的订单金额
    public static final int ACTION_GET_TOTAL_ORDER_NUM = 32; //订单的打包量，实际量
    public static final int ACTION_PAY_ORDER = 33; //订单支付
    /**
     * The versioned order-list codes point at templates ending in a version segment, with
     * start-date and end-date placeholders. FINISH2 and EVALUATE2 share one template, so the
     * server sees the same address for both and only the calling method differs.
     */
    public static final int ACTION_GET_ORDER_ING2 = 34;//已接单的订单-进行中
    public static final int ACTION_GET_ORDER_FINISH2 = 35;//已接单的订单-已完成
    public static final int ACTION_GET_ORDER_CANCEL2 = 36;// 已接单的订单-已取消
    public static final int ACTION_GET_ORDER_EVALUATE2 = 37;//已接单的订单-已评价
    public static final int ACTION_ORDER_LOAD = 38;//装车操作
    public static final int ACTION_GET_SIGN_PAY = 39;//装车前获取图片
    public static final int ACTION_POST_SIGN_INFO2 = 40;//装车上传图片
    public static final int ACTION_POST_SIGN_PAY = 41;//签收租户上传图片
    public static final int ACTION_EVALUATE = 42;//商户端订单评价

    public static final int ACTION_GET_WEB_ORDER_INFO = 43;//获取连接登录信息
    public static final int ACTION_GET_WEB_ORDER_STATUS = 44;//查询租户订单状态
    public static final int ACTION_GET_ALL_CARER_LOCATION = 45;//获取在线车辆
    public static final int ACTION_GET_CARER_LOCATION = 46;//获取同向车辆位置
    /**
     * Value 57 sits between 46 and 47 in source order but occupies its own slot. The sequence is
     * unbroken only when this declaration is counted, so moving or renumbering it would leave a
     * hole or a clash in the table.
     */
    public static final int ACTION_GET_CARER_LOCATION2 = 57;//获取同向车辆定位
    public static final int ACTION_GET_EVALUATION_COOUNT = 47;//获取订单的评论数量
    public static final int ACTION_GET_ORDER_DRIVER = 48;// 获取同向车辆轨迹
    public static final int ACTION_GET_NOTIFY_DRIVER = 49;//补偿计划之通知司机单挑
    public static final int ACTION_SENDER_POST_ORDER_CANCEL = 50;//租户取消订单
    public static final int ACTION_GET_EVALUATE_RANK = 51;//获取排行榜
    public static final int ACTION_GET_MINE_EVALUATE_LIST = 52;//我的评论
    public static final int ACTION_POST_ROUTE_PLAN = 53;//轨迹记录上传
    public static final int ACTION_GRAB_ORDER = 54;//抢单
    public static final int ACTION_ABOUT_RULE = 55;//关于规则
    public static final int ACTION_POST_LOCATION2 = 56;//超市app定位
    public static final int ACTION_GET_CHAT_DEFAULT_GROUP = 58; //获取聊天默认组
    public static final int ACTION_GET_CHAT_LIST_ACCOUNT_BY_GROUP = 59; //按群组获取聊天账号列表
    public static final int ACTION_CREAT_RED_PACKAGE = 60; //发普通红包
    public static final int ACTION_GET_GROUP_BY_ID = 61; //获取群相关信息
    public static final int ACTION_RUSH_GROUP_RED = 62; //抢红包
    public static final int ACTION_OPEN_RED_PACKAGE = 63; //拆红包
    public static final int ACTION_QUERY_RED_PACKAGE_BY_ID = 64; //打开红包信息
    public static final int ACTION_GET_ROADSITUATION_ABOUT = 65; //打开关于路况呼呼
    public static final int ACTION_QUERY_BY_GROUP_ID = 66; //按群组查询
    public static final int ACTION_QUERY_BY_USER_NAME = 67; //按用户名查询
    public static final int ACTION_GET_ACCOUNT_HIS2 = 68;//司机提现历史
    public static final int ACTION_GET_POI_RESULT = 69;//地点搜索建议
    public static final int ACTION_GET_REVERSE_GEO = 70;//逆地址解析
    public static final int ACTION_GET_CHAT_LIST_GROUP = 71;//聊天页面群组
    public static final int ACTION_GET_RETURN_ORDER_SIGN = 72;//获取返厂单签收单图片
    public static final int ACTION_SENDER_ORDER_DETAIL = 73;//租用人订单详情
    public static final int ACTION_USER_INFOMATION = 74;//获取声明信息
    public static final int ACTION_OBTAIN_DISPATCH = 75;//获取派单信息
    public static final int ACTION_GET_ACCEPT_DISPATCH = 76;//发车,接收抢单请求,只接受用户接受的订单
    public static final int ACTION_GET_REJECT_DISPATCH = 77;//拒绝接单
    public static final int ACTION_GET_LOGOUT = 78;//退出
    public static final int ACTION_POST_UPLOAD_USERINFO = 79;//上传信息
    public static final int ACTION_POST_UNISTALL_FLAG = 80;//卸载标志
    public static final int ACTION_POST_BACKUP_MOBILE = 81;//备份手机号
    public static final int ACTION_POST_RECENT_SIX = 82;//最近六个月金额
    public static final int ACTION_POST_OBTAIN_REMAIN_VOLUME = 83;//用户零单量
    public static final int ACTION_GET_SET_REMAIN_VOLUME = 84;//设置用户零单量
    public static final int ACTION_GET_REGISTER_CODE = 85;//注册短信验证码
    public static final int ACTION_POST_REGISTER = 86;//注册
    public static final int ACTION_POST_ADD_SENDERINFO = 87;//添加发货人信息
    public static final int ACTION_POST_LOGIN = 88;//登录
    public static final int ACTION_POST_GET_PAYTYPE = 89;//充值方式
    public static final int ACTION_GET_RECHARGE = 90;//充值
    public static final int ACTION_POST_CALLBACK = 91;//票据通回调地址
    public static final int ACTION_POST_OBTAIN_BANKS = 92;//已绑定的银行卡
    public static final int ACTION_GET_INDETIFY_PASSWORD = 93;//验证密码
    public static final int ACTION_GET_UNBOND_BANKCARD = 94;//解绑银行卡
    public static final int ACTION_GET_TIXIAN = 95;//提现
    public static final int ACTION_POST_FROZENDETAIL = 96;//冻结金额
    public static final int ACTION_GET_ACCOUNT_MONEY_SENDER = 97;//票据通余额
    public static final int ACTION_GET_TX_SENDER = 98;//票据通提现
    public static final int ACTION_POST_BUSI_REGISTE = 99;//供应商注册
    public static final int ACTION_POST_BUSI_INFOSUBMIT = 100;//供应商信息完善
    public static final int ACTION_POST_BUSI_ADDSUBMIT = 101;//新增供应商信息
    public static final int ACTION_POST_BUSI_QUERYSUBMIT = 102;//查询信息
    public static final int ACTION_POST_OBRAIN_ADDRESSDETAIL = 103;//拉取商户地址
    public static final int ACTION_POST_OBTAIN_MAINGOODSINFO = 104;//主页的商品信息
    public static final int ACTION_POST_OBTAIN_CITY = 105;//城市
    public static final int ACTION_POST_OBTAIN_AREA = 106;//区域
    public static final int ACTION_POST_OBTAIN_STREET = 107;//街道
    public static final int ACTION_POST_ADD_TO_CART = 108;//添加购物车
    public static final int ACTION_POST_QUERY_CART = 109;//查询购物车
    public static final int ACTION_POST_CART_MINUS_ONE = 110;//购物车数量减一
    public static final int ACTION_POST_CART_PLUS_ONE = 111;//购物车数量加一
    public static final int ACTION_POST_SET_NUMBER_CART = 112;//设置购物车数量
    public static final int ACTION_POST_CLEAR_CART = 113;//清空购物车
    public static final int ACTION_POST_DELETE_ARRAY_CART = 114;//删除购物车，部分
    public static final int ACTION_POST_ADD_TO_CART_NUMBER = 115;//按数量添加购物车
    public static final int ACTION_POST_GOOD_DETAIL = 116;//商品详情
    public static final int ACTION_POST_PLACE_ORDER = 117;//下单
    public static final int ACTION_POST_CANCEL_ORDER_BUSI = 118;//取消订单
    public static final int ACTION_POST_ORDER_DETAIL = 119;//订单详情
    public static final int ACTION_GET_OBTAIN_ORDER_LIST = 120;//订单列表
    public static final int ACTION_ORDER_LIST_PAY_EVA = 121;//代付款、待评价
    public static final int ACTION_POST_SEARCH_GOODS = 122;//根据条件搜索商品
    public static final int ACTION_POST_FIRST_CATEGORY = 123;//商品一级分类
    public static final int ACTION_POST_OBTAIN_COMPELETE_ORDER = 124;//已完成订单列表
    public static final int ACTION_POST_OBTAIN_SECOND_TYPE = 125;//二级分类
    public static final int ACTION_POST_GET_GOODS_WITH_SECONDID = 126;//三级界面
    public static final int ACTION_POST_GET_BANKLIST = 127;//提现已绑定的银行卡
    public static final int ACTION_POST_CHECK_PASSWORD = 128;//提现验证密码
    public static final int ACTION_POST_SAVE_BANKCARD = 129;//保存银行卡
    public static final int ACTION_POST_UNREGISTER_BANKCARD = 130;//解绑银行卡
    public static final int ACTION_POST_CHECK_PAY = 131;//查询支付结果
    public static final int ACTION_POST_RECHARGE = 132;//充值
    public static final int ACTION_POST_CHECK_RECHARGE = 133;//查询充值结果
    public static final int ACTION_POST_OBTAIN_ACCOUNT_CASH = 134;
    public static final int ACTION_POST_TX = 135;
    public static final int ACTION_POST_OBTAINUPDATEINFO = 136;//用户更新信息
    public static final int ACTION_POST_COUNT_OF_CART = 137;//购物车数量
    public static final int ACTION_POST_OBTAIN_BANNER_PICTURES = 138;//广告位
    public static final int ACTION_POST_NUMBER_OF_ORDER = 139;//订单数量
    public static final int ACTION_POST_PAYMENT = 140;//transcode请求
    public static final int ACTION_POST_GET_SECOND_THIRD = 141;//二，三级分类
    public static final int ACTION_POST_OBTAIN_GOODS_THIRD = 142;//根据三级类, /item/goods/queryGoodsByTypeThridId
    public static final int ACTION_POST_OBTAIN_GOODS_SUPPLIERID = 143;//根据供应商, /item/goods/queryGoodsBySupplierId
    public static final int ACTION_POST_SEARCH_SHOP = 144;//搜索店铺, /store/query
    public static final int ACTION_POST_OBTAIN_ALL_SHOP = 145;//查询所有的商家, /store/all
    public static final int ACTION_POST_OBTAIN_GOODS_FIRST = 146;//一级分类商品, /item/goods/queryGoodsByFirstId
    public static final int ACTION_POST_OBTAIN_MAIN_CATEGORY = 147;//首页分类, /item/goods/queryHomePageGoodsType
    public static final int ACTION_POST_SUPPLIER_INFO = 148;//供应商信息, /store/single
    public static final int ACTION_POST_OBTAIN_MESSAGE_LIST = 149;//消息列表
    public static final int ACTION_POST_MESSAGE_DETAIL = 150;//消息详情
    public static final int ACTION_POST_OBTAIN_SHOP_ACTIVITIES = 151;//商家活动, /item/goods/querySuppilerPromotionGoods
    public static final int ACTION_POST_SET_ALREADY_READ = 152;//标记已读
    public static final int ACTION_POST_EXIST_UNREAD = 153;//存在未读
    public static final int ACTION_POST_ACTIVITY_UPDATED = 154;//活动更新
    public static final int ACTION_POST_ALREADY_TRAGE_PWD = 155;//是否设置了交易密码
    public static final int ACTION_POST_SET_TRADE_PWD = 156;//设置交易密码
    public static final int ACTION_POST_VALIDATE_TRADE_PWD = 157;//检验交易密码
    public static final int ACTION_POST_MODIFY_TRADE_PWD = 158;//修改交易密码
    public static final int ACTION_POST_PAY_SMSCODE = 159;//支付密码短信验证码
    public static final int ACTION_POST_RESET_PAY_PWD = 160;//重置支付密码
    public static final int ACTION_POST_OBTAIN_HOTS_SUPPLIERID = 161;//供应商热销商品
    public static final int ACTION_POST_MAIN_LEFT = 162;//首页左上角
    public static final int ACTION_COLLECT_GOOD = 163;//收藏单品
    public static final int ACTION_DISCOLLECT_GOOD = 164;//取消收藏单品
    public static final int ACTION_COLLECT_SHOP = 165;//收藏店铺
    public static final int ACTION_DISCOLLECT_SHOP = 166;//取消收藏店铺
    public static final int ACTION_OBTAIN_COLLECT_GOODS = 167;//获取收藏商品
    public static final int ACTION_OBTAIN_COLLECT_SHOPS = 168;//获取收藏商铺
    public static final int ACTION_CALCULATE_FIRST = 169;//计算第一次提交的订单
    public static final int ACTION_CALCULATE_NONFIRST = 170;//计算不是第一次提交的订单
    public static final int ACTION_SELECT_DISCOUPON = 171;//选择优惠券 
    public static final int ACTION_OBTAIN_HOT = 172;//首页获取热销标品
    public static final int ACTION_NEW_ADVERTISEMENT = 173;
    public static final int ACTION_MAIN_NEW_GOODS = 174;
    /**
     * This is the only code whose URL is built from BATCH_API_BASE_URL. batchUploadFiles sends a
     * list of files together with a data string to it.
     */
    public static final int ACTION_BATCH_UPLOAD = 175;
    public static final int ACTION_FEEDBACK_TYPE = 176;
    public static final int ACTION_FEEDBACK_SUBMIT = 177;
    public static final int ACTION_DISCUSS_DRIVER_TAGS = 178;
    public static final int ACTION_SUBMIT_DISCUSS_DRIVER = 179;
    public static final int ACTION_OBTAIN_PROMOTION_GOODS = 180;//促销商品
    public static final int ACTION_GET_NEW_GOODS = 181;//新品
    public static final int ACTION_LOGIN_AUTHER = 182;//登录
    public static final int ACTION_MAIN_CATEGORY_OPENAPI = 183;//主页分类
    public static final int ACTION_POST_GET_SECOND_THIRD_OPENAPI = 184;//二，三级分类
    public static final int ACTION_OBTAIN_RECOMMEND = 185;//推荐商品
    public static final int ACTION_OBTAIN_FIRST_TYPE_GOODS = 186;//获取一级分类商品
    public static final int ACTION_OBTAIN_SECOND_TYPE_GOODS = 187;//获取二级分类商品
    public static final int ACTION_OBTAIN_THIRD_TYPE_GOODS = 188;//获取三级分类商品
    public static final int ACTION_QRCODE_SEARCH = 189;//二维码查询
    public static final int ACTION_CART_TIPS = 190;//购物车提示
    public static final int ACTION_POST_PLACE_ORDER_ADD = 191;//继续添加
    public static final int ACTION_JUDGE_SELLOUT = 192;//判断订单中库存不足
    public static final int ACTION_JUDGE_LIMIT = 193;//判断限购
    /**
     * These two generic slots start as bare base URLs in init(). smRequest and itemRequest then
     * overwrite them on every call, so at any moment they hold base plus the most recent path
     * passed to those methods.
     */
    public static final int ACTION_FIND_SIMILAR = 194;//发现同款
    public static final int ACTION_MORE_FRONT_GOODS_BY_TYPE_FIRST = 195;//获取更多品
    public static final int ACTION_GET_SHARE_INFO = 196;//获取分享信息
    /**
     * Codes from this one through ACTION_COMMON_API all map to the same DISCOUPON_API_BASE_URL, so
     * the URL alone cannot tell them apart. Their callers use the five-argument operation
     * constructor and pass a distinct type string, such as "member_coupon_list", with each
     * request.
     */
    public static final int ACTION_GET_CART_TIPS_NEW = 197;//购物车提示-新
    public static final int ACTION_TIPS_AFTER_CHECK = 198;//结算后提示语
    public static final int ACTION_CAN_BUY_ALLSTOCK = 199;//全仓库存
    public static final int ACTION_ADD_CART_NEW = 200;//添加购物车(接口变更后)
    public static final int ACTION_SET_CARTNUMBER_NEW = 201;//设置商品数量
    public static final int ACTION_CHECK_SELLOUTS = 202;//检查库存售罄
    public static final int ACTION_CALCULATE_FIRST_NEW = 203;//计算第一次提交的订单
    public static final int ACTION_CALCULATE_NONFIRST_NEW = 204;//计算不是第一次提交的订单
    public static final int ACTION_OPTIONAL_COUPONS = 205;//获取日常购物车显示的优惠券
    public static final int ACTION_GET_SHOPPING_CART_NEW = 206;//获取日常购物车
    public static final int ACTION_MARKET_CALCULATE_FIRST = 207; //获取市场购物车计算优惠券/运费等(第一次)
    public static final int ACTION_MARKET_CALCULATE_NONFIRST = 208; //获取市场购物车计算优惠券/运费等(第二次)
    public static final int ACTION_GET_AVAILABLE_COUPON = 209;//获取可以使用的优惠券
    public static final int ACTION_POST_ORDER_DETAIL_NEW = 210;//新的订单详情接口
    public static final int ACTION_SUBMIT_ORDER = 211;//新的提交订单接口
    public static final int ACTION_GET_OBTAIN_ORDER_LIST_NEW = 212;//新的订单列表
    public static final int ACTION_POST_OBTAIN_COMPELETE_ORDER_NEW = 213;//已完成订单列表
    public static final int ACTION_COPY_ORDER = 214;//再次购买
    public static final int ACTION_OBTAIN_PROMOTION_GOODS_NEW = 215;//促销商品列表(新)
    public static final int ACTION_JUDGE_SELLOUT_NEW = 216;//判断订单中库存不足(新)
    public static final int ACTION_POST_OBTAIN_SHOP_ACTIVITIES_NEW = 217;//商家活动, /item/v2/goods/querySuppilerPromotionGoods
    public static final int ACTION_MS_PLACE_ORDER = 218;//市场购物车下单
    public static final int ACTION_GET_BONUS = 219;//签到获取分销额
    public static final int ACTION_GET_BONUS_OVERFLOW = 220;//签到获取分销额的弹框
    public static final int ACTION_SIGN_IN = 221;//签到
    public static final int ACTION_SIGN_IN_OVERFLOW = 222;//签到获取的续签额度
    public static final int ACTION_COUDAN_GOODS = 223;//凑单
    public static final int ACTION_MARKET_INFO_CHOICE = 224;//查询潜在客户注册信息
    public static final int ACTION_GOODS_TAG = 225;//热销商品标签
    public static final int ACTION_FLOOR = 226;//模板
    public static final int ACTION_FLOOR_CONTENT = 227;//模板内容
    public static final int ACTION_EXCHANGE_COUPON = 228;//兑换优惠券
    public static final int ACTION_COUPONS_NEW = 229;//优惠券列表，普通商品的
    public static final int ACTION_COMMON_CONFIG_NEW = 230;//通用配置
    public static final int ACTION_COMMON_SM = 231;//超市的商品
    public static final int ACTION_COMMON_ITEM = 232;//普通商品
    public static final int ACTION_SUBMIT_ORDER_PRE = 233;//新的提交订单接口,预售
    public static final int ACTION_OBTAIN_ALL_DISCOUPON = 234;//获取所有优惠券
    public static final int ACTION_SELECT_SUPPLIER = 235;//查询领过券的供应商
    public static final int ACTION_MAIN_CATEGORY_NEW = 236;//主页分类，新
    public static final int ACTION_COUPONS = 237;//优惠券列表，新
    public static final int ACTION_GET_COUPONS = 238;//领券
    public static final int ACTION_STATISTICS = 239;//数据统计
    public static final int ACTION_RECHARGE_DESCRIBE = 240;//充值描述
    public static final int ACTION_RECEIVE_COUPON_SINGLE = 241;//领取单张优惠券
    public static final int ACTION_RECEIVE_COUPON_BATCH = 242;//领取多张优惠券
    public static final int ACTION_HOME_RECHARGE = 243;//充值界面轮播图
    public static final int ACTION_COMMON_CONFIG = 244;//普通公共接口
    public static final int ACTION_COMMON_API = 245; //公共接口

    /**
     * The value is 86,400,000 ms. The product 24 × 3600 × 1000 is evaluated in int arithmetic and
     * stays below Integer.MAX_VALUE (about 2.147 billion), so nothing overflows before the value
     * is widened to long.
     */
    public static final long ONE_DAY = 24 * 3600 * 1000;
    /**
     * 开发模式
     */
    public static final int MODE_TEST = 1;
    /**
     * MODE_TEST, MODE_PRODUCTION and MODE_DEV each have a branch in init(int), but MODE_192 has
     * none. Passing it stores the mode but leaves every base URL as it was before the call.
     */
    public static final int MODE_192 = 2;
    public static final int MODE_PRODUCTION = 3;
    public static final int MODE_DEV = 4;
    /**
     * This stays at MODE_TEST until init(int) runs. init(int) then stores whatever value it
     * receives, even a value that matches none of its branches, so ENVIRON_MODE can name a mode
     * whose URLs were never set.
     */
    public static int ENVIRON_MODE = 1;

    public static final String protocol = "http://";
    /**
     * The table is indexed by action code and stays null until init() runs. A request method
     * called before init(int) has no table to resolve against, and smRequest or itemRequest would
     * throw NullPointerException when writing into it.
     */
    private static String[] API_URLS;
    /**
     * These three page links are derived from API_BASE_URL inside init() and are only exposed
     * through their getters, so they follow whichever host the last init(int) chose.
     */
    private static String URL_AUTH_LICENCES, URL_ABOUT, URL_RULE;
    /**
     * This is true only after init(MODE_PRODUCTION). The test and dev branches set it to false,
     * and a mode that matches no branch leaves the previous value untouched (false on first use,
     * the default for a static boolean).
     */
    private static boolean IS_REAL_HOST;
    /**
     * The field is public and non-final, so any code can read or reassign it between calls.
     * getCompeleteOrder and getCompeleteOrderNew read it directly to build their URLs, so they
     * pick up such a change immediately, without going through the table.
     */
    public static String API_BASE_URL;
    public static String H5_BASE_URL;
    /**
     * In each mode branch this is API_BASE_URL plus an item segment. The goods, category and
     * search endpoints in init() are built on it, which is why those paths carry no item prefix of
     * their own.
     */
    public static String SECOND_API_BASE_URL;
    /**
     * Unlike the other bases, this one ends with a slash. The coupon-center entries store it
     * unchanged with nothing appended, so the trailing slash is part of every URL they resolve to.
     */
    public static String DISCOUPON_API_BASE_URL;
    public static String BATCH_API_BASE_URL;

    /**
     * Selects one of three host sets and then rebuilds the whole URL table from it. The branches
     * only assign base URLs, and the private init() reads them afterwards; reversing the order
     * would build every entry from the previous, or still null, bases. Calling this again
     * allocates a fresh table, so slots rewritten by smRequest or itemRequest go back to their
     * bare base values.
     */
    public static void init(int env) {
        // The mode is stored before the branch test, so ENVIRON_MODE records the requested value
        // even when no branch matches it.
        ENVIRON_MODE = env;
        // Each branch assigns all five bases and IS_REAL_HOST together, so after a matched call
        // every table entry derived from them points at a single host.
        if (env == MODE_TEST) {
            IS_REAL_HOST = false;
            API_BASE_URL = "https://ceshi-pubapi.shop.example";
            SECOND_API_BASE_URL = "https://ceshi-pubapi.shop.example/item";
            DISCOUPON_API_BASE_URL = "https://ceshi-pubapi.shop.example/api/";
            BATCH_API_BASE_URL = "https://ceshi-pubapi.shop.example/file";
            H5_BASE_URL = "https://ceshi-pubapi.shop.example/h5";
        } else if (env == MODE_PRODUCTION) {
            // This is the only branch that marks the host as real. isRealHost() exposes that flag
            // to callers.
            IS_REAL_HOST = true;
            API_BASE_URL = "https://pubapi.shop.example";
            SECOND_API_BASE_URL = "https://pubapi.shop.example/item";
            DISCOUPON_API_BASE_URL = "https://pubapi.shop.example/api/";
            BATCH_API_BASE_URL = "https://pubapi.shop.example/file";
            H5_BASE_URL = "https://pubapi.shop.example/h5";
        } else if (env == MODE_DEV) {
            IS_REAL_HOST = false;
            API_BASE_URL = "https://dev-pubapi.shop.example";
            SECOND_API_BASE_URL = "https://dev-pubapi.shop.example/item";
            DISCOUPON_API_BASE_URL = "https://dev-pubapi.shop.example/api/";
            BATCH_API_BASE_URL = "https://dev-pubapi.shop.example/file";
            H5_BASE_URL = "https://dev-pubapi.shop.example/h5";
        }
        // Any mode outside the three branches skips every assignment, and that includes MODE_192.
        // On a first call the bases are still null, and Java string concatenation renders a null
        // reference as "null", so every derived entry becomes the text null followed by its path.
        init();
    }

    /**
     * Fills the three page links, allocates a fresh table, then writes one entry per action code.
     * Most entries are a base URL plus a fixed path. Some carry {0}, {1}… placeholders, and the
     * matching request methods pass one string or an array of that many strings with the
     * operation. The two payment entries are complete URLs on a fixed host and port, so the mode
     * does not affect them.
     */
    private static void init() {
        URL_AUTH_LICENCES = API_BASE_URL + "/more/licences.html";
        URL_ABOUT = API_BASE_URL + "/more/about.html";
        URL_RULE = API_BASE_URL + "/more/driverrule";
        // The table has 246 slots so that the largest code, ACTION_COMMON_API = 245, fits. Any
        // code of 246 or more would make its assignment throw ArrayIndexOutOfBoundsException.
        // Slots that receive no assignment stay null.
        API_URLS = new String[246]; // 按请求编号索引
        API_URLS[ACTION_LOGIN] = API_BASE_URL + "/passport/login.action";
        API_URLS[ACTION_REGISTER] = API_BASE_URL + "/user/register/add";
        API_URLS[ACTION_REGISTER_SMSCODE] = API_BASE_URL + "/none/register/smsCode";
        API_URLS[ACTION_GET_CAR_TYPR] = API_BASE_URL + "/car/types.action";
        API_URLS[ACTION_POST_CAT_INFO] = API_BASE_URL + "/user/carInfo/add.action";
        API_URLS[ACTION_GET_USER_AUTH_INFO] = API_BASE_URL + "/user/auth/info";
        API_URLS[ACTION_POST_USER_AUTH_INFO] = API_BASE_URL + "/user/auth/update.action";
        // This template has one placeholder. getPassCard passes the pass-card id as a single
        // String body for it.
        API_URLS[ACTION_GET_PASSCARD] = API_BASE_URL + "/car/passcards/{0}.action";
        API_URLS[ACTION_GET_USER_INFO] = API_BASE_URL + "/user/info.action";
        API_URLS[ACTION_GET_FORGET_SMSCODE] = API_BASE_URL + "/none/password/forgot/smsCode";
        API_URLS[ACTION_GET_FORGET_SET_PWD] = API_BASE_URL + "/none/password/forgot/reset";
        API_URLS[ACTION_SET_HEARD_IMG] = API_BASE_URL + "/user/headpic/update.action";
        API_URLS[ACTION_ADD_BANK] = API_BASE_URL + "/user/bank/card/add.action";
        API_URLS[ACTION_GET_BANK] = API_BASE_URL + "/user/bank/card/info.action";
        API_URLS[ACTION_UPDATE_BANK] = API_BASE_URL + "/user/bank/card/update.action";
        // The numeric segment 2, 3 or 10 equals PROC, FINISH or CANCEL. The two placeholders match
        // the two-element arrays of dataToString2 dates that the deprecated getOrderIng,
        // getOrderFinish and getOrderCancel build: start date first, then end date.
        API_URLS[ACTION_GET_ORDER_ING] = API_BASE_URL + "/rush/order/state/2/{0}/{1}";//进行中
        API_URLS[ACTION_GET_ORDER_FINISH] = API_BASE_URL + "/rush/order/state/3/{0}/{1}";//完成
        API_URLS[ACTION_GET_ORDER_CANCEL] = API_BASE_URL + "/rush/order/state/10/{0}/{1}";//取消
        API_URLS[ACTION_REQUEST_PAY_ORDER] = API_BASE_URL + "/order/preparePay";
        API_URLS[ACTION_GET_USER_CAT_INFO] = API_BASE_URL + "/user/carInfo.action";
        API_URLS[ACTION_GET_ACCOUNT_MONEY] = API_BASE_URL + "/user/account/info";
        API_URLS[ACTION_GET_ACCOUNT_AWARD] = API_BASE_URL + "/user/account/award/stat";
        API_URLS[ACTION_GET_ACCOUNT_HIS] = API_BASE_URL + "/user/account/withdrawHistory";
        API_URLS[ACTION_POST_ACCOUNT_CASH] = API_BASE_URL + "/user/account/award/withdraw";
        API_URLS[ACTION_POST_SIGN_INFO] = API_BASE_URL + "/rush/order/sign.action";
        API_URLS[ACTION_POST_CANCEL_ORDER] = API_BASE_URL + "/order/cancel/{0}.action";
        API_URLS[ACTION_ORDER_DETAIL] = API_BASE_URL + "/rush/order/info/{0}.action";
        API_URLS[ACTION_CHANGER_PASSWORD] = API_BASE_URL + "/user/password/changePwd.action";
        API_URLS[ACTION_POST_LOCATION] = API_BASE_URL + "/location/imHere.action";
        API_URLS[ACTION_GET_INDEX_INFO] = API_BASE_URL + "/rush/index.action";
        // This template is identical to the one stored for ACTION_GET_DETAIL_INCOME,
        // ACTION_GET_ORDER_FINISH2 and ACTION_GET_ORDER_EVALUATE2. Changing one of these strings
        // does not change the others, so all four must be edited together to keep them the same.
        API_URLS[ACTION_GET_TODAY_INCOME] = API_BASE_URL + "/rush/order/state/3/{0}/{1}/v2";
        API_URLS[ACTION_GET_DETAIL_INCOME] = API_BASE_URL + "/rush/order/state/3/{0}/{1}/v2";
        API_URLS[ACTION_GET_TOTAL_ORDER_NUM] = API_BASE_URL + "/rush/ordercount";
        API_URLS[ACTION_PAY_ORDER] = API_BASE_URL + "/order/confirmPay";

        // The versioned templates keep the same state numbers as the older ones and add a version
        // suffix. Their two placeholders line up with the start and end dates that the getOrder…2
        // methods pass.
        API_URLS[ACTION_GET_ORDER_ING2] = API_BASE_URL + "/rush/order/state/2/{0}/{1}/v2";//进行中
        API_URLS[ACTION_GET_ORDER_FINISH2] = API_BASE_URL + "/rush/order/state/3/{0}/{1}/v2";//完成
        API_URLS[ACTION_GET_ORDER_CANCEL2] = API_BASE_URL + "/rush/order/state/10/{0}/{1}/v2";//取消
        API_URLS[ACTION_GET_ORDER_EVALUATE2] = API_BASE_URL + "/rush/order/state/3/{0}/{1}/v2";//已评价
        API_URLS[ACTION_ORDER_LOAD] = API_BASE_URL + "/rush/order/loading/{0}";//装车
        // This template has two placeholders. getOrderSignPay fills its array with the order id
        // first and then the numeric type converted with String.valueOf, for example type 2
        // becomes "2".
        API_URLS[ACTION_GET_SIGN_PAY] = API_BASE_URL + "/rush/order/sign/query/{0}/{1}";//装车前获取图片
        API_URLS[ACTION_POST_SIGN_INFO2] = API_BASE_URL + "/rush/order/sign/v2";//装车上传图片
        API_URLS[ACTION_POST_SIGN_PAY] = API_BASE_URL + "/rush/order/sign/collect";
        // The placeholder sits in the middle of the path, so whatever string a caller supplies for
        // it becomes part of the path itself rather than a query parameter.
        API_URLS[ACTION_EVALUATE] = API_BASE_URL + "/user/evaluate/evaluatesender/{0}/page";

        API_URLS[ACTION_GET_WEB_ORDER_INFO] = API_BASE_URL + "/rush/order/sign/list/{0}";
        API_URLS[ACTION_GET_WEB_ORDER_STATUS] = API_BASE_URL + "/rush/order/collect/state/{0}";
        API_URLS[ACTION_GET_ALL_CARER_LOCATION] = API_BASE_URL + "/unloginlocation/cartype/all";
        API_URLS[ACTION_GET_CARER_LOCATION] = API_BASE_URL + "/location/orderDriver/{0}";
        // The templates differ: ACTION_GET_CARER_LOCATION embeds a placeholder in its path, while
        // this one has none. getCarLocation2 still passes the order code as its body string.
        API_URLS[ACTION_GET_CARER_LOCATION2] = API_BASE_URL + "/location/orderDriverSecond";

        API_URLS[ACTION_GET_EVALUATION_COOUNT] = API_BASE_URL + "/user/evaluate/tome/count";
        API_URLS[ACTION_GET_ORDER_DRIVER] = API_BASE_URL + "/sender/order/info/{0}/json";
        API_URLS[ACTION_GET_NOTIFY_DRIVER] = API_BASE_URL + "/sender/order/pusheddriver/{0}";

        API_URLS[ACTION_SENDER_POST_ORDER_CANCEL] = API_BASE_URL + "/sender/order/cancel/{0}";
        API_URLS[ACTION_GET_EVALUATE_RANK] = API_BASE_URL + "/user/evaluate/rank";
        API_URLS[ACTION_GET_MINE_EVALUATE_LIST] = API_BASE_URL + "/user/evaluate/list";
        API_URLS[ACTION_POST_ROUTE_PLAN] = API_BASE_URL + "/order/track";
        API_URLS[ACTION_GRAB_ORDER] = API_BASE_URL + "/rush/order/rush/{0}";
        API_URLS[ACTION_ABOUT_RULE] = API_BASE_URL + "/more/task";
        API_URLS[ACTION_POST_LOCATION2] = API_BASE_URL + "/location/gpsSecond";

        API_URLS[ACTION_GET_CHAT_DEFAULT_GROUP] = API_BASE_URL + "/chat/queryDefaultGroup";
        API_URLS[ACTION_GET_CHAT_LIST_ACCOUNT_BY_GROUP] = API_BASE_URL + "/chat/queryListByGroupId";
        API_URLS[ACTION_CREAT_RED_PACKAGE] = API_BASE_URL + "/redpacket/createForGroup";
        API_URLS[ACTION_GET_GROUP_BY_ID] = API_BASE_URL + "/chat/queryGroupById";
        API_URLS[ACTION_RUSH_GROUP_RED] = API_BASE_URL + "/redpacket/seckillForGroup";
        API_URLS[ACTION_OPEN_RED_PACKAGE] = API_BASE_URL + "/redpacket/openRedPacket";
        API_URLS[ACTION_QUERY_RED_PACKAGE_BY_ID] = API_BASE_URL + "/redpacket/queryGroupRedPacketById";
        API_URLS[ACTION_GET_ROADSITUATION_ABOUT] = API_BASE_URL + "/more/click/d.track.traffic";
        API_URLS[ACTION_QUERY_BY_GROUP_ID] = API_BASE_URL + "/chat/queryByGroupId";
        API_URLS[ACTION_QUERY_BY_USER_NAME] = API_BASE_URL + "/chat/queryByUserName";
        API_URLS[ACTION_GET_ACCOUNT_HIS2] = API_BASE_URL + "/account/history.do";
        API_URLS[ACTION_GET_POI_RESULT] = API_BASE_URL + "/unloginlocation/placeSuggestion";
        API_URLS[ACTION_GET_REVERSE_GEO] = API_BASE_URL + "/unloginlocation/geocoding";
        API_URLS[ACTION_GET_CHAT_LIST_GROUP] = API_BASE_URL + "/chat/queryPublicGroupList";
        // This path ends in a fixed state segment and extension with no placeholder.
        // getROrder_sign therefore sends no parameters at all.
        API_URLS[ACTION_GET_RETURN_ORDER_SIGN] = API_BASE_URL + "/sender/order/receipt/state/app/4.action";
        API_URLS[ACTION_SENDER_ORDER_DETAIL] = API_BASE_URL + "/sender/order/info/{0}.html";
        API_URLS[ACTION_USER_INFOMATION] = API_BASE_URL + "/more/statement";
        API_URLS[ACTION_OBTAIN_DISPATCH] = API_BASE_URL + "/dispatch/info/{0}";
        API_URLS[ACTION_GET_ACCEPT_DISPATCH] = API_BASE_URL + "/dispatch/accept/{0}";
        API_URLS[ACTION_GET_REJECT_DISPATCH] = API_BASE_URL + "/dispatch/auto/cancel/{0}";
        API_URLS[ACTION_GET_LOGOUT] = API_BASE_URL + "/user/logout";
        API_URLS[ACTION_POST_UPLOAD_USERINFO] = API_BASE_URL + "/user/auth/code/update";
        API_URLS[ACTION_POST_UNISTALL_FLAG] = API_BASE_URL + "/user/carInfo/update/load";
        API_URLS[ACTION_POST_BACKUP_MOBILE] = API_BASE_URL + "/user/backup/mobile/change";
        API_URLS[ACTION_POST_RECENT_SIX] = API_BASE_URL + "/user/account/half/year";
        API_URLS[ACTION_POST_OBTAIN_REMAIN_VOLUME] = API_BASE_URL + "/user/carInfo/odd/volume";
        // The placeholder sits inside the query string, so the body that setRemainVolume passes
        // lands in the newVolume query parameter.
        API_URLS[ACTION_GET_SET_REMAIN_VOLUME] = API_BASE_URL + "/user/carInfo/odd/volume/update?newVolume={0}";
        // The template ends with an open phoneNum= query parameter and has no placeholder.
        API_URLS[ACTION_GET_REGISTER_CODE] = API_BASE_URL + "/user/register/smsCode?phoneNum=";
        API_URLS[ACTION_POST_REGISTER] = API_BASE_URL + "/user/register/sender/add";
        API_URLS[ACTION_POST_ADD_SENDERINFO] = API_BASE_URL + "/user/sender/info/add";
        API_URLS[ACTION_POST_LOGIN] = API_BASE_URL + "/none/login";
        API_URLS[ACTION_POST_GET_PAYTYPE] = API_BASE_URL + "/user/account/recharge/info";
        // Both placeholders are in the query string. requestPay builds a two-element array in the
        // same order: amount for the first, pay type for the second.
        API_URLS[ACTION_GET_RECHARGE] = API_BASE_URL + "/user/account/recharge?amount={0}&payType={1}";
        API_URLS[ACTION_POST_CALLBACK] = "callback";
        API_URLS[ACTION_POST_OBTAIN_BANKS] = API_BASE_URL + "/user/bank/card/info/v2";
        API_URLS[ACTION_GET_INDETIFY_PASSWORD] = API_BASE_URL + "/user/comfirm/password?password={0}";
        API_URLS[ACTION_GET_UNBOND_BANKCARD] = API_BASE_URL + "/user/bank/card/delete?id={0}";
        API_URLS[ACTION_GET_TIXIAN] = API_BASE_URL + "/user/account/withdraw?amount={0}";
        API_URLS[ACTION_POST_FROZENDETAIL] = API_BASE_URL + "/user/account/open/withdraw";
        // This is a complete URL on a fixed payment host and port, not built from a mode base, so
        // init(int) produces the same value in every mode. Its single placeholder is the user-id
        // query value; getSenderAccountInfo passes that as its body.
        API_URLS[ACTION_GET_ACCOUNT_MONEY_SENDER] = "http://account.payment.example:8009/account/queryByUserId?userId={0}";
        // The template has five placeholders in the order channel, userId, amount, description,
        // subject. getTxSender builds its five-element array in exactly that order.
        API_URLS[ACTION_GET_TX_SENDER] = "http://account.payment.example:8009/account/withdraw?channel={0}&userId={1}&amount={2}&description={3}&subject={4}";
        API_URLS[ACTION_POST_BUSI_REGISTE] = API_BASE_URL + "/none/register";
        API_URLS[ACTION_POST_BUSI_INFOSUBMIT] = API_BASE_URL + "/user/update/shop/info";
        API_URLS[ACTION_POST_BUSI_ADDSUBMIT] = API_BASE_URL + "/user/add/shop/info";
        API_URLS[ACTION_POST_BUSI_QUERYSUBMIT] = API_BASE_URL + "/user/query/shop/info";
        API_URLS[ACTION_POST_OBRAIN_ADDRESSDETAIL] = API_BASE_URL + "/address/all/info";
        // Goods and category entries from here on mostly resolve against SECOND_API_BASE_URL,
        // while account, cart, order and shop entries stay on API_BASE_URL. A new entry has to
        // pick the base that serves its path.
        API_URLS[ACTION_POST_OBTAIN_MAINGOODSINFO] = SECOND_API_BASE_URL + "/goods/queryHomePage.do";
        API_URLS[ACTION_POST_OBTAIN_CITY] = API_BASE_URL + "/address/all/city";
        API_URLS[ACTION_POST_OBTAIN_AREA] = API_BASE_URL + "/address/all/area";
        API_URLS[ACTION_POST_OBTAIN_STREET] = API_BASE_URL + "/address/all/street";
        API_URLS[ACTION_POST_ADD_TO_CART] = API_BASE_URL + "/shopping/cart/add/item";
        API_URLS[ACTION_POST_QUERY_CART] = API_BASE_URL + "/shopping/cart/item/page";
        API_URLS[ACTION_POST_CART_MINUS_ONE] = API_BASE_URL + "/shopping/cart/decrement";
        API_URLS[ACTION_POST_CART_PLUS_ONE] = API_BASE_URL + "/shopping/cart/increment";
        API_URLS[ACTION_POST_SET_NUMBER_CART] = API_BASE_URL + "/shopping/cart/update/amount";
        API_URLS[ACTION_POST_CLEAR_CART] = API_BASE_URL + "/shopping/cart/clear";
        API_URLS[ACTION_POST_DELETE_ARRAY_CART] = API_BASE_URL + "/shopping/cart/batch/remove";
        API_URLS[ACTION_POST_ADD_TO_CART_NUMBER] = API_BASE_URL + "/shopping/cart/special/add/item";
        API_URLS[ACTION_POST_GOOD_DETAIL] = SECOND_API_BASE_URL + "/goods/queryGoodsDetail.do";
        API_URLS[ACTION_POST_PLACE_ORDER] = API_BASE_URL + "/order/generate";
        API_URLS[ACTION_POST_CANCEL_ORDER_BUSI] = API_BASE_URL + "/order/cancel";
        API_URLS[ACTION_POST_ORDER_DETAIL] = API_BASE_URL + "/order/detail";
        // The single placeholder holds the whole body that obtainOrderList passes, placed as a
        // path segment.
        API_URLS[ACTION_GET_OBTAIN_ORDER_LIST] = API_BASE_URL + "/order/list/{0}";
        API_URLS[ACTION_ORDER_LIST_PAY_EVA] = API_BASE_URL + "/order/listOrder/{0}";
        API_URLS[ACTION_POST_SEARCH_GOODS] = SECOND_API_BASE_URL + "/goods/searchGoods.do";
        API_URLS[ACTION_POST_FIRST_CATEGORY] = SECOND_API_BASE_URL + "/goods/queryGoodsTypeLevlel1.do";
        // The path ends with a slash and no placeholder. getCompeleteOrder does not read this
        // slot; it rebuilds the same prefix itself and appends the order state and type.
        API_URLS[ACTION_POST_OBTAIN_COMPELETE_ORDER] = API_BASE_URL + "/order/list/complete/";
        API_URLS[ACTION_POST_OBTAIN_SECOND_TYPE] = SECOND_API_BASE_URL
                + "/goods/queryGoodsTypeLevlel2ByFirstId.do";
        API_URLS[ACTION_POST_GET_GOODS_WITH_SECONDID] = SECOND_API_BASE_URL
                + "/goods/queryGoodsByTypeSecondId.do";
        API_URLS[ACTION_POST_GET_BANKLIST] = API_BASE_URL + "/bank/queryBankCardByUserId.do";
        API_URLS[ACTION_POST_CHECK_PASSWORD] = API_BASE_URL + "/bank/checkBankCardLoginPassword.do";
        API_URLS[ACTION_POST_SAVE_BANKCARD] = API_BASE_URL + "/bank/saveBankCard.do";
        API_URLS[ACTION_POST_UNREGISTER_BANKCARD] = API_BASE_URL + "/bank/deleteBankCardByUserId.do";
        API_URLS[ACTION_POST_CHECK_PAY] = API_BASE_URL + "/order/sign";
        API_URLS[ACTION_POST_RECHARGE] = API_BASE_URL + "/account/recharge";
        API_URLS[ACTION_POST_CHECK_RECHARGE] = API_BASE_URL + "/account/query/order";
        API_URLS[ACTION_POST_OBTAIN_ACCOUNT_CASH] = API_BASE_URL + "/account/queryUserAccount.do";
        API_URLS[ACTION_POST_TX] = API_BASE_URL + "/account/userWithdraw.do";
        API_URLS[ACTION_POST_OBTAINUPDATEINFO] = API_BASE_URL + "/oss/download/appUpdate";
        API_URLS[ACTION_POST_COUNT_OF_CART] = API_BASE_URL + "/shopping/cart/total/count";
        API_URLS[ACTION_POST_OBTAIN_BANNER_PICTURES] = API_BASE_URL + "/banner/query";
        API_URLS[ACTION_POST_NUMBER_OF_ORDER] = API_BASE_URL + "/order/list/state/count";
        API_URLS[ACTION_POST_PAYMENT] = API_BASE_URL + "/account/recharge/and/sign";
        API_URLS[ACTION_POST_GET_SECOND_THIRD] = SECOND_API_BASE_URL + "/goods/queryGoodsTypeFirstDetail.do";
        API_URLS[ACTION_POST_OBTAIN_GOODS_THIRD] = SECOND_API_BASE_URL + "/goods/queryGoodsByTypeThridId.do";
        API_URLS[ACTION_POST_OBTAIN_GOODS_SUPPLIERID] = SECOND_API_BASE_URL + "/goods/queryGoodsBySupplierId.do";
        API_URLS[ACTION_POST_SEARCH_SHOP] = API_BASE_URL + "/store/query";
        API_URLS[ACTION_POST_OBTAIN_ALL_SHOP] = API_BASE_URL + "/store/all";
        API_URLS[ACTION_POST_OBTAIN_GOODS_FIRST] = SECOND_API_BASE_URL + "/goods/queryGoodsByFirstId.do";
        API_URLS[ACTION_POST_OBTAIN_MAIN_CATEGORY] = SECOND_API_BASE_URL + "/goods/queryHomePageGoodsType.do";
        API_URLS[ACTION_POST_SUPPLIER_INFO] = API_BASE_URL + "/store/single";
        API_URLS[ACTION_POST_OBTAIN_MESSAGE_LIST] = API_BASE_URL + "/message/first/type";
        API_URLS[ACTION_POST_MESSAGE_DETAIL] = API_BASE_URL + "/message/query/by/type";
        API_URLS[ACTION_POST_OBTAIN_SHOP_ACTIVITIES] = SECOND_API_BASE_URL
                + "/goods/querySuppilerPromotionGoods.do";
        API_URLS[ACTION_POST_SET_ALREADY_READ] = API_BASE_URL + "/message/mark/read";
        API_URLS[ACTION_POST_EXIST_UNREAD] = API_BASE_URL + "/message/exist/unread";
        API_URLS[ACTION_POST_ACTIVITY_UPDATED] = API_BASE_URL + "/shopping/cart/check/promotion";
        API_URLS[ACTION_POST_ALREADY_TRAGE_PWD] = API_BASE_URL + "/user/has/pay/pwd";
        API_URLS[ACTION_POST_SET_TRADE_PWD] = API_BASE_URL + "/user/update/pay/pwd";
        API_URLS[ACTION_POST_VALIDATE_TRADE_PWD] = API_BASE_URL + "/user/validate/pay/pwd";
        API_URLS[ACTION_POST_MODIFY_TRADE_PWD] = API_BASE_URL + "/user/change/pay/pwd";
        API_URLS[ACTION_POST_PAY_SMSCODE] = API_BASE_URL + "/user/pay/pwd/forgot/smsCode";
        API_URLS[ACTION_POST_RESET_PAY_PWD] = API_BASE_URL + "/user/pay/pwd/forgot/reset";
        API_URLS[ACTION_POST_OBTAIN_HOTS_SUPPLIERID] = SECOND_API_BASE_URL
                + "/goods/queryHotGoodsBySupplierId.do";
        API_URLS[ACTION_POST_MAIN_LEFT] = API_BASE_URL + "/banner/query/top/left";
        API_URLS[ACTION_COLLECT_GOOD] = API_BASE_URL + "/collection/addGoods.do";
        API_URLS[ACTION_DISCOLLECT_GOOD] = API_BASE_URL + "/collection/delGoods.do";
        API_URLS[ACTION_COLLECT_SHOP] = API_BASE_URL + "/collection/addSupplier.do";
        API_URLS[ACTION_DISCOLLECT_SHOP] = API_BASE_URL + "/collection/delSupplier.do";
        API_URLS[ACTION_OBTAIN_COLLECT_GOODS] = API_BASE_URL + "/collection/goodsQuery.do";
        API_URLS[ACTION_OBTAIN_COLLECT_SHOPS] = API_BASE_URL + "/collection/supplierQuery.do";
        API_URLS[ACTION_CALCULATE_FIRST] = API_BASE_URL + "/order/default/calculate/order";
        API_URLS[ACTION_CALCULATE_NONFIRST] = API_BASE_URL + "/order/calculate/order";
        API_URLS[ACTION_SELECT_DISCOUPON] = API_BASE_URL + "/order/available/coupon";
        API_URLS[ACTION_OBTAIN_HOT] = API_BASE_URL + "/banner/query/hot";
        API_URLS[ACTION_NEW_ADVERTISEMENT] = API_BASE_URL + "/banner/query/ad";
        API_URLS[ACTION_MAIN_NEW_GOODS] = SECOND_API_BASE_URL + "/goods/fresh/list2";
        // The batch-upload path is the only one appended to BATCH_API_BASE_URL, so moving file
        // uploads to another host only needs that base to change.
        API_URLS[ACTION_BATCH_UPLOAD] = BATCH_API_BASE_URL + "/upload/upFiles.do";
        API_URLS[ACTION_FEEDBACK_TYPE] = API_BASE_URL + "/feedback/types.do";
        API_URLS[ACTION_FEEDBACK_SUBMIT] = API_BASE_URL + "/feedback/add.do";
        API_URLS[ACTION_DISCUSS_DRIVER_TAGS] = API_BASE_URL + "/evaluate/query/tags";
        API_URLS[ACTION_SUBMIT_DISCUSS_DRIVER] = API_BASE_URL + "/evaluate/driver";
        API_URLS[ACTION_OBTAIN_PROMOTION_GOODS] = SECOND_API_BASE_URL
                + "/goods/queryPromotionGoods.do";
        API_URLS[ACTION_GET_NEW_GOODS] = SECOND_API_BASE_URL
                + "/goods/queryIndexRecommendGoods.do";
        API_URLS[ACTION_LOGIN_AUTHER] = API_BASE_URL + "/none/login/v2";
        API_URLS[ACTION_MAIN_CATEGORY_OPENAPI] = SECOND_API_BASE_URL
                + "/frontgoods/queryFrontGoodsTypeAllFirst.do"; // 首页一级分类目录
        API_URLS[ACTION_POST_GET_SECOND_THIRD_OPENAPI] = SECOND_API_BASE_URL
                + "/frontgoods/queryFrontGoodsTypeFirstDetail.do"; // 首页一级分类下二三级分类
        API_URLS[ACTION_OBTAIN_RECOMMEND] = SECOND_API_BASE_URL
                + "/frontgoods/queryFrontIndexRecommendGoods3.do"; // 首页更多精品推荐
        API_URLS[ACTION_OBTAIN_FIRST_TYPE_GOODS] = SECOND_API_BASE_URL
                + "/frontgoods/queryFrontGoodsByTypeFirst.do";// 主页右侧商品列表
        API_URLS[ACTION_OBTAIN_SECOND_TYPE_GOODS] = SECOND_API_BASE_URL
                + "/frontgoods/queryFrontGoodsByTypeSecond.do";// 主页右侧商品列表
        API_URLS[ACTION_OBTAIN_THIRD_TYPE_GOODS] = SECOND_API_BASE_URL
                + "/frontgoods/queryFrontGoodsByTypeThird.do";// 主页右侧商品列表
        API_URLS[ACTION_QRCODE_SEARCH] = SECOND_API_BASE_URL + "/goods/scanBarCode.do";
        API_URLS[ACTION_CART_TIPS] = API_BASE_URL + "/order/desaddto.do";
        API_URLS[ACTION_POST_PLACE_ORDER_ADD] = API_BASE_URL + "/order/generateaddto.do";
        API_URLS[ACTION_JUDGE_SELLOUT] = API_BASE_URL + "/order/goodsSellOut.do";
        API_URLS[ACTION_JUDGE_LIMIT] = API_BASE_URL + "/shopping/cart/modifyGoodsAmount";
        API_URLS[ACTION_FIND_SIMILAR] = SECOND_API_BASE_URL + "/goods/findSimilar.do";
        API_URLS[ACTION_MORE_FRONT_GOODS_BY_TYPE_FIRST] = SECOND_API_BASE_URL
                + "/frontgoods/queryMoreFrontGoodsByTypeFirst.do";
        API_URLS[ACTION_GET_SHARE_INFO] = API_BASE_URL + "/banner/query/hotList";
        API_URLS[ACTION_GET_CART_TIPS_NEW] = API_BASE_URL + "/order/desaddtos";
        API_URLS[ACTION_TIPS_AFTER_CHECK] = API_BASE_URL + "/order/remindtofyjn";
        API_URLS[ACTION_CAN_BUY_ALLSTOCK] = API_BASE_URL + "/shopping/cart/clearInventory";
        API_URLS[ACTION_ADD_CART_NEW] = API_BASE_URL + "/shopping/cart/add/item/clearInventory";
        API_URLS[ACTION_SET_CARTNUMBER_NEW] = API_BASE_URL
                + "/shopping/cart/update/amount/clearInventory";
        API_URLS[ACTION_CHECK_SELLOUTS] = API_BASE_URL + "/order/goodsSellOuts";
        API_URLS[ACTION_CALCULATE_FIRST_NEW] = API_BASE_URL + "/order/default/calculate/orders";
        API_URLS[ACTION_CALCULATE_NONFIRST_NEW] = API_BASE_URL + "/order/calculate/orders";
        API_URLS[ACTION_OPTIONAL_COUPONS] = API_BASE_URL + "/order/optionalCoupon";
        API_URLS[ACTION_GET_SHOPPING_CART_NEW] = API_BASE_URL + "/shopping/cart/v2/list2";
        API_URLS[ACTION_MARKET_CALCULATE_FIRST] = API_BASE_URL + "/order/v2/default/calculate/order";
        API_URLS[ACTION_MARKET_CALCULATE_NONFIRST] = API_BASE_URL + "/order/v2/calculate/order";
        API_URLS[ACTION_GET_AVAILABLE_COUPON] = API_BASE_URL + "/order/v2/available/coupon";
        API_URLS[ACTION_POST_ORDER_DETAIL_NEW] = API_BASE_URL + "/order/v2/detail";
        API_URLS[ACTION_SUBMIT_ORDER] = API_BASE_URL + "/order/v2/generateaddtoys";
        // Like the older list entry, this versioned order list takes its one placeholder from the
        // body that obtainOrderListNew passes.
        API_URLS[ACTION_GET_OBTAIN_ORDER_LIST_NEW] = API_BASE_URL + "/order/v2/list/{0}";
        // As with the older completed-order slot, getCompeleteOrderNew builds this same prefix
        // plus state and type itself, so the table value here is not what it sends.
        API_URLS[ACTION_POST_OBTAIN_COMPELETE_ORDER_NEW] = API_BASE_URL + "/order/v2/list/complete/";
        API_URLS[ACTION_COPY_ORDER] = API_BASE_URL + "/order/v2/orderCopyToShoppingCart";
        API_URLS[ACTION_OBTAIN_PROMOTION_GOODS_NEW] = SECOND_API_BASE_URL
                + "/v2/goods/queryPromotionGoods.do";
        API_URLS[ACTION_JUDGE_SELLOUT_NEW] = API_BASE_URL + "/order/v2/goodsSellOut.do";
        API_URLS[ACTION_POST_OBTAIN_SHOP_ACTIVITIES_NEW] = SECOND_API_BASE_URL
                + "/v2/goods/querySuppilerPromotionGoods.do";
        API_URLS[ACTION_MS_PLACE_ORDER] = API_BASE_URL + "/order/v3/generateOrder";
        API_URLS[ACTION_GET_BONUS] = API_BASE_URL + "/app/integral/getAccount.do";
        API_URLS[ACTION_GET_BONUS_OVERFLOW] = API_BASE_URL + "/app/integral/getIntegralFlow.do";
        API_URLS[ACTION_SIGN_IN] = API_BASE_URL + "/oss/signin/userSignin.do";
        API_URLS[ACTION_SIGN_IN_OVERFLOW] = API_BASE_URL + "/oss/signin/getSignin.do";
        API_URLS[ACTION_COUDAN_GOODS] = SECOND_API_BASE_URL + "/v2/goods/queryOrderMakingUpGoodsList.do";
        API_URLS[ACTION_MARKET_INFO_CHOICE] = API_BASE_URL + "/user/potentialCustomer/registerQuery2";
        API_URLS[ACTION_GOODS_TAG] = SECOND_API_BASE_URL + "/v2/goods/queryHotGoodsTag.do";
        API_URLS[ACTION_FLOOR] = SECOND_API_BASE_URL + "/view/getFloor.do";
        API_URLS[ACTION_FLOOR_CONTENT] = SECOND_API_BASE_URL + "/view/getFloorContect.do";
        API_URLS[ACTION_EXCHANGE_COUPON] = API_BASE_URL + "/app/integral/exchange/exchangeCoupon";
        API_URLS[ACTION_COUPONS_NEW] = API_BASE_URL + "/smCoupon/queryObtainableCoupon";
        API_URLS[ACTION_COMMON_CONFIG_NEW] = API_BASE_URL + "/contactstaff/contactCityAll";
        // These slots hold bare base URLs. smRequest and itemRequest replace them with base plus
        // path before each of their calls.
        API_URLS[ACTION_COMMON_SM] = API_BASE_URL;
        API_URLS[ACTION_COMMON_ITEM] = SECOND_API_BASE_URL;
        API_URLS[ACTION_SUBMIT_ORDER_PRE] = API_BASE_URL + "/order/v2/generateaddto";
        // The twelve entries from here to ACTION_COMMON_API all store DISCOUPON_API_BASE_URL
        // unchanged. Their request methods distinguish them by the type string handed to the
        // operation, not by the URL.
        API_URLS[ACTION_OBTAIN_ALL_DISCOUPON] = DISCOUPON_API_BASE_URL;// 领券中心首页券列表接口

        API_URLS[ACTION_SELECT_SUPPLIER] = DISCOUPON_API_BASE_URL;// 查询领过券的供应商信息
        API_URLS[ACTION_MAIN_CATEGORY_NEW] = DISCOUPON_API_BASE_URL;// 首页分类
        API_URLS[ACTION_COUPONS] = DISCOUPON_API_BASE_URL;// 优惠券列表接口
        API_URLS[ACTION_GET_COUPONS] = DISCOUPON_API_BASE_URL;// 领券中心领取优惠券接口
        API_URLS[ACTION_STATISTICS] = DISCOUPON_API_BASE_URL;// 用户行为统计接口
        API_URLS[ACTION_RECHARGE_DESCRIBE] = DISCOUPON_API_BASE_URL;// 获取充值描述
        API_URLS[ACTION_RECEIVE_COUPON_SINGLE] = DISCOUPON_API_BASE_URL;
        API_URLS[ACTION_RECEIVE_COUPON_BATCH] = DISCOUPON_API_BASE_URL;
        API_URLS[ACTION_HOME_RECHARGE] = DISCOUPON_API_BASE_URL;
        API_URLS[ACTION_COMMON_CONFIG] = DISCOUPON_API_BASE_URL;
        API_URLS[ACTION_COMMON_API] = DISCOUPON_API_BASE_URL;
    }

    /**
     * 接口地址
     */
    public static String[] getApiUrls() {
        return API_URLS;
    }

    /**
     * This getter and the next two return links that init() composes from API_BASE_URL. They
     * return null until init(int) has run at least once.
     */
    public static String getUrlAuthLicences() {
        return URL_AUTH_LICENCES;
    }

    public static String getUrlAbout() {
        return URL_ABOUT;
    }

    public static String getUrlRule() {
        return URL_RULE;
    }

    public static String getApiBaseUrl() {
        return API_BASE_URL;
    }

    public static String getH5BaseUrl() {
        return H5_BASE_URL;
    }

    /**
     * Returns true only when the most recent matched mode was MODE_PRODUCTION. An unmatched mode
     * leaves the answer from the previous call.
     */
    public static boolean isRealHost() {
        return IS_REAL_HOST;
    }

    /**
     * Sends user name, password and check code as string entries of a map. The operation is queued
     * and started in one chained expression, and the method returns nothing; the listener is
     * handed to the operation along with the action code.
     */
    public static void registeBusi(TaskManager tm, ZxrApp app, String userName, String pwd,
                                   String checkCode, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("userName", userName);
        request.put("pwd", pwd);
        request.put("checkCode", checkCode);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_BUSI_REGISTE, request, listener))
                .execute();
    }

    /**
     * Updates shop details keyed by shopId. Long ids are sent as decimal text, so provinceId
     * 430100 becomes "430100", and the app's installed versionCode is added under "version". This
     * overload has 14 parameters; the one after it has 15, and Java picks between them by argument
     * count.
     */
    public static void infoSubmitBusi(TaskManager tm, ZxrApp app, String shopId, String shopName,
                                      String contactName, String contactPhoneNum, String backupPhoneNum, long provinceId,
                                      long cityId, long areaId, long streetId, String detailAddress, String salesMan,
                                      IApiListener listener) {

        // Starts at 0, so a failed package lookup still sends a version, as "0", instead of
        // leaving the key out.
        int versionCode = 0;
        try {
            // Queries the running app's own package with flags 0, which is enough to read
            // versionCode. NameNotFoundException is caught and only printed, and the call goes
            // ahead with the default.
            PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    0);
            // versionCode is the int field of PackageInfo. The platform deprecates it from API 28
            // in favour of getLongVersionCode, but it can still be read.
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("shopId", shopId);
        // Concatenating an empty string turns the int into its decimal text, for example 37
        // becomes "37", so every value in the map is a String.
        request.put("version", versionCode + "");
        request.put("shopName", shopName);
        request.put("contactName", contactName);
        request.put("contactPhoneNum", contactPhoneNum);
        request.put("backupPhoneNum", backupPhoneNum);
        request.put("provinceId", provinceId + "");
        request.put("cityId", cityId + "");
        request.put("areaId", areaId + "");
        request.put("streetId", streetId + "");
        request.put("detailAddress", detailAddress);
        request.put("salesMan", salesMan);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_BUSI_INFOSUBMIT, request, listener))
                .execute();
    }

    /**
     * This overload keys the record by id instead of shopId and also sends location. It uses the
     * same version lookup and the same action code as the previous overload, so both reach the
     * same endpoint with different field names.
     */
    public static void infoSubmitBusi(TaskManager tm, ZxrApp app, String id, String location, String shopName,
                                      String contactName, String contactPhoneNum, String backupPhoneNum, long provinceId,
                                      long cityId, long areaId, long streetId, String detailAddress, String salesMan,
                                      IApiListener listener) {

        int versionCode = 0;
        try {
            PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("id", id);
        request.put("version", versionCode + "");
        request.put("location", location);
        request.put("shopName", shopName);
        request.put("contactName", contactName);
        request.put("contactPhoneNum", contactPhoneNum);
        request.put("backupPhoneNum", backupPhoneNum);
        request.put("provinceId", provinceId + "");
        request.put("cityId", cityId + "");
        request.put("areaId", areaId + "");
        request.put("streetId", streetId + "");
        request.put("detailAddress", detailAddress);
        request.put("salesMan", salesMan);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_BUSI_INFOSUBMIT, request, listener))
                .execute();
    }

    /**
     * Creates a new shop record. This 13-parameter overload sends no version, no location and no
     * potentialId; the 15-parameter overload below sends all three.
     */
    public static void addSubmitBusi(TaskManager tm, ZxrApp app, String shopName, String contactName,
                                     String contactPhoneNum, String backupPhoneNum, long provinceId, long cityId,
                                     long areaId, long streetId, String detailAddress, String salesMan,
                                     IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("shopName", shopName);
        request.put("contactName", contactName);
        request.put("contactPhoneNum", contactPhoneNum);
        request.put("backupPhoneNum", backupPhoneNum);
        request.put("provinceId", provinceId + "");
        request.put("cityId", cityId + "");
        request.put("areaId", areaId + "");
        request.put("streetId", streetId + "");
        request.put("detailAddress", detailAddress);
        request.put("salesMan", salesMan);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_BUSI_ADDSUBMIT, request, listener))
                .execute();
    }

    /**
     * This overload adds location, the app version and an optional potentialId on top of the
     * fields of the shorter addSubmitBusi. It posts to the same action code.
     */
    public static void addSubmitBusi(TaskManager tm, ZxrApp app, String shopName, String location, String contactName,
                                     String contactPhoneNum, String backupPhoneNum, long provinceId, long cityId,
                                     long areaId, long streetId, String detailAddress, String salesMan, long potentialId,
                                     IApiListener listener) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("shopName", shopName);
        request.put("location", location);
        request.put("version", versionCode + "");
        request.put("contactName", contactName);
        request.put("contactPhoneNum", contactPhoneNum);
        request.put("backupPhoneNum", backupPhoneNum);
        request.put("provinceId", provinceId + "");
        request.put("cityId", cityId + "");
        request.put("areaId", areaId + "");
        request.put("streetId", streetId + "");
        request.put("detailAddress", detailAddress);
        request.put("salesMan", salesMan);
        // A potentialId of 0 means none, and the key is then left out entirely rather than sent as
        // "0". For example, potentialId 58 is sent as "58", while 0 produces no potentialId key.
        if (potentialId != 0) {
            request.put("potentialId", potentialId + "");
        }
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_BUSI_ADDSUBMIT, request, listener))
                .execute();
    }

    /**
     * Passing null as the request means the operation carries no parameters. The many
     * parameterless calls below follow the same pattern.
     */
    public static void querySubmitBusi(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_BUSI_QUERYSUBMIT, null,
                listener)).execute();
    }

    public static void obtainFeedbackType(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_FEEDBACK_TYPE, null, listener))
                .execute();
    }

    public static void collectGood(TaskManager tm, ZxrApp app, String itemId, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("itemId", itemId);
        tm.addOperation(new CityDistributionOperation(app, ACTION_COLLECT_GOOD, request, listener))
                .execute();
    }

    /**
     * Assembles one feedback entry. The type id, text, voice URL and image URL string are all sent
     * as strings, so attachments must already be uploaded and reduced to URLs before this call.
     */
    public static void submitFeedback(TaskManager tm, ZxrApp app, String feedbackTypeId, String content, String voiceUrl, String imageUrls, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("feedbackTypeId", feedbackTypeId);
        // TextUtils.isEmpty treats null and "" alike, so content is never null in the map.
        // voiceUrl and imageUrls are put as given, and HashMap accepts null values for them.
        request.put("content", TextUtils.isEmpty(content) ? "" : content);
        request.put("voiceUrl", voiceUrl);
        request.put("imageUrls", imageUrls);
        tm.addOperation(new CityDistributionOperation(app, ACTION_FEEDBACK_SUBMIT, request, listener))
                .execute();
    }

    /**
     * Mirror of collectGood on the matching delete endpoint. The same itemId key identifies the
     * item to remove.
     */
    public static void discollectGood(TaskManager tm, ZxrApp app, String itemId,
                                      IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("itemId", itemId);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_DISCOLLECT_GOOD, request, listener))
                .execute();
    }

    /**
     * Collecting and uncollecting a shop both key the request by supplierId, as the goods calls do
     * with itemId. Only the action code differs.
     */
    public static void collectShop(TaskManager tm, ZxrApp app, String supplierId, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("supplierId", supplierId);
        tm.addOperation(new CityDistributionOperation(app, ACTION_COLLECT_SHOP, request, listener))
                .execute();
    }

    public static void discollectShop(TaskManager tm, ZxrApp app, String supplierId,
                                      IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("supplierId", supplierId);
        tm.addOperation(new CityDistributionOperation(app, ACTION_DISCOLLECT_SHOP, request, listener))
                .execute();
    }

    public static void obtainAddressDetail(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_OBRAIN_ADDRESSDETAIL, null,
                listener)).execute();
    }

    public static void countOfCart(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_COUNT_OF_CART, null, listener))
                .execute();
    }

    public static void numberOfOrder(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_NUMBER_OF_ORDER, null,
                listener)).execute();
    }

    public static void obtainBannerPictures(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_OBTAIN_BANNER_PICTURES, null,
                listener)).execute();
    }

    public static void obtainMainTopLefts(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_MAIN_LEFT, null,
                listener)).execute();
    }

    public static void existUnread(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_EXIST_UNREAD, null, listener))
                .execute();
    }

    /**
     * The address pickers cascade: obtainCity takes a provinceId, obtainArea a cityId, and
     * obtainStreet an areaId. Each id is chosen from the level above and sent as decimal text.
     */
    public static void obtainCity(TaskManager tm, ZxrApp app, long provinceId, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("provinceId", provinceId + "");
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_OBTAIN_CITY, request, listener))
                .execute();
    }

    /**
     * mappingStr is forwarded exactly as the caller built it. This method neither parses nor
     * checks its format.
     */
    public static void checkActivityUpdate(TaskManager tm, ZxrApp app, String mappingStr, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("mappingStr", mappingStr);
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_ACTIVITY_UPDATED, request,
                listener)).execute();
    }

    public static void alreadTradePWD(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_ALREADY_TRAGE_PWD, null, listener))
                .execute();
    }

    public static void setTradePWD(TaskManager tm, ZxrApp app, String payPwd, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("payPwd", payPwd);
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_SET_TRADE_PWD, request,
                listener)).execute();
    }

    public static void validateTradePWD(TaskManager tm, ZxrApp app, String payPwd, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("payPwd", payPwd);
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_VALIDATE_TRADE_PWD, request,
                listener)).execute();
    }

    /**
     * Both the old and the new trade password go in the same map, under oldPwd and newPwd.
     */
    public static void modifyTradePWD(TaskManager tm, ZxrApp app, String oldPwd, String newPwd, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("oldPwd", oldPwd);
        request.put("newPwd", newPwd);
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_MODIFY_TRADE_PWD, request,
                listener)).execute();
    }

    public static void obtainArea(TaskManager tm, ZxrApp app, long cityId, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("cityId", cityId + "");
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_OBTAIN_AREA, request, listener))
                .execute();
    }

    public static void obtainStreet(TaskManager tm, ZxrApp app, long areaId, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("areaId", areaId + "");
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_OBTAIN_STREET, request, listener))
                .execute();
    }

    public static void obtainMainGoodsInfo(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_OBTAIN_MAINGOODSINFO, null,
                listener)).execute();
    }

    public static void obtainHot(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_OBTAIN_HOT, null, listener))
                .execute();
    }

    public static void obtainNewAdvertise(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_NEW_ADVERTISEMENT, null, listener))
                .execute();
    }

    /**
     * Coupon-center calls serialize their map to JSON with StrUtil.hashMapToJson and use the
     * five-argument constructor, whose last argument names the request type. memberId is the
     * userId string stored in SharedPreferences, not a parameter, so the stored id must be set
     * before this runs.
     */
    public static void obtainAllDiscoupon(TaskManager tm, ZxrApp app, String shopId, String page, String rows, String status,
                                          IApiListener listener) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("memberId", SharePreferenceUtil.getStringValue("userId", app));
        request.put("shopId", shopId);
        request.put("page", page);
        request.put("rows", rows);
        request.put("status", status);
        String json = StrUtil.hashMapToJson(request);
        tm.addOperation(new CityDistributionOperation(app, ACTION_OBTAIN_ALL_DISCOUPON, json, listener, "member_coupon_list")).execute();
    }

    /**
     * Filter ids equal to 0 are left out. For example, firstId 12, secondId 0 and brandId 0 send
     * only firstId "12", plus userId, page and rows.
     */
    public static void obtainMainNews(TaskManager tm, ZxrApp app, String page, String rows,
                                      long firstId, long secondId, long brandId, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        request.put("page", page);
        request.put("rows", rows);
        if (firstId != 0) {
            request.put("firstId", firstId + "");
        }
        if (secondId != 0) {
            request.put("secondId", secondId + "");
        }
        if (brandId != 0) {
            request.put("brandId", brandId + "");
        }
        tm.addOperation(new CityDistributionOperation(app, ACTION_MAIN_NEW_GOODS, request, listener))
                .execute();
    }

    public static void getNewGoods(TaskManager tm, ZxrApp app, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_NEW_GOODS, request, listener))
                .execute();
    }

    public static void getRecommendGoods(TaskManager tm, ZxrApp app, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_OBTAIN_RECOMMEND, request, listener))
                .execute();
    }

    /**
     * This overload posts to the same action as the filter-id version but sends searchKey instead
     * of category ids. searchKey is always put, even when it is null.
     */
    public static void obtainMainNews(TaskManager tm, ZxrApp app, String page, String rows,
                                      String searchKey, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        request.put("page", page);
        request.put("rows", rows);
        request.put("searchKey", searchKey);
        tm.addOperation(new CityDistributionOperation(app, ACTION_MAIN_NEW_GOODS, request, listener))
                .execute();
    }

    /**
     * Sends only the stored member id, as JSON. The type string "supermarket_coupon_suppliers" is
     * what sets this request apart on the shared coupon base URL.
     */
    public static void selectSupplier(TaskManager tm, ZxrApp app, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("memberId",
                SharePreferenceUtil.getStringValue("userId", app));
        String json = StrUtil.hashMapToJson(request);
        tm.addOperation(new CityDistributionOperation(app, ACTION_SELECT_SUPPLIER, json, listener, "supermarket_coupon_suppliers")).execute();
    }

    public static void couponsCenter(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_COUPONS_NEW, null, listener))
                .execute();
    }


    /**
     * Writes API_BASE_URL + url into the shared ACTION_COMMON_SM slot and then queues an operation
     * with that code. There is no separator between the two, so url must start with a slash:
     * "/a/b" gives base + "/a/b". The slot is static, so it keeps whatever path the latest call
     * set. This needs init(int) first, because otherwise API_URLS is null and the write throws.
     */
    public static void smRequest(TaskManager tm, ZxrApp app, String url, Map<String, String> request, IApiListener listener) {
        API_URLS[ACTION_COMMON_SM] = API_BASE_URL + url;

        tm.addOperation(new CityDistributionOperation(app, ACTION_COMMON_SM, request, listener)).execute();
    }

    /**
     * Same pattern as smRequest, but on SECOND_API_BASE_URL and the ACTION_COMMON_ITEM slot. url
     * is appended directly and the slot keeps the latest path.
     */
    public static void itemRequest(TaskManager tm, ZxrApp app, String url, Map<String, String> request, IApiListener listener) {
        API_URLS[ACTION_COMMON_ITEM] = SECOND_API_BASE_URL + url;

        tm.addOperation(new CityDistributionOperation(app, ACTION_COMMON_ITEM, request, listener)).execute();
    }

    /**
     * A null request becomes an empty string body rather than an empty JSON object; otherwise the
     * map is serialized with StrUtil.hashMapToJson. The caller-supplied type selects the request
     * at the shared coupon base URL.
     */
    public static void apiRequest(TaskManager tm, ZxrApp app, Map<String, String> request, String type, IApiListener listener) {
        String json = "";
        if (request != null) {
            json = StrUtil.hashMapToJson(request);
        }
        tm.addOperation(new CityDistributionOperation(app, ACTION_COMMON_API, json, listener, type)).execute();
    }

    /**
     * ukey is the app's super token and schemeId is sent as decimal text. receiveCouponSingle
     * sends the same two fields and differs only in action code and type string.
     */
    public static void getCoupon(long schemeId, TaskManager tm, ZxrApp app, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("ukey", app.getSuperToken());
        request.put("schemeId", String.valueOf(schemeId));
        String json = StrUtil.hashMapToJson(request);
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_COUPONS, json, listener, "coupon_supermarket_obtain")).execute();
    }

    /**
     * 领取一张优惠券
     */
    public static void receiveCouponSingle(TaskManager tm, long schemeId, ZxrApp app, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("ukey", app.getSuperToken());
        request.put("schemeId", String.valueOf(schemeId));
        String json = StrUtil.hashMapToJson(request);
        tm.addOperation(new CityDistributionOperation(app, ACTION_RECEIVE_COUPON_SINGLE, json, listener, "coupon_supermarket_obtainUse")).execute();
    }

    /**
     * 领取多张优惠券
     */
    public static void receiveCouponBatch(TaskManager tm, String couponIds, ZxrApp app, IApiListener listener) {
        // couponIds is passed straight through as the body string, with no map or JSON step here.
        // The caller must hand it in the form the batch endpoint reads.
        tm.addOperation(new CityDistributionOperation(app, ACTION_RECEIVE_COUPON_BATCH, couponIds, listener, "coupon_supermarket_obtainList")).execute();
    }

    //首页充值封面图
    public static void homeRechargeImg(TaskManager tm, ZxrApp app, IApiListener listener) {
        // Passes an empty string body together with a type string. getRechargeDescribe does the
        // same, so both requests carry only their type.
        tm.addOperation(new CityDistributionOperation(app, ACTION_HOME_RECHARGE, "", listener, "home_recharge_img")).execute();
    }

    public static void getCommonConfig(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_COMMON_CONFIG_NEW, null, listener)).execute();
    }

    // 用户行为统计接口
    public static void getStatistics(TaskManager tm, String statData, ZxrApp app, IApiListener listener) {
        // statData is forwarded as the body unchanged, so the caller is responsible for
        // serializing the statistics.
        tm.addOperation(new CityDistributionOperation(app, ACTION_STATISTICS, statData, listener, "app_action_stat")).execute();
    }

    // 充值描述接口
    public static void getRechargeDescribe(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_RECHARGE_DESCRIBE, "", listener, "shop_recharge_explain")).execute();
    }

    /**
     * Serializes a map holding one entry, "param" set to "". The body is therefore a JSON object
     * rather than an empty string.
     */
    public static void mainCategoryNew(TaskManager tm, ZxrApp app, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("param", "");
        String json = StrUtil.hashMapToJson(request);

        tm.addOperation(new CityDistributionOperation(app, ACTION_MAIN_CATEGORY_NEW, json, listener, "home_page_cate")).execute();
    }

    /**
     * The older category calls send the stored userId as an ordinary map entry, not as JSON, and
     * use the two-argument-style constructor without a type string.
     */
    public static void mainCategoryOpenapi(TaskManager tm, ZxrApp app, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_MAIN_CATEGORY_OPENAPI, request, listener))
                .execute();
    }

    /**
     * isAllReturn becomes "1" or "0", and pageId becomes its decimal text. The key is spelled
     * isAllResturn here, and that spelling is the field name actually sent.
     */
    public static void getFloor(TaskManager tm, long pageId, boolean isAllReturn, ZxrApp app, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        request.put("pageId", String.valueOf(pageId));
        request.put("isAllResturn", String.valueOf(isAllReturn ? 1 : 0));
        tm.addOperation(new CityDistributionOperation(app, ACTION_FLOOR, request, listener)).execute();
    }

    /**
     * floorId, pageNum and pageSize are sent as decimal text through String.valueOf. For example,
     * pageNum 2 with pageSize 20 sends "2" and "20".
     */
    public static void getFloorContent(TaskManager tm, long floorId, int pageNum, int pageSize, ZxrApp app, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        request.put("floorId", String.valueOf(floorId));
        request.put("pageNum", String.valueOf(pageNum));
        request.put("pageSize", String.valueOf(pageSize));
        tm.addOperation(new CityDistributionOperation(app, ACTION_FLOOR_CONTENT, request, listener)).execute();
    }

    /**
     * Sends the category id under typeId, while getSecondThirdType below sends it under id. The
     * two methods target different endpoints even though they look alike.
     */
    public static void getSecondThirdTypeOpanapi(TaskManager tm, ZxrApp app, String typeId,
                                                 IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("typeId", typeId);
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_GET_SECOND_THIRD_OPENAPI,
                request, listener)).execute();
    }

    public static void getSecondThirdType(TaskManager tm, ZxrApp app, String id, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("id", id);
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_GET_SECOND_THIRD, request, listener))
                .execute();
    }

    /**
     * items arrives already serialized by the caller. The first and non-first variants send the
     * identical single field and differ only in action code, so the caller chooses which endpoint
     * by which method it calls.
     */
    public static void calculateFirst(TaskManager tm, ZxrApp app, String items, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("items", items);
        tm.addOperation(new CityDistributionOperation(app, ACTION_CALCULATE_FIRST, request, listener))
                .execute();
    }

    public static void calculateNonFirst(TaskManager tm, ZxrApp app, String items, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("items", items);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_CALCULATE_NONFIRST, request, listener))
                .execute();
    }

    public static void calculateFirstNew(TaskManager tm, ZxrApp app, String items, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("items", items);
        tm.addOperation(new CityDistributionOperation(app, ACTION_CALCULATE_FIRST_NEW, request, listener))
                .execute();
    }

    // 市场计算结算价格
    public static void calculateFirstMarket(TaskManager tm, ZxrApp app, String items, String req,
                                            IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("items", items);
        request.put("req", req);
        tm.addOperation(new CityDistributionOperation(app, ACTION_MARKET_CALCULATE_FIRST, request, listener))
                .execute();
    }

    public static void calculateNonFirstNew(TaskManager tm, ZxrApp app, String items, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("items", items);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_CALCULATE_NONFIRST_NEW, request, listener))
                .execute();
    }

    public static void calculateNonFirstMarket(TaskManager tm, ZxrApp app, String items, String req,
                                               IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("items", items);
        request.put("req", req);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_MARKET_CALCULATE_NONFIRST, request, listener))
                .execute();
    }

    public static void selectDiscoupon(TaskManager tm, ZxrApp app, String items, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("items", items);
        tm.addOperation(new CityDistributionOperation(app, ACTION_SELECT_DISCOUPON, request, listener))
                .execute();
    }

    /**
     * The isYs flag goes through isYsValue to 1 or 0 and then to text, so true is sent as "1".
     */
    public static void selectDiscouponNew(TaskManager tm, ZxrApp app, String items, boolean isYs,
                                          IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("items", items);
        request.put("isYs", isYsValue(isYs) + "");
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_AVAILABLE_COUPON, request, listener))
                .execute();
    }

    /**
     * 获取购物车可选的优惠券
     */
    public static void getOptionalCoupons(TaskManager tm, ZxrApp app, String items, String supplierId,
                                          IApiListener listener) {
        // items and supplierId are both put as given. A null supplierId is stored as a null value
        // rather than being omitted.
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("items", items);
        request.put("supplierId", supplierId);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_OPTIONAL_COUPONS, request, listener))
                .execute();
    }

    /**
     * The long itemId is sent as decimal text. addCartNumberNew below adds an amount string and
     * posts to the inventory-aware add endpoint instead.
     */
    public static void addToCart(TaskManager tm, ZxrApp app, long itemId, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("itemId", itemId + "");
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_ADD_TO_CART, request, listener))
                .execute();
    }

    public static void addCartNumberNew(TaskManager tm, ZxrApp app, long itemId, String amount,
                                        IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("itemId", itemId + "");
        request.put("amount", amount);
        tm.addOperation(new CityDistributionOperation(app, ACTION_ADD_CART_NEW, request, listener))
                .execute();
    }

    /**
     * page and size ints become decimal text. queryCart(…, 1, 20, …) sends "1" and "20".
     */
    public static void queryCart(TaskManager tm, ZxrApp app, int page, int size, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("page", page + "");
        request.put("size", size + "");
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_QUERY_CART, request, listener))
                .execute();
    }

    /**
     * Sends exactly one of the two keys. An empty or null req sends isYs instead, so req "" with
     * isYs 1 sends isYs "1". Any non-empty req is sent and isYs is dropped.
     */
    public static void queryCartNew(TaskManager tm, ZxrApp app, String req, int isYs,
                                    IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        if (TextUtils.isEmpty(req)) {
            request.put("isYs", String.valueOf(isYs));
        } else {
            request.put("req", req);
        }
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_SHOPPING_CART_NEW, request, listener))
                .execute();
    }

    public static void getAllCollectGoods(TaskManager tm, ZxrApp app, int page, int size,
                                          IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("page", page + "");
        request.put("size", size + "");
        tm.addOperation(new CityDistributionOperation(app, ACTION_OBTAIN_COLLECT_GOODS, request,
                listener)).execute();
    }

    public static void getAllCollectShops(TaskManager tm, ZxrApp app, int page, int size,
                                          IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("page", page + "");
        request.put("size", size + "");
        tm.addOperation(new CityDistributionOperation(app, ACTION_OBTAIN_COLLECT_SHOPS, request,
                listener)).execute();
    }

    /**
     * ver is always "1". checkPay sends the same constant with the order id.
     */
    public static void payment(TaskManager tm, ZxrApp app, String amount, String payType, String orderId,
                               IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("amount", amount);
        request.put("payType", payType);
        request.put("orderId", orderId);
        request.put("ver", String.valueOf(1));
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_PAYMENT, request, listener))
                .execute();
    }

    /**
     * The plus-one and minus-one calls key the request by the cart line id, not by the goods item
     * id that addToCart uses.
     */
    public static void minusOneInCart(TaskManager tm, ZxrApp app, long id, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("id", id + "");
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_CART_MINUS_ONE, request, listener))
                .execute();
    }

    public static void plusOneInCart(TaskManager tm, ZxrApp app, long id, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("id", id + "");
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_CART_PLUS_ONE, request, listener))
                .execute();
    }

    /**
     * amount is a caller-supplied string and is not checked here. setNumberCartNew sends the same
     * two fields to the inventory-aware endpoint.
     */
    public static void setNumberCart(TaskManager tm, ZxrApp app, long id, String amount, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("id", id + "");
        request.put("amount", amount);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_SET_NUMBER_CART, request, listener))
                .execute();
    }

    public static void setNumberCartNew(TaskManager tm, ZxrApp app, long id, String amount, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("id", id + "");
        request.put("amount", amount);
        tm.addOperation(new CityDistributionOperation(app, ACTION_SET_CARTNUMBER_NEW, request, listener))
                .execute();
    }

    public static void addCartNumber(TaskManager tm, ZxrApp app, long itemId, String amount,
                                     IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("itemId", itemId + "");
        request.put("amount", amount);
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_ADD_TO_CART_NUMBER, request,
                listener)).execute();
    }

    public static void clearCart(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_CLEAR_CART, null, listener))
                .execute();
    }

    /**
     * ids is one pre-joined string covering every line to remove, so the caller chooses the
     * separator.
     */
    public static void deleteArrayCart(TaskManager tm, ZxrApp app, String ids, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("ids", ids);
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_DELETE_ARRAY_CART, request,
                listener)).execute();
    }

    public static void goodDetail(TaskManager tm, ZxrApp app, String goodsId, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("goodsId", goodsId);
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_GOOD_DETAIL, request, listener))
                .execute();
    }

    /**
     * placeOrder and placeOrderAdd send the same three fields, amountMoney, items and
     * supplierNotes, to different endpoints.
     */
    public static void placeOrder(TaskManager tm, ZxrApp app, String amountMoney, String items,
                                  String supplierNotes, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("amountMoney", amountMoney);
        request.put("items", items);
        request.put("supplierNotes", supplierNotes);
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_PLACE_ORDER, request, listener))
                .execute();
    }

    public static void placeOrderAdd(TaskManager tm, ZxrApp app, String amountMoney, String items,
                                     String supplierNotes, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("amountMoney", amountMoney);
        request.put("items", items);
        request.put("supplierNotes", supplierNotes);
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_PLACE_ORDER_ADD, request,
                listener)).execute();
    }

    /**
     * The newer submit calls send totalPaidMoney instead of amountMoney and add req.
     * placeOrderAddNew2 differs from this one only in its action code, ACTION_SUBMIT_ORDER_PRE.
     */
    public static void placeOrderAddNew(TaskManager tm, ZxrApp app, String totalPaidMoney, String items,
                                        String supplierNotes, String req, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("totalPaidMoney", totalPaidMoney);
        request.put("items", items);
        request.put("supplierNotes", supplierNotes);
        request.put("req", req);
        tm.addOperation(new CityDistributionOperation(app, ACTION_SUBMIT_ORDER, request, listener))
                .execute();
    }

    public static void placeOrderAddNew2(TaskManager tm, ZxrApp app, String totalPaidMoney, String items,
                                         String supplierNotes, String req, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("totalPaidMoney", totalPaidMoney);
        request.put("items", items);
        request.put("supplierNotes", supplierNotes);
        request.put("req", req);
        tm.addOperation(new CityDistributionOperation(app, ACTION_SUBMIT_ORDER_PRE, request, listener))
                .execute();
    }

    /**
     * Market ordering sends everything inside the single req string.
     */
    public static void placeOrderMS(TaskManager tm, ZxrApp app, String req, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("req", req);
        tm.addOperation(new CityDistributionOperation(app, ACTION_MS_PLACE_ORDER, request, listener))
                .execute();
    }

    public static void judgeSellOut(TaskManager tm, ZxrApp app, String shops, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("shops", shops);
        tm.addOperation(new CityDistributionOperation(app, ACTION_JUDGE_SELLOUT, request, listener))
                .execute();
    }

    /**
     * Unlike selectDiscouponNew, isYs is already an int here and is appended as text directly,
     * without going through isYsValue.
     */
    public static void checkSellOutsNew(TaskManager tm, ZxrApp app, String shops, String items, int isYs,
                                        IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("shops", shops);
        request.put("items", items);
        request.put("isYs", isYs + "");
        tm.addOperation(new CityDistributionOperation(app, ACTION_JUDGE_SELLOUT_NEW, request, listener))
                .execute();
    }

    public static void getBonus(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_BONUS, null, listener))
                .execute();
    }

    public static void getBonusOverflow(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_BONUS_OVERFLOW, null, listener))
                .execute();
    }

    public static void checkSellOuts(TaskManager tm, ZxrApp app, String shops, String items,
                                     IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("shops", shops);
        request.put("items", items);
        tm.addOperation(new CityDistributionOperation(app, ACTION_CHECK_SELLOUTS, request, listener))
                .execute();
    }

    /**
     * The goods id and the requested amount are sent as strings to the cart amount-modification
     * endpoint that ACTION_JUDGE_LIMIT maps to.
     */
    public static void judgeLimit(TaskManager tm, ZxrApp app, String goodsId, String amount,
                                  IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("goodsId", goodsId);
        request.put("amount", amount);
        tm.addOperation(new CityDistributionOperation(app, ACTION_JUDGE_LIMIT, request, listener))
                .execute();
    }

    /**
     * orderId and reason are both put as given. A null reason is stored as a null map value.
     */
    public static void cancelOrderBusi(TaskManager tm, ZxrApp app, String orderId, String reason,
                                       IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("orderId", orderId);
        request.put("reason", reason);
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_CANCEL_ORDER_BUSI, request,
                listener)).execute();
    }

    public static void orderDetail(TaskManager tm, ZxrApp app, String orderId, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("orderId", orderId);
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_ORDER_DETAIL, request, listener))
                .execute();
    }

    public static void orderDetailNew(TaskManager tm, ZxrApp app, String orderId, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("orderId", orderId);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_ORDER_DETAIL_NEW, request, listener))
                .execute();
    }

    /**
     * The map carries only the stored userId from SharedPreferences.
     */
    public static void signIn(TaskManager tm, ZxrApp app, String param, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(new CityDistributionOperation(app, ACTION_SIGN_IN, request, listener))
                .execute();
    }

    /**
     * The scanned barCode and the stored userId go to the barcode endpoint under
     * SECOND_API_BASE_URL.
     */
    public static void qrCodeGoods(TaskManager tm, ZxrApp app, String barCode, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("barCode", barCode);
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(new CityDistributionOperation(app, ACTION_QRCODE_SEARCH, request, listener))
                .execute();
    }

    public static void getCartTips(TaskManager tm, ZxrApp app, String supplierId, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("supplierId", supplierId);
        tm.addOperation(new CityDistributionOperation(app, ACTION_CART_TIPS, request, listener))
                .execute();
    }

    public static void getCartTipsNew(TaskManager tm, ZxrApp app, String supplierId, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("supplierId", supplierId);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_CART_TIPS_NEW, request, listener))
                .execute();
    }

    public static void getTipsAfterCheck(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_TIPS_AFTER_CHECK, null, listener))
                .execute();
    }

    public static void getCanBuyAllStock(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_CAN_BUY_ALLSTOCK, null, listener))
                .execute();
    }

    public static void firstCategory(TaskManager tm, ZxrApp app, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_FIRST_CATEGORY, request,
                listener)).execute();
    }

    public static void getBankList(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_GET_BANKLIST, null, listener))
                .execute();
    }

    /**
     * The password is placed in the map as given, under the key password.
     */
    public static void checkPassword(TaskManager tm, ZxrApp app, String password, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("password", password);
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_CHECK_PASSWORD, request,
                listener)).execute();
    }

    public static void getSecondType(TaskManager tm, ZxrApp app, String firstId, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("firstId", firstId);
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_OBTAIN_SECOND_TYPE, request,
                listener)).execute();
    }

    /**
     * Builds the full URL on each call instead of reading the table. For example, orderState "1"
     * and orderType "2" give API_BASE_URL + the completed-orders path + "1/2". The result goes to
     * the constructor overload that takes a URL string before the map. A null state or type is
     * appended as the text "null".
     */
    public static void getCompeleteOrder(TaskManager tm, ZxrApp app, String page, String size,
                                         String keyWord, String orderState, String orderType, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("page", page);
        request.put("size", size);
        request.put("keyWord", keyWord);
        String apiUrl = API_BASE_URL + "/order/list/complete/" + orderState + "/" + orderType;

        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_OBTAIN_COMPELETE_ORDER,
                apiUrl, request, listener)).execute();
    }

    /**
     * Same URL-building rule as getCompeleteOrder, on the versioned completed-orders path and with
     * the _NEW action code.
     */
    public static void getCompeleteOrderNew(TaskManager tm, ZxrApp app, String page, String size,
                                            String keyWord, String orderState, String orderType, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("page", page);
        request.put("size", size);
        request.put("keyWord", keyWord);
        String apiUrl = API_BASE_URL + "/order/v2/list/complete/" + orderState + "/" + orderType;

        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_OBTAIN_COMPELETE_ORDER_NEW,
                apiUrl, request, listener)).execute();
    }

    /**
     * The six card fields are sent as given strings, with no trimming or format checks in this
     * method.
     */
    public static void saveBankCard(TaskManager tm, ZxrApp app, String author, String authorPhone,
                                    String cardNum, String bankName, String bankPoint, String idCard, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("author", author);
        request.put("authorPhone", authorPhone);
        request.put("cardNum", cardNum);
        request.put("bankName", bankName);
        request.put("bankPoint", bankPoint);
        request.put("idCard", idCard);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_SAVE_BANKCARD, request, listener))
                .execute();
    }

    public static void unregisterBankCard(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_UNREGISTER_BANKCARD, null,
                listener)).execute();
    }

    public static void checkPay(TaskManager tm, ZxrApp app, String orderId, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("orderId", orderId);
        request.put("ver", String.valueOf(1));
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_CHECK_PAY, request, listener))
                .execute();
    }

    /**
     * amount and payType are sent in a map here. requestPay sends the same two values as an array
     * for URL placeholders instead.
     */
    public static void requestRecharge(TaskManager tm, ZxrApp app, String amount, String payType,
                                       IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("amount", amount);
        request.put("payType", payType);
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_RECHARGE, request, listener))
                .execute();
    }

    /**
     * orderQueryId and txnTime identify the recharge to look up and are forwarded exactly as the
     * caller received them.
     */
    public static void checkRecharge(TaskManager tm, ZxrApp app, String orderQueryId, String txnTime,
                                     IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("orderQueryId", orderQueryId);
        request.put("txnTime", txnTime);
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_CHECK_RECHARGE, request,
                listener)).execute();
    }

    public static void obtainAccountCash(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_OBTAIN_ACCOUNT_CASH, null,
                listener)).execute();
    }

    public static void obtainMainCategory(TaskManager tm, ZxrApp app, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_OBTAIN_MAIN_CATEGORY, request,
                listener)).execute();
    }

    public static void copyOrder(TaskManager tm, ZxrApp app, String orderId, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("orderId", orderId);
        tm.addOperation(new CityDistributionOperation(app, ACTION_COPY_ORDER, request, listener))
                .execute();
    }

    /**
     * cashAmount is sent as a string, so its decimal format is decided by the caller.
     */
    public static void tx(TaskManager tm, ZxrApp app, String cashAmount, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("cashAmount", cashAmount);
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_TX, request, listener))
                .execute();
    }

    public static void getSupplierInfo(TaskManager tm, ZxrApp app, String supplierUserId,
                                       IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("supplierUserId", supplierUserId);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_SUPPLIER_INFO, request, listener))
                .execute();
    }

    public static void getMessageList(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_OBTAIN_MESSAGE_LIST, null,
                listener)).execute();
    }

    /**
     * getShopActivities and getShopActivitiesNew send the same supplierId and userId fields and
     * differ only in the versioned endpoint.
     */
    public static void getShopActivities(TaskManager tm, ZxrApp app, String supplierId,
                                         IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("supplierId", supplierId);
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_OBTAIN_SHOP_ACTIVITIES,
                request, listener)).execute();
    }

    public static void getShopActivitiesNew(TaskManager tm, ZxrApp app, String supplierId,
                                            IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("supplierId", supplierId);
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_OBTAIN_SHOP_ACTIVITIES_NEW,
                request, listener)).execute();
    }

    public static void setAlreadyRead(TaskManager tm, ZxrApp app, String typeId, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("typeId", typeId);
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_SET_ALREADY_READ, request,
                listener)).execute();
    }

    public static void getGoodsWithSecondId(TaskManager tm, ZxrApp app, String secondId, String page,
                                            String rows, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("secondId", secondId);
        request.put("page", page);
        request.put("rows", rows);
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_GET_GOODS_WITH_SECONDID,
                request, listener)).execute();
    }

    /**
     * secondId, page, rows and userId are always sent. Optional filters are sent only when they
     * are non-empty and not "0", and isFresh only when it is not 0. sortType depends on sortField:
     * sortField "0" sends neither, whatever sortType holds, while sortField "price" with sortType
     * "" sends only sortField.
     */
    public static void getGoodsWithSecondIdNew(TaskManager tm, ZxrApp app, String secondId,
                                               String thirdId, String brandId, String sortField, String sortType, int isFresh, String page, String rows,
                                               IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("secondId", secondId);
        if (isFresh != 0) {
            request.put("isFresh", isFresh + "");
        }
        // TextUtils.isEmpty is checked first, so a null id short-circuits before equals is called
        // and does not throw NullPointerException.
        if (!TextUtils.isEmpty(thirdId) && !thirdId.equals("0")) {
            request.put("thirdId", thirdId);
        }
        if (!TextUtils.isEmpty(brandId) && !brandId.equals("0")) {
            request.put("brandId", brandId);
        }
        if (!TextUtils.isEmpty(sortField) && !sortField.equals("0")) {
            request.put("sortField", sortField); //默认为0，即不传
            if (!TextUtils.isEmpty(sortType))
                request.put("sortType", sortType);

        }
        request.put("page", page);
        request.put("rows", rows);
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(new CityDistributionOperation(app, ACTION_OBTAIN_SECOND_TYPE_GOODS, request,
                listener)).execute();
    }

    /**
     * Uses the same filter rules as the second-level variant, except that firstId and secondId are
     * optional too. A call with every id set to "0" sends only isFresh when it is non-zero, plus
     * page, rows and userId.
     */
    public static void getGoodsWithFirstIdNew(TaskManager tm, ZxrApp app, String firstId, String secondId, String thirdId, String brandId, String sortField, String sortType, int isFresh, String page, String rows, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        if (isFresh != 0) {
            request.put("isFresh", isFresh + "");
        }

        if (!TextUtils.isEmpty(firstId) && !firstId.equals("0")) {
            request.put("firstId", firstId);
        }

        if (!TextUtils.isEmpty(secondId) && !secondId.equals("0")) {
            request.put("secondId", secondId);
        }

        if (!TextUtils.isEmpty(thirdId) && !thirdId.equals("0")) {
            request.put("thirdId", thirdId);
        }

        if (!TextUtils.isEmpty(brandId) && !brandId.equals("0")) {
            request.put("brandId", brandId);
        }

        if (!TextUtils.isEmpty(sortField) && !sortField.equals("0")) {
            request.put("sortField", sortField); //默认为0，即不传
            if (!TextUtils.isEmpty(sortType))
                request.put("sortType", sortType);

        }

        request.put("page", page);
        request.put("rows", rows);
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(new CityDistributionOperation(app, ACTION_OBTAIN_FIRST_TYPE_GOODS, request,
                listener)).execute();
    }

    /**
     * thirdId is always sent. secondId and brandId follow the empty-or-"0" rule, and the sort pair
     * follows the same dependency as in the other goods queries.
     */
    public static void getGoodsWithThirdIdNew(TaskManager tm, ZxrApp app, String thirdId,
                                              String secondId, String brandId, int isFresh, String sortField, String sortType, String page, String rows,
                                              IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("thirdId", thirdId);
        if (isFresh != 0) {
            request.put("isFresh", isFresh + "");
        }
        if (!TextUtils.isEmpty(secondId) && !secondId.equals("0")) {
            request.put("secondId", secondId);
        }
        if (!TextUtils.isEmpty(brandId) && !brandId.equals("0")) {
            request.put("brandId", brandId);
        }

        if (!TextUtils.isEmpty(sortField) && !sortField.equals("0")) {
            request.put("sortField", sortField); //默认为0，即不传
            if (!TextUtils.isEmpty(sortType))
                request.put("sortType", sortType);

        }


        request.put("page", page);
        request.put("rows", rows);
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(new CityDistributionOperation(app, ACTION_OBTAIN_THIRD_TYPE_GOODS, request,
                listener)).execute();
    }

    /**
     * searchKey is always sent, even when null. The category, brand and sort filters follow the
     * same omission rules as the typed goods queries.
     */
    public static void searchGoods(TaskManager tm, ZxrApp app, String searchKey, String secondId,
                                   String thirdId, String brandId, String sortField, String sortType, String page, String rows,
                                   IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("searchKey", searchKey);
        if (!TextUtils.isEmpty(secondId) && !secondId.equals("0")) {
            request.put("secondId", secondId);
        }

        if (!TextUtils.isEmpty(thirdId) && !thirdId.equals("0")) {
            request.put("thirdId", thirdId);
        }

        if (!TextUtils.isEmpty(brandId) && !brandId.equals("0")) {
            request.put("brandId", brandId);
        }

        if (!TextUtils.isEmpty(sortField) && !sortField.equals("0")) {
            request.put("sortField", sortField); //默认为0，即不传
            if (!TextUtils.isEmpty(sortType))
                request.put("sortType", sortType);

        }

        request.put("page", page);
        request.put("rows", rows);
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_SEARCH_GOODS, request,
                listener)).execute();
    }

    /**
     * firstId is always sent here, and the other ids follow the empty-or-"0" rule.
     */
    public static void queryMoreFrontGoodsByTypeFirst(TaskManager tm, ZxrApp app, String firstId,
                                                      String secondId, String thirdId, String brandId, int isFresh, String sortField, String sortType,
                                                      String page, String rows, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("firstId", firstId);

        if (!TextUtils.isEmpty(secondId) && !secondId.equals("0")) {
            request.put("secondId", secondId);
        }

        if (!TextUtils.isEmpty(thirdId) && !thirdId.equals("0")) {
            request.put("thirdId", thirdId);
        }

        if (!TextUtils.isEmpty(brandId) && !brandId.equals("0")) {
            request.put("brandId", brandId);
        }

        if (!TextUtils.isEmpty(sortField) && !sortField.equals("0")) {
            request.put("sortField", sortField); //默认为0，即不传
            if (!TextUtils.isEmpty(sortType))
                request.put("sortType", sortType);

        }

        // isFresh is always sent, "0" included, whereas the other goods queries leave it out when
        // it is 0.
        request.put("isFresh", String.valueOf(isFresh));
        request.put("page", page);
        request.put("rows", rows);
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(new CityDistributionOperation(app, ACTION_MORE_FRONT_GOODS_BY_TYPE_FIRST, request,
                listener)).execute();
    }

    /**
     * All five filter strings are sent as given, nulls included, with no omission rules.
     */
    public static void getMakingUpGoods(TaskManager tm, ZxrApp app, String filterType, String objIds,
                                        String excludeObjIds, String page, String rows, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("filterType", filterType);
        request.put("page", page);
        request.put("rows", rows);
        request.put("objIds", objIds);
        request.put("excludeObjIds", excludeObjIds);
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(new CityDistributionOperation(app, ACTION_COUDAN_GOODS, request,
                listener)).execute();
    }

    public static void getMessageDetail(TaskManager tm, ZxrApp app, String typeId, String page,
                                        String size, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("typeId", typeId);
        request.put("page", page);
        request.put("size", size);
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_MESSAGE_DETAIL, request,
                listener)).execute();
    }

    /**
     * The key is spelled thridId, matching the parameter; that spelling is the field name actually
     * sent.
     */
    public static void getGoodsWithThirdId(TaskManager tm, ZxrApp app, String thridId, String page,
                                           String rows, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("thridId", thridId);
        request.put("page", page);
        request.put("rows", rows);
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_OBTAIN_GOODS_THIRD, request,
                listener)).execute();
    }

    public static void getSimilarGoods(TaskManager tm, ZxrApp app, String goodsId, String page,
                                       String rows, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("goodsId", goodsId);
        request.put("page", page);
        request.put("rows", rows);
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(new CityDistributionOperation(app, ACTION_FIND_SIMILAR, request, listener))
                .execute();
    }

    public static void getPromotionGoods(TaskManager tm, ZxrApp app, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_OBTAIN_PROMOTION_GOODS, request, listener))
                .execute();
    }

    public static void getPromotionGoodsNew(TaskManager tm, ZxrApp app, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(new CityDistributionOperation(app, ACTION_OBTAIN_PROMOTION_GOODS_NEW, request,
                listener)).execute();
    }

    /**
     * Only isFresh is conditional: 0 omits it, and any other value is sent as decimal text.
     */
    public static void getGoodsWithFirstId(TaskManager tm, ZxrApp app, String firstId, int isFresh, String page,
                                           String rows, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("firstId", firstId);
        if (isFresh != 0) {
            request.put("isFresh", isFresh + "");
        }
        request.put("page", page);
        request.put("rows", rows);
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_OBTAIN_GOODS_FIRST, request,
                listener)).execute();
    }

    /**
     * type is forwarded as given together with the stored userId.
     */
    public static void getShareInfo(TaskManager tm, ZxrApp app, String type, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("type", type);
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_SHARE_INFO, request, listener))
                .execute();
    }

    public static void getGoodsWithSupplierId(TaskManager tm, ZxrApp app, String supplierId,
                                              String page, String rows, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("supplierId", supplierId);
        request.put("page", page);
        request.put("rows", rows);
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_OBTAIN_GOODS_SUPPLIERID,
                request, listener)).execute();
    }

    public static void getHotsWithSupplierId(TaskManager tm, ZxrApp app, String supplierId,
                                             String page, String rows, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("supplierId", supplierId);
        request.put("page", page);
        request.put("rows", rows);
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_OBTAIN_HOTS_SUPPLIERID,
                request, listener)).execute();
    }

    public static void searchShop(TaskManager tm, ZxrApp app, String keyword, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("keyword", keyword);
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_SEARCH_SHOP, request,
                listener)).execute();
    }

    public static void obtainAllShop(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_OBTAIN_ALL_SHOP, null,
                listener)).execute();
    }

    /**
     * Adds a device id under uuid and a fixed clientType of "1". loginBusi and loginBusiAuther
     * send the same three fields without uuid, each to its own endpoint.
     */
    public static void login(TaskManager tm, ZxrApp app, String uname, String pwd, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("clientType", "1");
        request.put("pwd", pwd);
        request.put("uname", uname);
        request.put("uuid", app.getDeviceId_2());
        tm.addOperation(new CityDistributionOperation(app, ACTION_LOGIN, request, listener)).execute();
    }

    public static void loginBusi(TaskManager tm, ZxrApp app, String uname, String pwd, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("clientType", "1");
        request.put("pwd", pwd);
        request.put("uname", uname);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_LOGIN, request, listener)).execute();
    }

    public static void loginBusiAuther(TaskManager tm, ZxrApp app, String uname, String pwd, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("clientType", "1");
        request.put("pwd", pwd);
        request.put("uname", uname);
        tm.addOperation(new CityDistributionOperation(app, ACTION_LOGIN_AUTHER, request, listener))
                .execute();
    }

    public static void getPayType(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_GET_PAYTYPE, null, listener))
                .execute();
    }

    public static void logout(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_LOGOUT, null, listener))
                .execute();
    }

    public static void obtainBanks(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_OBTAIN_BANKS, null, listener))
                .execute();
    }

    public static void frozenDetail(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_FROZENDETAIL, null, listener))
                .execute();
    }

    public static void obtainRemainVolume(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_OBTAIN_REMAIN_VOLUME, null,
                listener)).execute();

    }

    /**
     * registerSms and getRegisterCode both send phoneNum in a map, but under different action
     * codes.
     */
    public static void registerSms(TaskManager tm, ZxrApp app, String phoneNum, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("phoneNum", phoneNum);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_REGISTER_SMSCODE, request, listener))
                .execute();
    }

    public static void marketInfoChoice(TaskManager tm, ZxrApp app, String contactPhoneNum,
                                        IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("contactPhoneNum", contactPhoneNum);
        tm.addOperation(new CityDistributionOperation(app, ACTION_MARKET_INFO_CHOICE, request, listener))
                .execute();
    }

    public static void goodsTags(TaskManager tm, ZxrApp app, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("userId",
                SharePreferenceUtil.getStringValue("userId", app));
        tm.addOperation(new CityDistributionOperation(app, ACTION_GOODS_TAG, request, listener))
                .execute();
    }

    /**
     * 兑换优惠券
     *
     * @param tm
     * @param app
     * @param couponId
     * @param listener
     */
    public static void exchangeCoupon(TaskManager tm, ZxrApp app, long couponId, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("exchangeId", String.valueOf(couponId));
        tm.addOperation(new CityDistributionOperation(app, ACTION_EXCHANGE_COUPON, request, listener))
                .execute();
    }

    public static void getRegisterCode(TaskManager tm, ZxrApp app, String phoneNum,
                                       IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("phoneNum", phoneNum);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_REGISTER_CODE, request, listener))
                .execute();
    }

    /**
     * The single String body is passed where other calls pass a map, and the dispatch-info
     * template has one placeholder. acceptDispatch and rejectDispatch follow the same one-string
     * pattern.
     */
    public static void obtainDispatchInfo(TaskManager tm, ZxrApp app, String body, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_OBTAIN_DISPATCH, body, listener))
                .execute();
    }

    public static void identifyPassword(TaskManager tm, ZxrApp app, String body, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_INDETIFY_PASSWORD, body,
                listener)).execute();
    }

    public static void unbondBankCard(TaskManager tm, ZxrApp app, String body, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_UNBOND_BANKCARD, body,
                listener)).execute();
    }

    public static void tixian(TaskManager tm, ZxrApp app, String body, IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_TIXIAN, body, listener)).execute();
    }

    public static void obtainOrderList(TaskManager tm, ZxrApp app, String body, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_OBTAIN_ORDER_LIST, body,
                listener)).execute();
    }

    public static void obtainOrderListNew(TaskManager tm, ZxrApp app, String body, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_OBTAIN_ORDER_LIST_NEW, body,
                listener)).execute();
    }

    public static void orderListPayEva(TaskManager tm, ZxrApp app, String body, IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_ORDER_LIST_PAY_EVA, body, listener))
                .execute();
    }

    public static void getSenderAccountInfo(TaskManager tm, ZxrApp app, String body, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_ACCOUNT_MONEY_SENDER, body,
                listener)).execute();
    }

    /**
     * The array order must match the template's placeholder order: channel, userId, amount,
     * description, subject. Swapping two entries would swap them in the query string.
     */
    public static void getTxSender(TaskManager tm, ZxrApp app, String channel, String userId, String amount,
                                   String description, String subject, IApiListener listener) {
        String[] params = new String[]{channel, userId, amount, description, subject};
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_TX_SENDER, params, listener)).execute();
    }


    public static void acceptDispatch(TaskManager tm, ZxrApp app, String body, IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_ACCEPT_DISPATCH, body, listener))
                .execute();
    }


    public static void setRemainVolume(TaskManager tm, ZxrApp app, String body, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_SET_REMAIN_VOLUME, body,
                listener)).execute();
    }

    /**
     * Packs amount then payType into a two-element array for the recharge template's two query
     * placeholders.
     */
    public static void requestPay(TaskManager tm, ZxrApp app, String amount, String payType,
                                  IApiListener listener) {
        String[] params = new String[]{amount, payType};
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_RECHARGE, params, listener))
                .execute();
    }

    public static void rejectDispatch(TaskManager tm, ZxrApp app, String body, IApiListener listener) {

        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_REJECT_DISPATCH, body, listener))
                .execute();
    }

    /**
     * register sends uname along with the other fields. registerSender below omits uname and posts
     * to the sender registration endpoint.
     */
    public static void register(TaskManager tm, ZxrApp app, String uname, String pwd, String authCode,
                                String mobileNum, String recommend, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("uname", uname);
        request.put("authCode", authCode);
        request.put("mobileNum", mobileNum);
        request.put("pwd", pwd);
        request.put("recommend", recommend);
        tm.addOperation(new CityDistributionOperation(app, ACTION_REGISTER, request, listener))
                .execute();
    }

    public static void registerSender(TaskManager tm, ZxrApp app, String pwd, String authCode,
                                      String mobileNum, String recommend, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("authCode", authCode);
        request.put("mobileNum", mobileNum);
        request.put("pwd", pwd);
        request.put("recommend", recommend);
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_REGISTER, request, listener))
                .execute();
    }

    /**
     * Sends six company and identity fields as given. authIndex and authCode travel together as
     * separate entries.
     */
    public static void addOrUpdateSenderInfo(TaskManager tm, ZxrApp app, String companyTypeId,
                                             String companyName, String userName, String authIndex, String authCode, String cityName,
                                             IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("companyTypeId", companyTypeId);
        request.put("companyName", companyName);
        request.put("userName", userName);
        request.put("authIndex", authIndex);
        request.put("authCode", authCode);
        request.put("cityName", cityName);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_ADD_SENDERINFO, request, listener))
                .execute();
    }

    /**
     * Maps the city name to a code by substring. A name containing the first city literal sends
     * cityCode "2", one containing the second sends "1", and any other name sends no cityCode. A
     * null city throws NullPointerException at contains.
     */
    public static void getCarType(TaskManager tm, ZxrApp app, String city, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        if (city.contains("广州")) {
            request.put("cityCode", "2");
        } else if (city.contains("长沙")) {
            request.put("cityCode", "1");
        }
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_CAR_TYPR, request, listener)).execute();
    }

    /**
     * Uses the same substring city mapping as getCarType. The boolean provideLoad is sent as "1"
     * for true and "0" for false.
     */
    public static void postCarType(TaskManager tm, ZxrApp app, String carNum, String carType,
                                   String passCardId, boolean provideLoad, String city, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("carNum", carNum);
        request.put("carType", carType);
        request.put("passCardId", passCardId);
        if (city.contains("广州")) {
            request.put("cityCode", "2");
        } else if (city.contains("长沙")) {
            request.put("cityCode", "1");
        }
        if (provideLoad) {
            request.put("provideLoad", "1");
        } else {
            request.put("provideLoad", "0");
        }

        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_CAT_INFO, request, listener))
                .execute();
    }

    public static void getUserAuthInfo(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_USER_AUTH_INFO, null, listener))
                .execute();
    }

    /**
     * type is always "1", so every call asks the update endpoint for the same kind of record.
     */
    public static void obtainUpdateInfo(TaskManager tm, ZxrApp app, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("type", String.valueOf(1));
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_OBTAINUPDATEINFO, request,
                listener)).execute();
    }


    /**
     * A File and several strings share one map, which is why the map is typed HashMap<String,
     * Object>.
     */
    public static void postUserAuthInfo(TaskManager tm, ZxrApp app, File file, String authType,
                                        String deadtime, String id, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        // Logs authType at debug level under the CityTest tag before the map is built.
        Log.d("CityTest", "authType:" + authType);
        request.put("id", id);
        request.put("file", file);
        request.put("authType", authType);
        request.put("deadtime", deadtime);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_USER_AUTH_INFO, request, listener))
                .execute();
    }

    /**
     * The file key holds the whole ArrayList<File>, not a single File. ukey is the app's super
     * token.
     */
    public static void batchUploadFiles(TaskManager tm, ZxrApp app, ArrayList<File> files, String data,
                                        IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("ukey", app.getSuperToken());
        request.put("data", data);
        request.put("file", files);
        tm.addOperation(new CityDistributionOperation(app, ACTION_BATCH_UPLOAD, request, listener))
                .execute();
    }


    /**
     * The UserAuthCode object is serialized with fastjson's JSON.toJSONString and sent as one
     * string field.
     */
    public static void postUserIndeInfo(TaskManager tm, ZxrApp app, UserAuthCode userAuthCode,
                                        IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        String userAuthCodee = JSON.toJSONString(userAuthCode);
        request.put("userAuthCode", userAuthCodee);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_UPLOAD_USERINFO, request, listener))
                .execute();
    }


    /**
     * The flag is sent under the key provideLoad, the same key postCarType uses, as "1" for true
     * and "0" for false.
     */
    public static void postUnistallFlag(TaskManager tm, ZxrApp app, boolean unstallFlag,
                                        IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("provideLoad",
                unstallFlag ? "1"
                        : "0");
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_UNISTALL_FLAG, request, listener))
                .execute();
    }

    public static void postBackupMobile(TaskManager tm, ZxrApp app, String backupMobile,
                                        IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("backupMobile", backupMobile);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_BACKUP_MOBILE, request, listener))
                .execute();
    }


    /**
     * The pass-card id is the whole body, matching the single placeholder of the pass-card
     * template.
     */
    public static void getPassCard(TaskManager tm, ZxrApp app, String passCardId, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_PASSCARD, passCardId, listener))
                .execute();
    }

    public static void getUserInfo(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_USER_INFO, null, listener))
                .execute();
    }

    public static void getForgetSmscode(TaskManager tm, ZxrApp app, String phoneNum,
                                        IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("phoneNum", phoneNum);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_FORGET_SMSCODE, request, listener))
                .execute();
    }

    /**
     * Sends no parameters, so the SMS code for resetting the pay password is requested for the
     * logged-in user. resetPayPwd later sends the new password together with that code.
     */
    public static void getPayForgetSmscode(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_PAY_SMSCODE, null, listener))
                .execute();
    }

    /**
     * uname, newPwd and authCode all go in one request, so the code from getForgetSmscode is
     * checked and the password replaced by a single call.
     */
    public static void setForgetPwd(TaskManager tm, ZxrApp app, String uname, String newPwd,
                                    String authCode, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("uname", uname);
        request.put("newPwd", newPwd);
        request.put("authCode", authCode);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_FORGET_SET_PWD, request, listener))
                .execute();
    }

    /**
     * The map holds one File under "file", the same key the sign-upload calls use.
     */
    public static void setUserHead(TaskManager tm, ZxrApp app, File file, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("file", file);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_SET_HEARD_IMG, request, listener))
                .execute();
    }

    public static void getBankInfo(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_BANK, null, listener))
                .execute();
    }

    /**
     * cityName is sent as text here. updateBankInfo converts it to a cityCode instead.
     */
    public static void addBankInfo(TaskManager tm, ZxrApp app, String author, String bankName,
                                   String bankPoint, String cardNum, String cityName, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("author", author);
        request.put("bankName", bankName);
        request.put("bankPoint", bankPoint);
        request.put("cardNum", cardNum);
        request.put("cityName", cityName);
        tm.addOperation(new CityDistributionOperation(app, ACTION_ADD_BANK, request, listener))
                .execute();
    }

    /**
     * A cityName containing the first city literal sends cityCode "2", and every other name sends
     * "1". A null cityName throws at contains. new Integer(id).toString() gives the id's decimal
     * text, so 15 becomes "15".
     */
    public static void updateBankInfo(TaskManager tm, ZxrApp app, int id, String author,
                                      String bankName, String bankPoint, String cardNum, String cityName,
                                      IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("author", author);
        request.put("bankName", bankName);
        request.put("bankPoint", bankPoint);
        request.put("cardNum", cardNum);
        request.put("cardNum", cardNum);
        request.put("id", new Integer(id).toString());
        if (cityName.contains("广州")) {
            request.put("cityCode",
                    "2");
        } else {
            request.put("cityCode",
                    "1");
        }
        tm.addOperation(new CityDistributionOperation(app, ACTION_UPDATE_BANK, request, listener))
                .execute();
    }

    @Deprecated
    public static void getOrderIng(TaskManager tm, ZxrApp app, Date startDate, Date endDate,
                                   IApiListener listener) {
        // dataToString2 reduces each date to day precision, so the time of day within the start or
        // end day is dropped.
        String[] params = new String[]{dataToString2(startDate), dataToString2(endDate)};
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_ORDER_ING, params, listener))
                .execute();
    }

    @Deprecated
    public static void getOrderFinish(TaskManager tm, ZxrApp app, Date startDate, Date endDate,
                                      IApiListener listener) {
        String[] params = new String[]{dataToString2(startDate), dataToString2(endDate)};
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_ORDER_FINISH, params, listener))
                .execute();
    }

    @Deprecated
    public static void getOrderCancel(TaskManager tm, ZxrApp app, Date startDate, Date endDate,
                                      IApiListener listener) {
        String[] params = new String[]{dataToString2(startDate), dataToString2(endDate)};

        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_ORDER_CANCEL, params, listener))
                .execute();
    }

    /**
     * The int payType is converted to decimal text through new Integer(payType).toString().
     * payOrder sends the same two fields to the confirm endpoint.
     */
    public static void requestPayOrder(TaskManager tm, ZxrApp app, String id, int payType,
                                       IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("payType", new Integer(payType).toString());
        request.put("id", id);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_REQUEST_PAY_ORDER, request, listener))
                .execute();
    }

    public static void resetPayPwd(TaskManager tm, ZxrApp app, String newPwd, String authCode,
                                   IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("newPwd", newPwd);
        request.put("authCode", authCode);
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_RESET_PAY_PWD, request,
                listener)).execute();
    }


    public static void payOrder(TaskManager tm, ZxrApp app, String id, int payType, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("payType", new Integer(payType).toString());
        request.put("id", id);
        tm.addOperation(new CityDistributionOperation(app, ACTION_PAY_ORDER, request, listener))
                .execute();
    }

    public static void getUserCarInfo(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_USER_CAT_INFO, null, listener))
                .execute();
    }

    public static void getAccountMoney(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_ACCOUNT_MONEY, null, listener))
                .execute();
    }

    public static void getAccountAWARD(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_ACCOUNT_AWARD, null, listener))
                .execute();
    }

    @Deprecated
    public static void getAccountHis(TaskManager tm, ZxrApp app, Date startDate, Date endDate,
                                     int size, int page, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        // Unlike the order lists, these ranges keep the time of day, because they use the
        // second-precision format from dataToString.
        request.put("from", dataToString(startDate));
        request.put("to", dataToString(endDate));
        request.put("size", Integer.toString(size));
        request.put("page", Integer.toString(page));
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_ACCOUNT_HIS, request, listener))
                .execute();
    }

    public static void getAccountHis2(TaskManager tm, ZxrApp app, Date startDate, Date endDate,
                                      int size, int page, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("from", dataToString(startDate));
        request.put("to", dataToString(endDate));
        request.put("size", Integer.toString(size));
        request.put("page", Integer.toString(page));

        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_ACCOUNT_HIS2, request, listener))
                .execute();
    }

    public static void postCash(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_ACCOUNT_CASH, null, listener))
                .execute();
    }

    @Deprecated
    public static void postSign(TaskManager tm, ZxrApp app, File file, String orderCode,
                                IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("file", file);
        request.put("orderCode", orderCode);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_SIGN_INFO, request, listener))
                .execute();
    }

    /**
     * The order code is the whole body string, matching the single placeholder in the cancel
     * template.
     */
    public static void postCancelOrder(TaskManager tm, ZxrApp app, String orderCode,
                                       IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_CANCEL_ORDER, orderCode, listener))
                .execute();
    }

    public static void changePwd(TaskManager tm, ZxrApp app, String param, String oldPwd, String newPwd,
                                 IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("newPwd", newPwd);
        request.put("oldPwd", oldPwd);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_CHANGER_PASSWORD, request, listener))
                .execute();
    }

    /**
     * postLocation and postLocation2 send the same six string fields and differ only in action
     * code and endpoint.
     */
    public static void postLocation(TaskManager tm, ZxrApp app, String lat, String lng, String arrow,
                                    String address, String cityCode, String city, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("lat", lat);
        request.put("lng", lng);
        request.put("arrow", arrow);
        request.put("address", address);
        request.put("cityCode", cityCode);
        request.put("city", city);
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_LOCATION, request, listener))
                .execute();
    }

    /**
     * All four values are forwarded as strings, so paging numbers must already be converted by the
     * caller.
     */
    public static void getPoiResult(TaskManager tm, ZxrApp app, String query, String region, String size, String page, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("query", query);
        request.put("region", region);
        request.put("size", size);
        request.put("page", page);
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_POI_RESULT, request, listener))
                .execute();
    }

    /**
     * Joins the coordinates with a comma and no space, so lat "1.5" and lng "2.5" give "1.5,2.5".
     */
    public static void getReverseGeo(TaskManager tm, ZxrApp app, String lat, String lng, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("latlng", lat + "," + lng);
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_REVERSE_GEO, request, listener))
                .execute();

    }

    public static void getIndexInfo(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_INDEX_INFO, null, listener))
                .execute();
    }

    /**
     * Takes the current time, reduces it to a day string with dataToString2, and passes that as a
     * single String body.
     */
    public static void getTodayIncome(TaskManager tm, ZxrApp app, IApiListener listener) {
        Date date = new Date(System.currentTimeMillis());
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_TODAY_INCOME,
                        dataToString2(date), listener)).execute();
    }

    /**
     * Start and end dates are formatted to day precision and passed in that order.
     */
    public static void getDetailIncom(TaskManager tm, ZxrApp app, Date startDate, Date endDate,
                                      IApiListener listener) {
        String[] params = new String[]{dataToString2(startDate), dataToString2(endDate)};

        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_DETAIL_INCOME, params, listener))
                .execute();
    }

    public static void getTotalOrderNum(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_TOTAL_ORDER_NUM, null, listener))
                .execute();
    }

    /**
     * Creates a new SimpleDateFormat on every call; the class is not thread-safe, so sharing one
     * instance across threads could interleave its internal state. It uses the default locale and
     * time zone, and the pattern gives year-month-day followed by 24-hour hour:minute:second. A
     * null Date throws.
     */
    private static String dataToString(Date d) {
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format2.format(d);

    }

    /**
     * Day-precision formatter with zero-padded fields, so month 3 prints as 03. It uses a fresh
     * instance per call for the same thread-safety reason as dataToString.
     */
    private static String dataToString2(Date d) {
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
        return format2.format(d);

    }

    /**
     * Plain mutable holder for a latitude and longitude kept as strings. toString wraps both in
     * single quotes, so lat "1.5" and lng "2.5" give Location{lat='1.5', lng='2.5'}.
     */
    public static class Location {
        public String lat;
        public String lng;

        @Override
        public String toString() {
            return "Location{" + "lat='" + lat + '\'' + ", lng='" + lng + '\'' + '}';
        }
    }

    public static void getOrderIng2(TaskManager tm, ZxrApp app, Date startDate, Date endDate,
                                    IApiListener listener) {
        String[] params = new String[]{dataToString2(startDate), dataToString2(endDate)};
        // Logs each formatted date at info level under the tag "999" before the operation is
        // queued.
        for (int i = 0; i < params.length; i++) {
            Log.i("999", params[i]);
        }
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_ORDER_ING2, params, listener))
                .execute();
    }

    public static void getOrderFinish2(TaskManager tm, ZxrApp app, Date startDate, Date endDate,
                                       IApiListener listener) {
        String[] params = new String[]{dataToString2(startDate), dataToString2(endDate)};
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_ORDER_FINISH2, params, listener))
                .execute();
    }

    public static void getOrderCancel2(TaskManager tm, ZxrApp app, Date startDate, Date endDate,
                                       IApiListener listener) {
        String[] params = new String[]{dataToString2(startDate), dataToString2(endDate)};

        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_ORDER_CANCEL2, params, listener))
                .execute();
    }

    public static void getOrderEvaluate2(TaskManager tm, ZxrApp app, Date startDate, Date endDate,
                                         IApiListener listener) {
        String[] params = new String[]{dataToString2(startDate), dataToString2(endDate)};
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_ORDER_EVALUATE2, params, listener))
                .execute();
    }

    /**
     * The order id is the whole body, matching the single placeholder of the loading template.
     */
    public static void postOrderLoad(TaskManager tm, ZxrApp app, String orderId, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_ORDER_LOAD, orderId, listener))
                .execute();
    }

    public static void getRecentSix(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_RECENT_SIX, null, listener)).execute();
    }

    /**
     * Sends the order id and the type as text. The two-element array matches the two placeholders
     * of the sign-query template.
     */
    public static void getOrderSignPay(TaskManager tm, ZxrApp app, String orderID, int type,
                                       IApiListener listener) {
        String[] params = new String[]{orderID, String.valueOf(type)};
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_SIGN_PAY, params, listener))
                .execute();
    }

    /**
     * Overload of postSign that adds the photo type under "index" plus the coordinates and GPS
     * error type. It keeps the "orderCode" key for the id, even though the parameter is named
     * orderId.
     */
    public static void postSign(TaskManager tm, ZxrApp app, String orderId, int type, File file,
                                String lat, String lng, String gpsErrorType, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("file", file);
        request.put("orderCode", orderId);
        request.put("index", String.valueOf(type));
        request.put("lat", lat);
        request.put("lng", lng);
        request.put("gpsErrorType", gpsErrorType);
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_SIGN_INFO2, request, listener))
                .execute();
    }

    /**
     * Builds on postSign's fields with a second number: type becomes "index" and type2 becomes
     * "type". For example, type 1 and type2 2 send index "1" and type "2".
     */
    public static void postSignPay(TaskManager tm, ZxrApp app, String orderId, int type, File file,
                                   int type2, String lat, String lng, String gpsErrorType, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("file", file);
        request.put("orderCode", orderId);
        request.put("index", String.valueOf(type));
        request.put("type", String.valueOf(type2));
        request.put("lat", lat);
        request.put("lng", lng);
        request.put("gpsErrorType", gpsErrorType);
        tm.addOperation(new CityDistributionOperation(app, ACTION_POST_SIGN_PAY, request, listener))
                .execute();
    }

    /**
     * The web-order and location lookups that follow each pass the order code as a plain string
     * body rather than a map.
     */
    public static void getWebOrderSign(TaskManager tm, ZxrApp app, String orderCode, IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_WEB_ORDER_INFO, orderCode, listener))
                .execute();
    }

    public static void getWebOrderPayStatus(TaskManager tm, ZxrApp app, String hallOrderCode,
                                            IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_WEB_ORDER_STATUS, hallOrderCode,
                listener)).execute();
    }

    public static void getCarLocationAll(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_ALL_CARER_LOCATION, null, listener))
                .execute();
    }

    public static void getCarLocation(TaskManager tm, ZxrApp app, String orderCode, IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_CARER_LOCATION, orderCode, listener))
                .execute();
    }

    public static void getCarLocation2(TaskManager tm, ZxrApp app, String orderCode, IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_CARER_LOCATION2, orderCode, listener))
                .execute();
    }

    /**
     * Unlike the location lookups, the route-track upload wraps the order code in a map under
     * orderCode.
     */
    public static void postOrderRoutePlan(TaskManager tm, ZxrApp app, String orderCode,
                                          IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("orderCode", orderCode);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_ROUTE_PLAN, request, listener))
                .execute();
    }

    public static void getOrderDriver(TaskManager tm, ZxrApp app, String orderCode, IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_ORDER_DRIVER, orderCode, listener))
                .execute();
    }

    public static void getEvaluationCount(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_EVALUATION_COOUNT, null, listener))
                .execute();
    }

    public static void postSenderCancelOrder(TaskManager tm, ZxrApp app, String orderCode,
                                             IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_SENDER_POST_ORDER_CANCEL, orderCode, listener))
                .execute();
    }

    public static void getNotifyDriver(TaskManager tm, ZxrApp app, String orderCode, IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_NOTIFY_DRIVER, orderCode, listener))
                .execute();
    }

    public static void getEvaluationRanke(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_EVALUATE_RANK, null, listener))
                .execute();
    }

    public static void getMineEvaluationList(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_MINE_EVALUATE_LIST, null,
                listener)).execute();
    }

    /**
     * The order id is the whole body, matching the single placeholder of the grab template.
     */
    public static void grabOrder(TaskManager tm, ZxrApp app, String orderId, IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GRAB_ORDER, orderId, listener)).execute();
    }

    public static void postLocation2(TaskManager tm, ZxrApp app, String lat, String lng, String arrow,
                                     String address, String cityCode, String city, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("lat", lat);
        request.put("lng", lng);
        request.put("arrow", arrow);
        request.put("address", address);
        request.put("cityCode", cityCode);
        request.put("city", city);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_POST_LOCATION2, request, listener))
                .execute();
    }

    public static void getDefaultGroup(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_CHAT_DEFAULT_GROUP, null, listener))
                .execute();
    }

    public static void getListGroup(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_CHAT_LIST_GROUP, null, listener))
                .execute();
    }

    /**
     * The long page and size values are sent as decimal text through String.valueOf.
     */
    public static void getListAccountByGroup(TaskManager tm, ZxrApp app, String groupId, long page,
                                             long size, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("groupId", groupId);
        request.put("page", String.valueOf(page));
        request.put("size", String.valueOf(size));
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_CHAT_LIST_ACCOUNT_BY_GROUP, request,
                        listener)).execute();
    }

    /**
     * Every red-packet field, including the total amount and the count, is sent as a
     * caller-formatted string.
     */
    public static void creatRedPackage(TaskManager tm, ZxrApp app, String totalMoney, String count,
                                       String groupId, String remark, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("totalMoney", totalMoney);
        request.put("count", count);
        request.put("groupId", groupId);
        request.put("remark", remark);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_CREAT_RED_PACKAGE, request, listener))
                .execute();
    }

    public static void getGroupById(TaskManager tm, ZxrApp app, String groupId, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("groupId", groupId);
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_GROUP_BY_ID, request, listener))
                .execute();
    }

    /**
     * The map key is redPacketId, and the redPackageId parameter's value is stored under it.
     * openRedPackage uses the same key.
     */
    public static void rushGroupRed(TaskManager tm, ZxrApp app, String groupId, String redPackageId, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("groupId", groupId);
        request.put("redPacketId", redPackageId);
        tm.addOperation(new CityDistributionOperation(app, ACTION_RUSH_GROUP_RED, request, listener))
                .execute();
    }

    public static void openRedPackage(TaskManager tm, ZxrApp app, String redPackageId, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("redPacketId", redPackageId);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_OPEN_RED_PACKAGE, request, listener))
                .execute();
    }

    /**
     * The value is sent under groupRedPacketId, a different key from the one the rush and open
     * calls use.
     */
    public static void queryRedPackageByid(TaskManager tm, ZxrApp app, String groupPackageId,
                                           IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("groupRedPacketId", groupPackageId);
        tm.addOperation(new CityDistributionOperation(app, ACTION_QUERY_RED_PACKAGE_BY_ID, request,
                listener)).execute();
    }

    public static void getAboutRoadSituation(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_GET_ROADSITUATION_ABOUT, null, listener))
                .execute();
    }

    /**
     * The map carries only groupId.
     */
    public static void queryByGroupId(TaskManager tm, ZxrApp app, String groupId, long date,
                                      IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("groupId", groupId);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_QUERY_BY_GROUP_ID, request, listener))
                .execute();
    }

    public static void queryByUserName(TaskManager tm, ZxrApp app, String userName, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("userName", userName);
        tm.addOperation(
                new CityDistributionOperation(app, ACTION_QUERY_BY_USER_NAME, request, listener))
                .execute();
    }

    public static void getROrder_sign(TaskManager tm, ZxrApp app, IApiListener listener) {
        tm.addOperation(new CityDistributionOperation(app, ACTION_GET_RETURN_ORDER_SIGN, null,
                listener)).execute();
    }

    /**
     * The score string selects which driver tags to fetch. submit_Discuss_Driver then sends the
     * chosen tags with the same score.
     */
    public static void discuss_Driver_Tags(TaskManager tm, ZxrApp app, String score,
                                           IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("score", score);
        tm.addOperation(new CityDistributionOperation(app, ACTION_DISCUSS_DRIVER_TAGS, request,
                listener)).execute();
    }

    public static void submit_Discuss_Driver(TaskManager tm, ZxrApp app, String orderId,
                                             String score, String tags, String comments, String description, IApiListener listener) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("orderId", orderId);
        request.put("score", score);
        request.put("tags", tags);
        request.put("comments", comments);
        request.put("description", description);
        tm.addOperation(new CityDistributionOperation(app, ACTION_SUBMIT_DISCUSS_DRIVER, request,
                listener)).execute();
    }

    /**
     * Maps true to 1 and false to 0. selectDiscouponNew appends "" to the result, so the request
     * carries "1" or "0".
     */
    private static int isYsValue(boolean sw) {
        int value = 0;
        if (sw) {
            value = 1;
        } else {
            value = 0;
        }
        return value;
    }
}
