/*
 * Builds Apache HttpClient request bodies and POST requests for the app's integer request types.
 * Membership in the three static type lists, plus a few hard-coded type values, selects how each
 * request is built. A caller first gets a body from getRequestEntity or getSecriousRequestEntity.
 * It then passes that body as extra to getRequest, which uses the same type to choose headers, URL
 * formatting and the entity cast. The lists are filled once in the static initializer and are only
 * read afterwards. Types that match no branch produce null from both stages.
 */
package com.branedor.lib.network.citydistribution;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.zenrilor.supermarket.utils.SdxUtil;
import com.branedor.app.ZxrApp;
import com.branedor.lib.util.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Keeps no instance state. Every method is static and reads only the shared type lists, so callers
 * use the class without creating it.
 */
public class ApiRequestFactory {
	// 专用于请求参数为map的对象
	static ArrayList<Integer> MAP_REQUESTS = new ArrayList<Integer>();
	// 比较特殊的 Http Get Request
	static ArrayList<Integer> GET_REQUESTS = new ArrayList<Integer>();

	// 需要加签名的请求
	static ArrayList<Integer> SECRIOUS_MAP_REQUESTS = new ArrayList<Integer>();

	static {
		// Only contains() is ever called on these lists, so insertion order is irrelevant. A type
		// listed here gets a URL-encoded form body in getRequestEntity and the signed-header
		// branch in getRequest.
		MAP_REQUESTS.add(0);
		MAP_REQUESTS.add(1);
		MAP_REQUESTS.add(2);
		MAP_REQUESTS.add(3);
		MAP_REQUESTS.add(4);
		MAP_REQUESTS.add(5);
		MAP_REQUESTS.add(8);
		MAP_REQUESTS.add(9);
		MAP_REQUESTS.add(10);
		MAP_REQUESTS.add(13);
		MAP_REQUESTS.add(12);
		MAP_REQUESTS.add(14);
		MAP_REQUESTS.add(18);
		MAP_REQUESTS.add(20);
		MAP_REQUESTS.add(21);
		MAP_REQUESTS.add(23);
		MAP_REQUESTS.add(22);
		MAP_REQUESTS.add(27);
		MAP_REQUESTS.add(19);
		MAP_REQUESTS.add(28);
		MAP_REQUESTS.add(29);
		MAP_REQUESTS.add(32);
		MAP_REQUESTS.add(33);
		MAP_REQUESTS.add(45);
		MAP_REQUESTS.add(47);
		MAP_REQUESTS.add(51);
		MAP_REQUESTS.add(52);
		MAP_REQUESTS.add(53);
		MAP_REQUESTS.add(56);
		MAP_REQUESTS.add(65);
		MAP_REQUESTS.add(58);
		MAP_REQUESTS.add(59);
		MAP_REQUESTS.add(60);
		MAP_REQUESTS.add(61);
		MAP_REQUESTS.add(62);
		MAP_REQUESTS.add(63);
		MAP_REQUESTS.add(64);
		MAP_REQUESTS.add(66);
		MAP_REQUESTS.add(67);
		MAP_REQUESTS.add(68);
		MAP_REQUESTS.add(69);
		MAP_REQUESTS.add(70);
		MAP_REQUESTS.add(71);
		MAP_REQUESTS.add(72);
		MAP_REQUESTS.add(78);
		MAP_REQUESTS.add(79);
		MAP_REQUESTS.add(80);
		MAP_REQUESTS.add(81);
		MAP_REQUESTS.add(82);
		MAP_REQUESTS.add(83);
		MAP_REQUESTS.add(86);
		MAP_REQUESTS.add(87);
		MAP_REQUESTS.add(88);
		MAP_REQUESTS.add(89);
		MAP_REQUESTS.add(91);
		MAP_REQUESTS.add(92);
		MAP_REQUESTS.add(96);
		MAP_REQUESTS.add(99);
		MAP_REQUESTS.add(100);
		MAP_REQUESTS.add(101);
		MAP_REQUESTS.add(102);
		MAP_REQUESTS.add(103);
		MAP_REQUESTS.add(104);
		MAP_REQUESTS.add(105);
		MAP_REQUESTS.add(106);
		MAP_REQUESTS.add(107);
		MAP_REQUESTS.add(108);
		MAP_REQUESTS.add(109);
		MAP_REQUESTS.add(110);
		MAP_REQUESTS.add(111);
		MAP_REQUESTS.add(112);
		MAP_REQUESTS.add(113);
		MAP_REQUESTS.add(114);
		MAP_REQUESTS.add(115);
		MAP_REQUESTS.add(116);
		MAP_REQUESTS.add(117);
		MAP_REQUESTS.add(118);
		MAP_REQUESTS.add(119);
		MAP_REQUESTS.add(122);
		MAP_REQUESTS.add(123);
		MAP_REQUESTS.add(124);
		MAP_REQUESTS.add(125);
		MAP_REQUESTS.add(126);
		MAP_REQUESTS.add(127);
		MAP_REQUESTS.add(128);
		MAP_REQUESTS.add(129);
		MAP_REQUESTS.add(130);
		MAP_REQUESTS.add(131);
		MAP_REQUESTS.add(132);
		MAP_REQUESTS.add(133);
		MAP_REQUESTS.add(134);
		MAP_REQUESTS.add(135);
		MAP_REQUESTS.add(136);
		MAP_REQUESTS.add(137);
		MAP_REQUESTS.add(138);
		MAP_REQUESTS.add(139);
		MAP_REQUESTS.add(140);
		MAP_REQUESTS.add(141);
		MAP_REQUESTS.add(142);
		MAP_REQUESTS.add(143);
		MAP_REQUESTS.add(144);
		MAP_REQUESTS.add(145);
		MAP_REQUESTS.add(146);
		MAP_REQUESTS.add(147);
		MAP_REQUESTS.add(148);
		MAP_REQUESTS.add(149);
		MAP_REQUESTS.add(150);
		MAP_REQUESTS.add(151);
		MAP_REQUESTS.add(152);
		MAP_REQUESTS.add(153);
		MAP_REQUESTS.add(154);
		MAP_REQUESTS.add(155);
		MAP_REQUESTS.add(156);
		MAP_REQUESTS.add(157);
		MAP_REQUESTS.add(158);
		MAP_REQUESTS.add(159);
		MAP_REQUESTS.add(160);
		MAP_REQUESTS.add(161);
		MAP_REQUESTS.add(162);
		MAP_REQUESTS.add(163);
		MAP_REQUESTS.add(164);
		MAP_REQUESTS.add(165);
		MAP_REQUESTS.add(166);
		MAP_REQUESTS.add(167);
		MAP_REQUESTS.add(168);
		MAP_REQUESTS.add(169);
		MAP_REQUESTS.add(170);
		MAP_REQUESTS.add(171);
		MAP_REQUESTS.add(172);
		MAP_REQUESTS.add(173);
		MAP_REQUESTS.add(174);
		MAP_REQUESTS.add(176);
		MAP_REQUESTS.add(177);
		MAP_REQUESTS.add(178);
		MAP_REQUESTS.add(179);
		MAP_REQUESTS.add(180);
		MAP_REQUESTS.add(181);
		MAP_REQUESTS.add(182);
		MAP_REQUESTS.add(183);
		MAP_REQUESTS.add(184);
		MAP_REQUESTS.add(185);
		MAP_REQUESTS.add(186);
		MAP_REQUESTS.add(195);
		MAP_REQUESTS.add(187);
		MAP_REQUESTS.add(188);
		MAP_REQUESTS.add(189);
		MAP_REQUESTS.add(190);
		MAP_REQUESTS.add(117);
		MAP_REQUESTS.add(191);
		MAP_REQUESTS.add(192);
		MAP_REQUESTS.add(193);
		MAP_REQUESTS.add(194);
		MAP_REQUESTS.add(196);
		MAP_REQUESTS.add(197);
		MAP_REQUESTS.add(198);
		MAP_REQUESTS.add(199);
		MAP_REQUESTS.add(200);
		MAP_REQUESTS.add(201);
		MAP_REQUESTS.add(202);
		MAP_REQUESTS.add(203);
		MAP_REQUESTS.add(204);
		MAP_REQUESTS.add(205);
		MAP_REQUESTS.add(206);
		MAP_REQUESTS.add(207);
		MAP_REQUESTS.add(208);
		MAP_REQUESTS.add(209);
		MAP_REQUESTS.add(210);
		MAP_REQUESTS.add(211);
		MAP_REQUESTS.add(213);
		MAP_REQUESTS.add(214);
		MAP_REQUESTS.add(215);
		MAP_REQUESTS.add(216);
		MAP_REQUESTS.add(217);
		MAP_REQUESTS.add(218);
		MAP_REQUESTS.add(219);
		MAP_REQUESTS.add(220);
		MAP_REQUESTS.add(221);
		MAP_REQUESTS.add(222);
		MAP_REQUESTS.add(223);
		MAP_REQUESTS.add(224);
		MAP_REQUESTS.add(225);
		MAP_REQUESTS.add(226);
		MAP_REQUESTS.add(227);
		MAP_REQUESTS.add(228);
		MAP_REQUESTS.add(229);
		MAP_REQUESTS.add(230);
		MAP_REQUESTS.add(231);
		MAP_REQUESTS.add(232);
		MAP_REQUESTS.add(233);

		// These types are built only by getSecriousRequestEntity; getRequestEntity returns null
		// for them. getRequest treats them exactly like MAP_REQUESTS types.
		SECRIOUS_MAP_REQUESTS.add(234);
		SECRIOUS_MAP_REQUESTS.add(235);
		SECRIOUS_MAP_REQUESTS.add(236);
		SECRIOUS_MAP_REQUESTS.add(237);
		SECRIOUS_MAP_REQUESTS.add(238);
		SECRIOUS_MAP_REQUESTS.add(239);
		SECRIOUS_MAP_REQUESTS.add(240);
		SECRIOUS_MAP_REQUESTS.add(241);
		SECRIOUS_MAP_REQUESTS.add(242);
		SECRIOUS_MAP_REQUESTS.add(243);
		SECRIOUS_MAP_REQUESTS.add(244);
		SECRIOUS_MAP_REQUESTS.add(245);

		/*********** GET Request ************/
		GET_REQUESTS.add(25);
		GET_REQUESTS.add(30);
		GET_REQUESTS.add(31);
		GET_REQUESTS.add(15);
		GET_REQUESTS.add(16);
		GET_REQUESTS.add(17);
		GET_REQUESTS.add(37);
		GET_REQUESTS.add(36);
		GET_REQUESTS.add(35);
		GET_REQUESTS.add(34);
		GET_REQUESTS.add(38);
		GET_REQUESTS.add(39);
		GET_REQUESTS.add(43);
		GET_REQUESTS.add(44);
		GET_REQUESTS.add(46);
		GET_REQUESTS.add(48);
		GET_REQUESTS.add(49);
		GET_REQUESTS.add(50);
		GET_REQUESTS.add(54);
		GET_REQUESTS.add(57);
		GET_REQUESTS.add(75);
		GET_REQUESTS.add(76);
		GET_REQUESTS.add(77);
		GET_REQUESTS.add(7);
		GET_REQUESTS.add(84);
		GET_REQUESTS.add(90);
		GET_REQUESTS.add(93);
		GET_REQUESTS.add(94);
		GET_REQUESTS.add(95);
		GET_REQUESTS.add(97);
		GET_REQUESTS.add(98);
		GET_REQUESTS.add(120);
		GET_REQUESTS.add(121);
		GET_REQUESTS.add(212);
	}

