package com.branedor.lib.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;


import com.alibaba.fastjson.JSON;
import com.branedor.app.ZxrApp;
import com.branedor.lib.network.citydistribution.*;
import com.branedor.lib.network.model.AuthInfo;
import com.branedor.lib.network.model.ProCityArea;
import com.branedor.lib.network.operation.Operation;
import com.branedor.lib.network.task.TaskManager;
import com.zenrilor.supermarket.Host;
import com.zenrilor.supermarket.activity.ScoreActivity;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The rules every CityDistributionApi job rests on: reply parsing, request bodies and headers, task modes. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

	static {
		// The server closes connections idle for a second (before the server starts in this JVM).
		System.setProperty("sun.net.httpserver.idleInterval", "1");
		System.setProperty("sun.net.httpserver.clockTick", "200");
	}

	private static ResponseResult parse(int action, int status, String body) {
		ResponseResult r = (ResponseResult) ApiResponseFactory.parseRev(new ApiResponse(action, status), body);
		assertNotNull(r.message);
		return r;
	}

	/** Envelope: success and code, message taken from msg when absent (signed /api/ replies), state kept. */
	@Test
	public void parseRevReadsEnvelope() {
		ResponseResult ok = parse(78, 200, "{\"success\":true,\"code\":1,\"message\":\"已退出\",\"data\":null}");
		assertTrue(ok.success);
		assertEquals(1, ok.code);
		assertEquals("已退出", ok.message);
		ResponseResult fail = parse(238, 200, "{\"success\":false,\"code\":0,\"msg\":\"券已领完\",\"state\":-101}");
		assertFalse(fail.success);
		assertEquals("券已领完", fail.message);
		assertEquals("券已领完", fail.msg);
		assertEquals(-101, fail.state);
		ResponseResult codeOnly = parse(78, 200, "{\"code\":1}");
		assertEquals(1, codeOnly.code);
		assertEquals("", codeOnly.message);
	}

	/** data is typed per action: a model (5 AuthInfo), a list (105 ArrayList of ProCityArea). */
	@Test
	public void parseRevTypesDataPerAction() {
		ResponseResult auth = parse(5, 200, "{\"success\":true,\"code\":1,\"data\":{\"id\":22,\"authState\":3}}");
		assertEquals(3, ((AuthInfo) auth.data).authState);
		ResponseResult cities = parse(105, 200,
				"{\"success\":true,\"code\":1,\"data\":[{\"id\":7,\"name\":\"杭州\"},{\"id\":8,\"name\":\"宁波\"}]}");
		ArrayList<?> list = (ArrayList<?>) cities.data;
		assertEquals("宁波", ((ProCityArea) list.get(1)).name);
		// A failure whose data does not fit the type keeps its own message.
		assertEquals("无权限", parse(5, 200, "{\"success\":false,\"message\":\"无权限\",\"data\":\"x\"}").message);
	}

	/** The raw-text actions (131 checkPay, 226 getFloor, 231 smRequest) get data as JSON text, parsed by the caller. */
	@Test
	public void parseRevHandsRawTextActionsJson() {
		Object floor = parse(226, 200, "{\"success\":true,\"code\":1,\"data\":{\"list\":[{\"id\":1}],\"banner\":[]}}").data;
		assertEquals(1, JSON.parseObject((String) floor).getJSONArray("list").size());
		Object pay = parse(131, 200, "{\"success\":true,\"code\":1,\"data\":{\"totalPaidMoney\":1250}}").data;
		assertEquals(1250, JSON.parseObject((String) pay).getIntValue("totalPaidMoney"));
		Object sm = parse(231, 200, "{\"success\":true,\"code\":1,\"data\":[{\"a\":1}]}").data;
		assertEquals(1, JSON.parseArray((String) sm).size());
	}

	/** Error paths: a non-200 status still parses its body; an empty or non-JSON body is "服务器正忙"; never null. */
	@Test
	public void parseRevErrorPaths() {
		ResponseResult http = parse(5, 500, "{\"success\":false,\"code\":0,\"message\":\"系统维护中\"}");
		assertFalse(http.success);
		assertEquals("系统维护中", http.message);
		for (String body : new String[] { "", "<html>bad gateway</html>" }) {
			ResponseResult r = parse(5, 200, body);
			assertFalse(r.success);
			assertEquals("服务器正忙，请稍后再试", r.message);
		}
	}

	/** A page's calls after the server closed its idle connections (here after 1 s) still reach it: a closed pooled connection is not reused. */
	@Test
	public void requestsAfterIdleReachServer() throws Exception {
		com.alibaba.fastjson.JSONObject user = Host.loginFresh();
		stubserver.ReplacementServer.STORE.list("points").add(new com.alibaba.fastjson.JSONObject().fluentPut("userId", user.getLongValue("id"))
				.fluentPut("code", 100).fluentPut("codeName", "订单奖励").fluentPut("integralNumber", 120).fluentPut("createTime", "2024-06-01 10:00:00"));
		Host.start(ScoreActivity.class, null);
		Thread.sleep(2500);
		ShadowToast.reset();
		ScoreActivity page = Host.start(ScoreActivity.class, null);
		Host.settle(null, 2500);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("120", ((android.widget.TextView) page.findViewById(com.zenrilor.supermarket.R.id.txt_score)).getText().toString());
	}

	private static ZxrApp app() {
		ZxrApp app = (ZxrApp) RuntimeEnvironment.getApplication();
		app.setSuperToken("tok_42");
		return app;
	}

	private static Map<String, String> form(HttpUriRequest req) throws Exception {
		Map<String, String> m = new LinkedHashMap<String, String>();
		HttpEntity e = ((HttpPost) req).getEntity();
		for (NameValuePair p : URLEncodedUtils.parse(EntityUtils.toString(e), StandardCharsets.UTF_8)) m.put(p.getName(), p.getValue());
		return m;
	}

	private static void assertCommonHeaders(ZxrApp app, HttpUriRequest req, boolean signHeader) {
		assertEquals(app.getVersionCode(), req.getFirstHeader("v").getValue());
		assertEquals("tok_42", req.getFirstHeader("token").getValue());
		assertEquals("1", req.getFirstHeader("clientType").getValue());
		assertEquals("v3.4.2", req.getFirstHeader("vn").getValue());
		assertEquals(signHeader ? "YOUR_SIGN" : null, signHeader ? req.getFirstHeader("sign").getValue() : req.getFirstHeader("sign"));
	}

	/** Form body: caller pairs then v, appid, appkey, sign, version, clientType, t; headers v, token, sign, clientType, vn. */
	@Test
	public void formRequestCarriesCommonFieldsAndHeaders() throws Exception {
		ZxrApp app = app();
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("phoneNum", "13800000000");
		String url = CityDistributionApi.getApiUrls()[2];
		HttpUriRequest req = ApiRequestFactory.getRequest(url, 2, ApiRequestFactory.getRequestEntity(app, 2, p), app, null);
		Map<String, String> f = form(req);
		assertEquals(Arrays.asList("phoneNum", "v", "appid", "appkey", "sign", "version", "clientType", "t"), new ArrayList<String>(f.keySet()));
		assertEquals("13800000000|1|1|1|YOUR_SIGN|2.1|1", String.join("|", new ArrayList<String>(f.values()).subList(0, 7)));
		assertTrue(Math.abs(Long.parseLong(f.get("t")) - System.currentTimeMillis()) < 60000);
		assertCommonHeaders(app, req, true);
		assertEquals(url, req.getURI().toString());
	}

	/** Multipart (11 setUserHead): the file part then v, appid, appkey, sign, clientType, t; no sign header. */
	@Test
	public void multipartRequestCarriesFileAndCommonParts() throws Exception {
		ZxrApp app = app();
		File head = File.createTempFile("head", ".jpg");
		java.nio.file.Files.write(head.toPath(), "JPEGDATA".getBytes());
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("file", head);
		Object entity = ApiRequestFactory.getRequestEntity(app, 11, p);
		HttpUriRequest req = ApiRequestFactory.getRequest(CityDistributionApi.getApiUrls()[11], 11, entity, app, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		((HttpEntity) entity).writeTo(out);
		String body = out.toString("UTF-8");
		List<String> names = new ArrayList<String>();
		for (Matcher m = Pattern.compile("name=\"(\\w+)\"").matcher(body); m.find(); ) names.add(m.group(1));
		assertEquals(Arrays.asList("file", "v", "appid", "appkey", "sign", "clientType", "t"), names);
		assertTrue(body.contains("filename=\"" + head.getName() + "\"") && body.contains("JPEGDATA"));
		assertTrue(((HttpEntity) entity).getContentType().getValue().startsWith("multipart/form-data; boundary="));
		assertCommonHeaders(app, req, false);
	}

	/** Signed /api/ form: data, appkey, dataformat, v, sign_method, method, timestamp and the uppercase MD5 sign. */
	@Test
	public void signedApiFormIsSigned() throws Exception {
		ZxrApp app = app();
		String data = "{'memberId':'42','page':'1'}";
		Object entity = ApiRequestFactory.getSecriousRequestEntity(app, 234, data, "member_coupon_list");
		String url = CityDistributionApi.getApiUrls()[234];
		assertTrue(url.endsWith("/api/"));
		HttpUriRequest req = ApiRequestFactory.getRequest(url, 234, entity, app, null);
		Map<String, String> f = form(req);
		assertEquals(Arrays.asList("data", "appkey", "dataformat", "v", "sign_method", "method", "timestamp", "sign"), new ArrayList<String>(f.keySet()));
		assertEquals(data, f.get("data"));
		assertEquals("json|1.0|1|member_coupon_list", f.get("dataformat") + "|" + f.get("v") + "|" + f.get("sign_method") + "|" + f.get("method"));
		assertTrue(f.get("timestamp").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		byte[] md5 = MessageDigest.getInstance("MD5").digest((f.get("appkey") + f.get("method") + "1.0" + data
				+ "YOUR_APP_SECRET" + f.get("timestamp")).getBytes(StandardCharsets.UTF_8));
		assertEquals(String.format("%032X", new BigInteger(1, md5)), f.get("sign"));
		assertCommonHeaders(app, req, true);
	}

	/** GET_REQUESTS fill the path by MessageFormat (212 /order/v2/list/{0}) and send only the common pairs. */
	@Test
	public void orderListUrlsAreFormatted() throws Exception {
		ZxrApp app = app();
		HttpUriRequest req = ApiRequestFactory.getRequest(CityDistributionApi.getApiUrls()[212], 212,
				ApiRequestFactory.getRequestEntity(app, 212, "waitingReceive"), app, "waitingReceive");
		assertTrue(req.getURI().toString(), req.getURI().toString().endsWith("/order/v2/list/waitingReceive"));
		assertEquals(Arrays.asList("v", "appid", "appkey", "sign", "version", "clientType", "t"), new ArrayList<String>(form(req).keySet()));
		assertCommonHeaders(app, req, false);
	}

	/** A test double: runs its work in the background and records which callbacks came. */
	static class Op implements Operation {
		final CountDownLatch started = new CountDownLatch(1);
		final Callable<Boolean> work;
		volatile boolean posted, ok, cancelled;

		Op(Callable<Boolean> work) {
			this.work = work;
		}

		public void onTaskPreExecute() {
		}

		public ResponseResult onBackgroundTask(Object... params) {
			started.countDown();
			ResponseResult r = new ResponseResult();
			try {
				r.success = work.call();
			} catch (Exception interruptedOrTimedOut) {
			}
			return r;
		}

		public boolean onPostExecute(ResponseResult result) {
			ok = result.success;
			posted = true;
			return ok;
		}

		public void onTaskCancel() {
			cancelled = true;
		}

		public Operation setParams(Object... params) {
			return this;
		}

		public Object[] getParams() {
			return new Object[0];
		}
	}

	/** Mode 3 (pages' manager) runs its calls at the same time; cancelAll (page destroyed) stops a running one with no result delivered. */
	@Test
	public void multiModeRunsConcurrentlyAndCancelAll() throws Exception {
		CyclicBarrier both = new CyclicBarrier(2);
		Op a = new Op(() -> both.await(5, TimeUnit.SECONDS) >= 0), b = new Op(() -> both.await(5, TimeUnit.SECONDS) >= 0);
		TaskManager tm = TaskManager.getInstance(3);
		tm.addOperation(a).execute();
		tm.addOperation(b).execute();
		Host.settle(() -> a.posted && b.posted, 8000);
		assertTrue(a.ok && b.ok);
		CountDownLatch never = new CountDownLatch(1);
		Op c = new Op(() -> never.await(10, TimeUnit.SECONDS));
		tm.addOperation(c).execute();
		assertTrue(c.started.await(5, TimeUnit.SECONDS));
		tm.cancelAll();
		Host.settle(() -> c.cancelled, 8000);
		assertFalse(c.posted);
		assertFalse(tm.hasTaskRunning());
	}

	/** Mode 1: a new call interrupts the running one, which gets onTaskCancel instead of a result. */
	@Test
	public void singleInterruptModeCancelsRunningTask() throws Exception {
		CountDownLatch never = new CountDownLatch(1);
		Op first = new Op(() -> never.await(10, TimeUnit.SECONDS));
		Op second = new Op(() -> true);
		TaskManager tm = TaskManager.getInstance(1);
		tm.addOperation(first).execute();
		assertTrue(first.started.await(5, TimeUnit.SECONDS));
		tm.addOperation(second).execute();
		Host.settle(() -> second.posted, 8000);
		assertTrue(second.ok);
		assertTrue(first.cancelled);
		assertFalse(first.posted);
	}
}
