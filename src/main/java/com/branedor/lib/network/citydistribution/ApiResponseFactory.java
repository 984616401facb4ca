/*
 * Parses a JSON reply with fastjson into a ResponseResult, keeping the field order of the body.
 * The static table maps each request action to the Java type its data should become, built once at
 * class load through put and list; parseRev reads the common fields, looks the action up and
 * converts data accordingly, while convertToString turns a response stream into the text parseRev
 * takes. A failure while parsing ends in a fresh result holding only the action and a busy
 * message.
 */
package com.branedor.lib.network.citydistribution;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.alibaba.fastjson.util.TypeUtils;
import com.branedor.lib.network.model.*;
import com.zenrilor.supermarket.model.EvaDriver;
import com.zenrilor.supermarket.model.ExtenalBanner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import static com.branedor.lib.network.citydistribution.CityDistributionApi.*;

/**
 * Turns a reply body into a ResponseResult, with data typed by the request's action.
 */
public class ApiResponseFactory {

	/** action -> type of ResponseResult.data; String means the raw JSON text of data. Others stay as parsed JSON. */
	private static final HashMap<Integer, Type> DATA_TYPES = new HashMap<Integer, Type>();

	static {
		put(AuthInfo.class, ACTION_GET_USER_AUTH_INFO);
		put(SMPayDetailInfo.class, ACTION_GET_ACCOUNT_HIS2);
		put(SubmitInfo.class, ACTION_POST_BUSI_QUERYSUBMIT);
		put(list(ProCityArea.class), ACTION_POST_OBRAIN_ADDRESSDETAIL, ACTION_POST_OBTAIN_CITY,
				ACTION_POST_OBTAIN_AREA, ACTION_POST_OBTAIN_STREET);
		put(MainGoodDetail.class, ACTION_POST_GOOD_DETAIL);
		put(list(TradeOrder.class), ACTION_GET_OBTAIN_ORDER_LIST, ACTION_GET_OBTAIN_ORDER_LIST_NEW);
		put(MainGoodInfo.class, ACTION_POST_SEARCH_GOODS, ACTION_POST_OBTAIN_GOODS_SUPPLIERID,
				ACTION_POST_OBTAIN_HOTS_SUPPLIERID, ACTION_MAIN_NEW_GOODS, ACTION_OBTAIN_FIRST_TYPE_GOODS,
				ACTION_OBTAIN_SECOND_TYPE_GOODS, ACTION_OBTAIN_THIRD_TYPE_GOODS, ACTION_QRCODE_SEARCH,
				ACTION_FIND_SIMILAR, ACTION_MORE_FRONT_GOODS_BY_TYPE_FIRST, ACTION_COUDAN_GOODS);
		put(CompeleteOrderInfo.class, ACTION_POST_OBTAIN_COMPELETE_ORDER);
		put(BankInfoBusi.class, ACTION_POST_GET_BANKLIST);
		put(RechargeInfo.class, ACTION_POST_RECHARGE, ACTION_POST_PAYMENT);
		put(Account.class, ACTION_POST_OBTAIN_ACCOUNT_CASH);
		put(CityUpdateInfo.class, ACTION_POST_OBTAINUPDATEINFO);
		put(NumberOrder.class, ACTION_POST_NUMBER_OF_ORDER);
		put(list(SupplierShop.class), ACTION_POST_SEARCH_SHOP, ACTION_POST_OBTAIN_ALL_SHOP);
		put(SupplierShop.class, ACTION_POST_SUPPLIER_INFO);
		put(list(Message.class), ACTION_POST_OBTAIN_MESSAGE_LIST);
		put(MessageDetail.class, ACTION_POST_MESSAGE_DETAIL);
		put(Boolean.class, ACTION_POST_EXIST_UNREAD);
		put(CollectGoodInfo.class, ACTION_OBTAIN_COLLECT_GOODS);
		put(SupplierShopInfo.class, ACTION_OBTAIN_COLLECT_SHOPS);
		put(Discoupon4Result.class, ACTION_SELECT_DISCOUPON, ACTION_OPTIONAL_COUPONS, ACTION_GET_AVAILABLE_COUPON);
		put(ExtenalBanner.class, ACTION_NEW_ADVERTISEMENT);
		put(BatchUploadResult.class, ACTION_BATCH_UPLOAD);
		put(list(FeedbackType.class), ACTION_FEEDBACK_TYPE);
		put(driverTagsResult.class, ACTION_DISCUSS_DRIVER_TAGS);
		put(EvaDriver.class, ACTION_SUBMIT_DISCUSS_DRIVER);
		put(LoginResult.class, ACTION_LOGIN_AUTHER);
		put(MainCateOpenApiArray.class, ACTION_MAIN_CATEGORY_OPENAPI);
		put(ShareBase.class, ACTION_GET_SHARE_INFO);
		put(TipsInfo.class, ACTION_GET_CART_TIPS_NEW, ACTION_TIPS_AFTER_CHECK);
		put(AddCartEntity.class, ACTION_ADD_CART_NEW, ACTION_SET_CARTNUMBER_NEW);
		put(MarketCartInfo.class, ACTION_GET_SHOPPING_CART_NEW);
		put(CalculateResult.class, ACTION_MARKET_CALCULATE_FIRST, ACTION_MARKET_CALCULATE_NONFIRST);
		put(TradeOrder.class, ACTION_POST_ORDER_DETAIL_NEW);
		put(AddCartResult.class, ACTION_SUBMIT_ORDER, ACTION_SUBMIT_ORDER_PRE);
		put(list(BaseGood.class), ACTION_OBTAIN_PROMOTION_GOODS_NEW, ACTION_POST_OBTAIN_SHOP_ACTIVITIES_NEW);
		put(AdjustCartItemInfo.class, ACTION_JUDGE_SELLOUT_NEW);
		put(Bonus.class, ACTION_GET_BONUS);
		put(BonusInfo.class, ACTION_GET_BONUS_OVERFLOW);
		put(list(MarketInfo.class), ACTION_MARKET_INFO_CHOICE);
		put(list(String.class), ACTION_GOODS_TAG);
		put(list(Coupons.Coupon.class), ACTION_COUPONS_NEW);
		put(CommonConfig.class, ACTION_COMMON_CONFIG_NEW);
		put(DiscouponInfo.class, ACTION_OBTAIN_ALL_DISCOUPON);
		put(list(Shop4Discoupon.class), ACTION_SELECT_SUPPLIER);
		put(Discoupon.class, ACTION_RECEIVE_COUPON_SINGLE);
		put(String.class, ACTION_POST_CHECK_PAY, ACTION_FLOOR, ACTION_FLOOR_CONTENT, ACTION_COMMON_SM,
				ACTION_COMMON_ITEM, ACTION_RECHARGE_DESCRIBE, ACTION_COMMON_API);
	}