	/**
	 * 得到请求实体
	 * 
	 * @param context
	 * @param type
	 * @param param
	 * @throws java.io.UnsupportedEncodingException
	 */
	public static Object getRequestEntity(final Context context,
			final int type, Object param) throws UnsupportedEncodingException {
		Object entity = null;
		// MAP_REQUESTS is tested first, so the unchecked cast expects a HashMap<String, String>
		// here. The multipart types (6, 11, 24, 40, 41) and the batch type (175) expect
		// HashMap<String, Object> instead. A param of the wrong map shape fails only later, when a
		// value is cast.
		if (MAP_REQUESTS.contains(type))
			entity = getFormRequest((HashMap<String, String>) param);
		else if (6 == type
				|| 11 == type
				|| 24 == type
				|| 40 == type
				|| 41 == type)
			entity = getRequestPostUserAuthInfoEntity(
					(HashMap<String, Object>) param);

		else if (175 == type)
			entity = getBatchFileEntity((HashMap<String, Object>) param);
		else if (GET_REQUESTS.contains(type)) {
			// Types in GET_REQUESTS ignore param and get a body made only of the seven fixed
			// fields from getFormRequest. Their request data travels in the formatted URL that
			// getRequest builds.
			entity = getFormRequest(null);
		}

		// A type found in no list and no hard-coded check yields null. getRequest then receives
		// null as extra.
		return entity;
	}

