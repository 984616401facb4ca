package com.zenrilor.supermarket.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zenrilor.supermarket.Host;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.FeedbackActivity;
import com.zenrilor.supermarket.activity.MessageDetailActivity;
import com.zenrilor.supermarket.activity.MessageListActivity;
import com.zenrilor.supermarket.activity.OrderDetailActivity;
import com.zenrilor.supermarket.activity.ShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.MessageApi;
import stubserver.ReplacementServer;
import stubserver.Store;

/** Messages, feedback, ads and the small screens (issue 11), logged in against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest {

	private static final Store STORE = ReplacementServer.STORE;

	/** The list row (header excluded) whose texts contain the text, as the list shows it. */
	private static int row(ListView list, String text) {
		Host.settle(() -> { list.measure(0, 0); list.layout(0, 0, 480, 4000); return list.getChildCount() > 1; }, 5000);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Host.texts(list.getChildAt(i)).contains(text)) return list.getFirstVisiblePosition() + i;
		}
		throw new AssertionError(text + " not in " + Host.texts(list));
	}

	private static Activity tapRow(Activity a, ListView list, int position) {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		return Host.follow(a);
	}

	/** Jobs 26-29: a message the server holds shows under its type with the unread count, opens, the count falls; the order notice opens the order. */
	@Test
	public void messageListDetailAndRead() {
		JSONObject user = Host.loginFresh();
		JSONObject m = MessageApi.notify(user.getLongValue("id"), "订单通知", "订单已发货", "您的订单已发货", 4242);
		ActivityController<MessageListActivity> c = Robolectric.buildActivity(MessageListActivity.class).setup();
		Host.settle();
		Activity list = c.get();
		ListView lv = (ListView) list.findViewById(R.id.listView);
		int pos = row(lv, "订单通知");
		assertTrue(Host.texts(lv.getChildAt(pos)).contains("1"));
		Activity detail = tapRow(list, lv, pos);
		assertTrue(detail instanceof MessageDetailActivity);
		Host.settle(() -> m.getBooleanValue("read"), 5000);
		ListView dl = (ListView) detail.findViewById(R.id.listView);
		int dpos = row(dl, "您的订单已发货");
		dl.getChildAt(dpos).findViewById(R.id.txt_ckdd).performClick();
		Intent order = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(4242, order.getLongExtra("orderId", 0));
		c.pause().resume();
		Host.settle();
		assertTrue(Host.texts(lv.getChildAt(row(lv, "订单通知"))).contains("0"));
	}

	/** The system's media store as the picker's Uris reach it: content://media/<path> -> the picture's file. */
	public static class Media extends ContentProvider {
		static final Map<String, String> FILES = new HashMap<String, String>();

		@Override
		public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(proj);
			c.addRow(new Object[] { FILES.get(uri.getLastPathSegment()) });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private static Activity feedback() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Host.start(FeedbackActivity.class, null);
	}

	private static void hold(View v, long ms) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Host.settle(null, ms);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static void clickToToast(Activity a, int id, String toast) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		Host.settle(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	/** Jobs 30-33: a type from the server, text, a held voice note and a picked picture are uploaded and stored with the feedback. */
	@Test
	public void feedbackWithVoiceAndPicture() throws Exception {
		JSONObject user = Host.loginFresh();
		Activity a = feedback();
		ViewGroup tags = (ViewGroup) a.findViewById(R.id.tagLayout);
		assertEquals(Arrays.asList("功能建议", "商品问题", "配送问题", "其他"), Host.texts(tags));
		tags.getChildAt(1).findViewById(R.id.driver_tag).performClick();
		((TextView) a.findViewById(R.id.edit_yj)).setText("饮料瓶破损");
		hold(a.findViewById(R.id.rela_azsh), 1300);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rela_sound_content).getVisibility());
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p1.jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", pic);
		Media.FILES.put("1", pic.getPath());
		Robolectric.setupContentProvider(Media.class, "media");
		RecyclerView strip = (RecyclerView) a.findViewById(R.id.recyclerview_horizontal);
		strip.getChildAt(0).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Host.settle();
		assertEquals(2, strip.getAdapter().getItemCount());
		clickToToast(a, R.id.btn_tjfk, "提交反馈成功");
		assertTrue(a.isFinishing());
		JSONObject f = STORE.listBy("feedbacks", "userId", user.getLongValue("id")).get(0);
		assertEquals("饮料瓶破损", f.getString("content"));
		assertEquals(2, f.getLongValue("feedbackTypeId"));
		assertTrue(f.getString("voiceUrl").endsWith(".amr"));
		assertEquals(1, f.getJSONArray("imageUrls").size());
		assertTrue(f.getJSONArray("imageUrls").getString(0).endsWith(".jpg"));
	}

	/** Rules of job 33: feedback needs text or a voice note; a hold under a second keeps no voice. */
	@Test
	public void feedbackNeedsTextOrVoice() {
		JSONObject user = Host.loginFresh();
		Activity a = feedback();
		((TextView) a.findViewById(R.id.edit_yj)).setText("   ");
		clickToToast(a, R.id.btn_tjfk, "反馈内容不能为空");
		ShadowToast.reset();
		hold(a.findViewById(R.id.rela_azsh), 300);
		Host.settle();
		assertEquals("说的太短了，亲", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.rela_sound_content).getVisibility());
		assertTrue(STORE.listBy("feedbacks", "userId", user.getLongValue("id")).isEmpty());
	}
}
