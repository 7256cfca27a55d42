package com.welvilin.comm;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.welvilin.community_sub.Forum;
import com.welvilin.stub.Store;
import com.welvilin.stub.StubServer;
import com.welvilin.testing.Stub;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Test support: a signed-in user as the sign-in screens leave prefs "data", and list lookups. */
final class Community {

	private Community() {
	}

	static Store.User signIn() throws Exception {
		Store.User u = Stub.signIn("comm", "123456", false);
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putString("nickname", "蛋友" + u.uid).commit();
		return u;
	}

	/** Another user's thread with the given number of floors after the opening post, made through the stand-in; its tid. */
	static String threadBy(Store.User author, String fid, String subject, int floors) throws Exception {
		StubServer s = Stub.server();
		String sid = s.store.login(author);
		String session = "&sess_uid=" + author.uid + "&sess_sessionid=" + sid;
		String tid = JSON.parseObject(post("c=post&a=doadd&fid=" + fid,
				"atc_title=" + URLEncoder.encode(subject, "UTF-8") + "&atc_content=x" + session))
				.getJSONObject("data").getString("tid");
		for (int i = 1; i <= floors; i++) {
			post("c=post&a=doreply&_getJson=1&tid=" + tid, "atc_content=" + URLEncoder.encode("第" + i + "条回复", "UTF-8") + session);
		}
		return tid;
	}

	static String post(String query, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Stub.server().url() + "/index.php?m=wapapi&_json=1&" + query)
				.openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) {
			bytes.write(b);
		}
		return bytes.toString("UTF-8");
	}

	/** Every list view under root, in layout order. */
	static List<ListView> lists(View root) {
		List<ListView> found = new ArrayList<ListView>();
		if (root instanceof ListView) {
			found.add((ListView) root);
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(lists(((ViewGroup) root).getChildAt(i)));
			}
		}
		return found;
	}

	/** The posts a list shows (its data rows, without header and footer). */
	static List<Forum> rows(ListView list) {
		List<Forum> rows = new ArrayList<Forum>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			rows.add((Forum) list.getItemAtPosition(i));
		}
		return rows;
	}

	static List<String> subjects(ListView list) {
		List<String> subjects = new ArrayList<String>();
		for (Forum f : rows(list)) {
			subjects.add(f.getSubject());
		}
		return subjects;
	}

	/** Pulls a list down from its top, as a finger does to refresh it. */
	static void pull(ListView list) {
		list.setSelection(-1);
		layout(list);
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** Lays a view out on a phone-sized screen, binding the rows a list shows. */
	static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}
}