	public static Object getSecriousRequestEntity(final Context context,
			final int type, Object param, String method)
			throws UnsupportedEncodingException {
		Object entity = null;
		if (SECRIOUS_MAP_REQUESTS.contains(type))
			entity = getSercriousFormRequest((String) param, method);
		return entity;
	}

	/**
	 * 上传文件，参数可为string
	 * 
	 * @param param
	 */
	public static MultipartEntity getRequestPostUserAuthInfoEntity(
			HashMap<String, Object> param) {
		// Each String value becomes a UTF-8 text part under its own key. The single "file" key may
		// hold one File.
		MultipartEntity multipartEntity = new MultipartEntity();
		Set<String> keySet = param.keySet();
		try {
			for (String key : keySet) {
				if (key.equals("file")) {
					File file = (File) param.get(key);
					// A null or missing file is skipped without error, so the body carries no file
					// part at all.
					if (file != null && file.exists()) {
						FileBody fileBody = new FileBody(file);
						multipartEntity.addPart("file", fileBody);
					}
				} else {
					Logger.i("key:" + key + "  value:" + param.get(key));
					// Any non-file value that is not a String throws ClassCastException here. This
					// aborts the whole build, because only UnsupportedEncodingException is caught.
					StringBody stringBody = new StringBody(
							(String) param.get(key), Charset.forName("UTF-8"));
					multipartEntity.addPart(key, stringBody);
				}
			}
			// The fixed parts are appended after the caller's keys. A caller key such as "v" or
			// "t" therefore appears twice in the body rather than being replaced.
			StringBody stringBody = new StringBody("1",
					Charset.forName("UTF-8"));
			multipartEntity.addPart("v", stringBody);
			StringBody stringBody2 = new StringBody("1",
					Charset.forName("UTF-8"));
			multipartEntity.addPart("appid", stringBody2);
			StringBody stringBody3 = new StringBody("1",
					Charset.forName("UTF-8"));
			multipartEntity.addPart("appkey", stringBody3);
			StringBody stringBody4 = new StringBody(
					"YOUR_SIGN",
					Charset.forName("UTF-8"));
			multipartEntity.addPart("sign", stringBody4);
			StringBody stringBody5 = new StringBody("1",
					Charset.forName("UTF-8"));
			multipartEntity.addPart("clientType", stringBody5);
			StringBody stringBody6 = new StringBody(new Long(System
					.currentTimeMillis()).toString(), Charset.forName("UTF-8"));
			// t is the current time in epoch milliseconds, taken when the entity is built rather
			// than when it is sent.
			multipartEntity.addPart("t", stringBody6);
		} catch (UnsupportedEncodingException e) {
		}
		// If a charset error was caught, the parts added up to that point are returned as if
		// complete.
		return multipartEntity;
	}

