// Replacement server (stubs/server): messages by type (unread counts, pages, mark read), feedback types and
// submissions, and the batch file upload (FILE/upload/upFiles.do) whose files it keeps and serves back.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.ReplacementServer.Fail;
import static stubserver.ReplacementServer.STORE;
import static stubserver.ReplacementServer.route;

public class MessageApi {
	/** Uploaded files by name under /file/files/. */
	static final Map<String, byte[]> FILES = new HashMap<String, byte[]>();

	static void register() {
		route("/message/first/type", MessageApi::types);
		route("/message/query/by/type", MessageApi::page);
		route("/message/mark/read", MessageApi::markRead);
		route("/feedback/types.do", r -> STORE.list("feedbackTypes"));
		route("/feedback/add.do", MessageApi::addFeedback);
		route("/file/upload/upFiles.do", MessageApi::upload);
		route("/file/files/*", r -> {
			byte[] f = FILES.get(r.path.substring(r.path.lastIndexOf('/') + 1));
			if (f == null) throw new Fail("文件不存在", 404, 404);
			return new ReplacementServer.Raw("application/octet-stream", f);
		});
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The user's messages of one type, newest first. */
	static List<JSONObject> messages(JSONObject user, long typeId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject m : STORE.listBy("messages", "userId", user.getLongValue("id"))) {
			if (m.getLongValue("typeId") == typeId) out.add(m);
		}
		out.sort((a, b) -> b.getString("created").compareTo(a.getString("created")));
		return out;
	}

	/** Message{id = type id, name, unreadCount, created, updated} for each type. */
	static Object types(Req r) {
		JSONObject user = r.user();
		JSONArray out = new JSONArray();
		for (Object o : STORE.list("messageTypes")) {
			JSONObject t = (JSONObject) o;
			List<JSONObject> ms = messages(user, t.getLongValue("id"));
			long unread = ms.stream().filter(m -> !m.getBooleanValue("read")).count();
			String last = ms.isEmpty() ? "" : ms.get(0).getString("created");
			out.add(new JSONObject().fluentPut("id", t.getLongValue("id")).fluentPut("name", t.getString("name"))
					.fluentPut("unreadCount", unread).fluentPut("isDel", "0").fluentPut("created", last).fluentPut("updated", last));
		}
		return out;
	}

	/** MessageDetail{currentPage, size, totalCount, recordList[MessageDetailInfo]} of one type. */
	static Object page(Req r) {
		JSONObject user = r.user();
		List<JSONObject> ms = messages(user, r.num("typeId", 0));
		int page = (int) Math.max(1, r.num("page", 1));
		int size = (int) Math.max(1, r.num("size", 20));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(ms.size(), page * size); i++) {
			JSONObject m = ms.get(i);
			list.add(new JSONObject().fluentPut("id", m.getLongValue("id")).fluentPut("typeId", m.getLongValue("typeId"))
					.fluentPut("title", m.getString("title")).fluentPut("content", m.getString("content"))
					.fluentPut("relatedId", m.getLongValue("relatedId")).fluentPut("subTypeId", m.getLongValue("subTypeId"))
					.fluentPut("linkType", m.getString("linkType")).fluentPut("relateVal", m.getString("relateVal"))
					.fluentPut("senderId", 0).fluentPut("receiverId", user.getLongValue("id")).fluentPut("isDel", "0")
					.fluentPut("isRead", m.getBooleanValue("read") ? "1" : "0")
					.fluentPut("created", m.getString("created")).fluentPut("updated", m.getString("created")));
		}
		return new JSONObject().fluentPut("currentPage", page).fluentPut("size", size).fluentPut("totalCount", ms.size())
				.fluentPut("recordList", list);
	}

	static Object markRead(Req r) {
		for (JSONObject m : messages(r.user(), Long.parseLong(r.need("typeId")))) m.put("read", true);
		return null;
	}

	/** A new unread message for the user (also used by other areas: orders, recharges). */
	public static JSONObject notify(long userId, String typeName, String title, String content, long relatedId) {
		JSONObject type = STORE.findBy("messageTypes", "name", typeName);
		JSONObject m = new JSONObject().fluentPut("id", STORE.nextId()).fluentPut("userId", userId)
				.fluentPut("typeId", type == null ? 0 : type.getLongValue("id")).fluentPut("title", title).fluentPut("content", content)
				.fluentPut("relatedId", relatedId).fluentPut("subTypeId", 0).fluentPut("linkType", "").fluentPut("relateVal", "")
				.fluentPut("read", false).fluentPut("created", now());
		STORE.list("messages").add(m);
		return m;
	}

	/** Feedback{typeId, content, voiceUrl, imageUrls}: text or voice needed; the user gets a system notice of it. */
	static Object addFeedback(Req r) {
		JSONObject user = r.user();
		JSONObject type = STORE.find("feedbackTypes", r.num("feedbackTypeId", 0));
		if (type == null) throw new Fail("请选择反馈类型");
		String content = r.param("content") == null ? "" : r.param("content").trim();
		String voice = r.param("voiceUrl") == null ? "" : r.param("voiceUrl").trim();
		if (content.isEmpty() && voice.isEmpty()) throw new Fail("反馈内容不能为空");
		String images = r.param("imageUrls");
		JSONArray imageUrls = images == null || images.trim().isEmpty() ? new JSONArray() : JSON.parseArray(images);
		JSONObject f = new JSONObject().fluentPut("id", STORE.nextId()).fluentPut("userId", user.getLongValue("id"))
				.fluentPut("feedbackTypeId", type.getLongValue("id")).fluentPut("type", type.getString("type")).fluentPut("content", content)
				.fluentPut("voiceUrl", voice).fluentPut("imageUrls", imageUrls).fluentPut("created", now());
		STORE.list("feedbacks").add(f);
		notify(user.getLongValue("id"), "系统通知", "意见反馈", "您的" + type.getString("type") + "反馈已收到，我们会尽快处理："
				+ (content.isEmpty() ? "[语音]" : content), 0);
		return null;
	}

	/** Parts file0..fileN (data = [{type 1 voice | 0 picture, group}] in the same order): each kept, its URL returned. */
	static Object upload(Req r) {
		JSONObject user = r.user();
		String d = r.param("data");
		JSONArray kinds = d == null || d.trim().isEmpty() ? new JSONArray() : JSON.parseArray(d);
		List<String> names = new ArrayList<String>(r.files.keySet());
		names.removeIf(n -> !n.matches("file\\d+"));
		names.sort((a, b) -> Integer.parseInt(a.substring(4)) - Integer.parseInt(b.substring(4)));
		if (names.isEmpty()) throw new Fail("请选择要上传的文件");
		JSONArray urls = new JSONArray();
		for (int i = 0; i < names.size(); i++) {
			JSONObject kind = i < kinds.size() ? kinds.getJSONObject(i) : new JSONObject();
			String name = STORE.nextId() + (kind.getIntValue("type") == 1 ? ".amr" : ".jpg");
			FILES.put(name, r.files.get(names.get(i)));
			String url = "https://pubapi.shop.example/file/files/" + name;
			STORE.list("files").add(new JSONObject().fluentPut("userId", user.getLongValue("id")).fluentPut("url", url)
					.fluentPut("type", kind.getIntValue("type")).fluentPut("group", kind.getIntValue("group"))
					.fluentPut("size", r.files.get(names.get(i)).length).fluentPut("created", now()));
			urls.add(url);
		}
		return new JSONObject().fluentPut("list", urls);
	}
}
