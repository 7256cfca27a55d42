package com.welvilin.comm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welvilin.community_sub.Forum;
import com.welvilin.stub.Store;
import com.welvilin.stub.StubServer;
import com.welvilin.testing.Stub;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Test support: a signed-in user as the sign-in screens leave prefs "data", and list lookups. */
final class Community {

	private static int next;

	private Community() {
	}

	static Store.User signIn() throws Exception {
		StubServer s = Stub.server();
		Store.User u = s.store.addUser("comm" + (next++), "123456", false);
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putString("username", u.username).putString("uid", u.uid).putString("nickname", "蛋友" + u.uid)
				.putString("sessionid", s.store.login(u)).commit();
		return u;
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

	/** Lays a view out on a phone-sized screen, binding the rows a list shows. */
	static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}
}