	public static MultipartEntity getBatchFileEntity(
			HashMap<String, Object> param) {
		MultipartEntity multipartEntity = new MultipartEntity();
		Set<String> keySet = param.keySet();
		try {
			for (String key : keySet) {
				if (key.equals("file")) {
					// Under "file" this method expects an ArrayList<File>. A single File here
					// would throw ClassCastException.
					ArrayList<File> fileArr = (ArrayList<File>) param.get(key);
					if (fileArr != null && !fileArr.isEmpty()) {
						for (int i = 0; i < fileArr.size(); i++) {
							File file = fileArr.get(i);
							if (file != null && file.exists()) {
								FileBody fileBody = new FileBody(file);
								// Part names come from the list index, not from a running count of
								// added files. For example, [a, missing, c] yields parts file0 and
								// file2, with no file1.
								multipartEntity.addPart("file" + i, fileBody);
							}
						}
					}
				} else {
					Logger.i("key:" + key + "  value:" + param.get(key));
					StringBody stringBody = new StringBody(
							(String) param.get(key), Charset.forName("UTF-8"));
					multipartEntity.addPart(key, stringBody);
				}
			}
			StringBody stringBody = new StringBody("1",
					Charset.forName("UTF-8"));
			multipartEntity.addPart("v", stringBody);
			StringBody stringBody2 = new StringBody("1",
					Charset.forName("UTF-8"));
			multipartEntity.addPart("appid", stringBody2);
			StringBody stringBody3 = new StringBody("1",
					Charset.forName("UTF-8"));
			multipartEntity.addPart("appkey", stringBody3);
			StringBody stringBody4 = new StringBody("1",
					Charset.forName("UTF-8"));
			multipartEntity.addPart("clientType", stringBody4);
			StringBody stringBody5 = new StringBody(
					"YOUR_SIGN",
					Charset.forName("UTF-8"));
			multipartEntity.addPart("sign", stringBody5);

			StringBody stringBody6 = new StringBody(new Long(System
					.currentTimeMillis()).toString(), Charset.forName("UTF-8"));
			multipartEntity.addPart("t", stringBody6);
		} catch (UnsupportedEncodingException e) {
		}
		return multipartEntity;
	}

