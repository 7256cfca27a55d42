/*
 * Checks two pages. AppDownloadActivity lists two recommended apps, and a row's 下载 label starts an
 * ACTION_VIEW intent for that app's APK URL. ProticalActivity loads the protocol page from the
 * StubServer rather than from the URL passed in its extra.
 */
package com.welvilin.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.broadcast.AppDownloadActivity;
import com.welvilin.broadcast.ProticalActivity;
import com.welvilin.stub.StubServer;
import com.welvilin.testing.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

	@Test
	public void recommendedAppsListAndOpenTheirDownload() throws Exception {
		Session.signIn("secret1");
		AppDownloadActivity a = Robolectric.buildActivity(AppDownloadActivity.class).setup().get();
		final ListView list = a.findViewById(R.id.app_list);
		assertTrue(Stub.pump(() -> list.getAdapter().getCount() == 2));
		// The row is built from the list's adapter as it is. Unlike the message and points lists,
		// it is not unwrapped from a HeaderViewListAdapter.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("微林记账", ((TextView) row.findViewById(R.id.setup_app_name)).getText().toString());
		TextView action = row.findViewById(R.id.setup_text);
		assertEquals("下载", action.getText().toString());
		action.performClick();
		Intent download = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download opens the APK URL given for the app, as a view intent with that URL as its
		// data.
		assertEquals("http://www.app-site.example/download/jizhang.apk", download.getDataString());
	}

	@Test
	public void theProtocolPageLoadsFromTheServer() throws Exception {
		StubServer s = Stub.server();
		// as the risk result's "know more" starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProticalActivity.class)
				.putExtra("url", "http://www.finance-app.example/read.php?tid=1002&fid=11");
		ProticalActivity a = Robolectric.buildActivity(ProticalActivity.class, intent).setup().get();
		WebView web = a.findViewById(R.id.webview);
		// The WebView loads the StubServer's protocol address, not the url extra.
		assertEquals(s.url() + "/doc/protocol.html", shadowOf(web).getLastLoadedUrl());
		// The page is fetched over a plain URL connection because Robolectric's WebView shadow
		// only records the loaded URL and fetches nothing.
		String page = new String(new java.net.URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
		assertTrue(page.contains("微林理财用户协议"));
	}
}