	/**
	 * Registers one type for several actions; if an action is listed twice, the later put wins.
	 */
	private static void put(Type type, int... actions) {
		for (int action : actions) {
			DATA_TYPES.put(action, type);
		}
	}

	private static Type list(Class<?> item) {
		// Builds the type ArrayList<item> at run time so fastjson can make a typed list, e.g.
		// list(TradeOrder.class) gives ArrayList<TradeOrder>.
		return new ParameterizedTypeImpl(new Type[] { item }, null, ArrayList.class);
	}

	/** Reads the whole stream; a null charset means UTF-8. */
	public static String convertToString(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Copies in 4 KB reads until read returns -1; the stream is not closed here, so that stays
		// with the caller.
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		// Decoding after all bytes are in avoids splitting a multi-byte character across two
		// reads.
		return out.toString(charset == null ? "UTF-8" : charset);
	}

	/**
	 * Never returns null. The body is parsed whatever the status; an empty or unreadable body, or a
	 * success whose data does not fit the action's type, gives success=false with
	 * "服务器正忙，请稍后再试". message falls back to msg, then "".
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object parseRev(ApiResponse resp, String json) {
		ResponseResult result = new ResponseResult();
		result.action = resp.action;
		try {
			// OrderedField keeps keys in body order, so data handed on as a map or as raw text
			// keeps the server's order; invalid JSON throws here and the outer catch turns it into
			// the busy reply.
			JSONObject obj = JSON.parseObject(json, Feature.OrderedField);
			// Missing fields read as false or 0 rather than throwing.
			result.success = obj.getBooleanValue("success");
			result.code = obj.getIntValue("code");
			result.state = obj.getIntValue("state");
			result.msg = obj.getString("msg");
			result.message = obj.getString("message");
			// message wins over msg when it has text; e.g. {"msg":"x"} gives message "x", and
			// neither present gives "".
			if (TextUtils.isEmpty(result.message)) {
				result.message = result.msg == null ? "" : result.msg;
			}
			Object node = obj.get("data");
			Type type = DATA_TYPES.get(resp.action);
			// No data, or an action not in the table, leaves data as fastjson parsed it: a
			// JSONObject, JSONArray or plain value.
			if (node == null || type == null) {
				result.data = node;
			} else if (type == String.class) {
				// A string data node is kept as is; an object or array is written back to JSON
				// text for the caller to parse.
				result.data = node instanceof String ? node : JSON.toJSONString(node);
			} else {
				try {
					// Converts the parsed node to the registered class or ArrayList type using the
					// global fastjson settings.
					result.data = TypeUtils.cast(node, type, ParserConfig.getGlobalInstance());
				} catch (RuntimeException e) {
					// A failure reply keeps its message; a success with unreadable data is a bad body.
					if (result.success || result.code == 1) {
						// code 1 is handled like success here: either way the error goes to the
						// outer catch and becomes the busy result, while any other failure keeps
						// its message with data left null.
						throw e;
					}
				}
			}
		} catch (Exception e) {
			// Replaced, not patched, so no field parsed before the failure carries into the busy
			// reply; success stays false.
			result = new ResponseResult();
			result.action = resp.action;
			result.message = "服务器正忙，请稍后再试";
		}
		return result;
	}
}