	/**
	 * 需要上传密钥信息的请求
	 * 
	 * @param data
	 * @param method
	 * @throws UnsupportedEncodingException
	 */
	private static UrlEncodedFormEntity getSercriousFormRequest(String data,
			String method) throws UnsupportedEncodingException {
		List<NameValuePair> list;
		// With null or empty data the data field is omitted. The capacities 8 and 7 are only
		// sizing hints, since eight or seven pairs are added.
		if (!TextUtils.isEmpty(data)) {
			list = new ArrayList<NameValuePair>(8);
			list.add(new BasicNameValuePair("data", data));
		} else {
			list = new ArrayList<NameValuePair>(7);
		}

		String appkey = "YOUR_APP_KEY";

		list.add(new BasicNameValuePair("appkey", appkey));
		list.add(new BasicNameValuePair("dataformat", "json"));
		list.add(new BasicNameValuePair("v", "1.0"));
		list.add(new BasicNameValuePair("sign_method", "1"));
		list.add(new BasicNameValuePair("method", method));
		// The timestamp is computed once and reused in both the form field and the signature
		// string. This keeps the two identical even if the clock ticks over between them.
		String timestamp = getNCurrentDayStartTime();
		list.add(new BasicNameValuePair("timestamp", timestamp));

		// The signature input is appkey, method, "1.0", data, the secret and the timestamp
		// concatenated with no separators. By Java string concatenation, a null data contributes
		// the text "null" and an empty data contributes nothing.
		String sign = appkey + method + "1.0" + data + "YOUR_APP_SECRET"
				+ timestamp;
		// The MD5 digest from Md5Utils is upper-cased before sending, so the sign field carries
		// uppercase hex.
		list.add(new BasicNameValuePair("sign",
				Md5Utils.getMD5(sign).toString().toUpperCase()));

		return new UrlEncodedFormEntity(list, "UTF-8");
	}

	/**
	 * Despite the name, returns the current local date-time to the second, not the start of the
	 * day, using the device's default time zone.
	 */
	private static String getNCurrentDayStartTime() {
		Date date = new Date();
		// A new SimpleDateFormat is created on every call, so no formatter instance is shared
		// between threads.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = format.format(date);
		return time;
	}

	private static UrlEncodedFormEntity getFormRequest(
			HashMap<String, String> requestParam)
			throws UnsupportedEncodingException {
		List<NameValuePair> list;
		if (requestParam != null) {
			// The capacity of size + 4 is only a hint; seven fixed pairs follow, and the list
			// grows as needed.
			list = new ArrayList<NameValuePair>(requestParam.size() + 4);
			Set<String> keys = requestParam.keySet();
			// Caller pairs come first, in HashMap iteration order, which is unspecified. The
			// server therefore cannot rely on field order.
			for (String key : keys) {
				list.add(new BasicNameValuePair(key, requestParam.get(key)));
			}
		} else {
			list = new ArrayList<NameValuePair>(4);
		}
		// These seven fixed fields are added for every call, including the null-map case used by
		// GET-type requests. Unlike the multipart builders, the form body also carries version
		// 2.1.
		list.add(new BasicNameValuePair("v", "1"));
		list.add(new BasicNameValuePair("appid", "1"));
		list.add(new BasicNameValuePair("appkey", "1"));
		list.add(new BasicNameValuePair("sign",
				"YOUR_SIGN"));
		list.add(new BasicNameValuePair("version", "2.1"));
		list.add(new BasicNameValuePair("clientType", "1"));
		list.add(new BasicNameValuePair("t", new Long(
				System.currentTimeMillis()).toString()));
		return new UrlEncodedFormEntity(list, "UTF-8");
	}

	/**
	 * 根据类型构造相应的request
	 * 
	 * @param url
	 * @param type
	 * @param extra
	 * @throws IOException
	 */
	public static HttpUriRequest getRequest(String url, int type, Object extra,
			ZxrApp app, Object urlParams) throws IOException {
		HttpPost postRequest = null;
		// The token is read before branching, so every built request carries the same token
		// header. For a type that matches nothing, it is read but not used.
		String token = app.getSuperToken();
		String version;
		// Both form-body lists share this branch, and only this branch adds a sign header. extra
		// must be an HttpEntity, normally the UrlEncodedFormEntity built earlier for the same
		// type.
		if (MAP_REQUESTS.contains(type) || SECRIOUS_MAP_REQUESTS.contains(type)) {
			postRequest = new HttpPost(url);
			postRequest.addHeader("v", app.getVersionCode());
			postRequest.addHeader("token", token);
			postRequest.addHeader("sign", "YOUR_SIGN");
			postRequest.addHeader("clientType", "1");
			version = "v3.4.2";
			postRequest.addHeader("vn", SdxUtil.encodeHeadInfo(version));
			HttpEntity entity = (HttpEntity) extra;
			// Logging reads the whole entity into a string before it is attached.
			// UrlEncodedFormEntity is repeatable, so a form body built here can still be sent
			// afterwards.
			Logger.i("request entity:" + EntityUtils.toString(entity));
			postRequest.setEntity(entity);
		} else if (6 == type
				|| 11 == type
				|| 24 == type
				|| 40 == type
				|| 41 == type
				|| 175 == type) {
			// This branch adds no sign header; the multipart bodies carry their own sign part
			// instead. A 175 body passes the MultipartEntity cast like the others.
			postRequest = new HttpPost(url);
			postRequest.addHeader("v", app.getVersionCode());
			postRequest.addHeader("token", token);
			postRequest.addHeader("clientType", "1");
			version = "v3.4.2";
			postRequest.addHeader("vn", SdxUtil.encodeHeadInfo(version));
			MultipartEntity multipartRequest = (MultipartEntity) extra;
			postRequest.setEntity(multipartRequest);
		} else {
			// Types listed as GET are still sent as POST. What differs is that the URL is a
			// MessageFormat pattern filled from urlParams.
			if (GET_REQUESTS.contains(type)) {
				switch (type) {
				case 7:
				case 25:
				case 38:
				case 43:
				case 44:
				case 46:
				case 48:
				case 49:
				case 50:
				case 54:
				case 57:
				case 75:
				case 76:
				case 77:
				case 84:
				case 93:
				case 94:
				case 95:
				case 97:
				case 120:
				case 212:
					// urlParams is passed as one argument and fills {0}. MessageFormat formats
					// numbers with locale grouping, so 1234 becomes "1,234" under an English
					// locale, while the String "1234" is inserted unchanged.
					String getPostRequestUrl = MessageFormat.format(
							url, urlParams);
					postRequest = new HttpPost(getPostRequestUrl);
					postRequest.addHeader("v", app.getVersionCode());
					postRequest.addHeader("token", token);
					postRequest.addHeader("clientType", "1");
					version = "v3.4.2";
					postRequest.addHeader("vn", SdxUtil.encodeHeadInfo(version));
					postRequest.setEntity((HttpEntity) extra);
					break;
				case 15:
				case 16:
				case 17:
				case 31:
				case 34:
				case 35:
				case 36:
				case 37:
				case 39:
				case 90:
					// urlParams must be a String[] with at least two elements, filling {0} and
					// {1}. A shorter array throws ArrayIndexOutOfBoundsException.
					String[] extra2 = (String[]) urlParams;
					String getPostRequestUrl2 = MessageFormat.format(
							url, extra2[0], extra2[1]);
					postRequest = new HttpPost(getPostRequestUrl2);
					postRequest.addHeader("v", app.getVersionCode());
					postRequest.addHeader("token", token);
					postRequest.addHeader("clientType", "1");
					version = "v3.4.2";
					postRequest.addHeader("vn", SdxUtil.encodeHeadInfo(version));
					postRequest.setEntity((HttpEntity) extra);
					break;
				case 30:
					// The same value is passed twice, so both {0} and {1} in the URL receive it.
					String getPostRequestUrl3 = MessageFormat.format(
							url, urlParams, urlParams);
					postRequest = new HttpPost(getPostRequestUrl3);
					postRequest.addHeader("v", app.getVersionCode());
					postRequest.addHeader("token", token);
					postRequest.addHeader("clientType", "1");
					version = "v3.4.2";
					postRequest.addHeader("vn", SdxUtil.encodeHeadInfo(version));
					postRequest.setEntity((HttpEntity) extra);
					break;
				case 98:
					// Needs a String[] of at least five elements for placeholders {0} to {4}.
					String[] extra5 = (String[]) urlParams;
					String getPostRequestUrl5 = MessageFormat.format(
							url, extra5[0], extra5[1], extra5[2],
							extra5[3], extra5[4]);
					postRequest = new HttpPost(getPostRequestUrl5);
					postRequest.addHeader("v", app.getVersionCode());
					postRequest.addHeader("token", token);
					postRequest.addHeader("clientType", "1");
					version = "v3.4.2";
					postRequest.addHeader("vn", SdxUtil.encodeHeadInfo(version));
					postRequest.setEntity((HttpEntity) extra);
					break;
				case 121:
					String getPostRequestUrl4 = MessageFormat.format(
							url, urlParams);
					postRequest = new HttpPost(getPostRequestUrl4);
					postRequest.addHeader("v", app.getVersionCode());
					postRequest.addHeader("token", token);
					postRequest.addHeader("clientType", "1");
					// Only this type sends the vn header as the raw text "2.4", without passing it
					// through SdxUtil.encodeHeadInfo.
					version = "2.4";
					postRequest.addHeader("vn", version);
					postRequest.setEntity((HttpEntity) extra);
					break;
				default:
					break;
				}
			}
		}
		// Null comes back for any type outside all branches, so callers must check before
		// executing the request.
		return postRequest;
	}

}
