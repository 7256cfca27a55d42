package com.welvilin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.welvilin.R;
import com.welvilin.broadcast.AssertActivity;
import com.welvilin.stub.Store;
import com.welvilin.testing.Stub;
import com.welvilin.view.CustomImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** The dashboard's product rows: a baobao row whose income is updated gets the update flag, a matured bank row the expire flag. */
@RunWith(RobolectricTestRunner.class)
public class AssetRowsTest {

	@Test
	public void updatedAndMaturedRowsAreFlagged() throws Exception {
		Store.User u = Views.signIn();
		hold(u, "baobao", "101", "余额宝", null);
		hold(u, "bank", "201", "招银月月盈28天", "28");
		// The holdings are added before the activity is built, so its first load can already list
		// both.
		AssertActivity a = Robolectric.buildActivity(AssertActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		// Waiting for the bank row's text is the sign that the rows have been filled from the
		// answer.
		assertTrue(Stub.pump(() -> Stub.find(root, "招银月月盈28天") != null));

		ImageView baobao = flag(root, "余额宝");
		assertEquals(View.VISIBLE, baobao.getVisibility());
		// getCreatedFromResId names the resource the background was inflated from. Both rows use
		// the same update_flag view, so only the drawable tells update_flag from expire_flag.
		assertEquals(R.drawable.update_flag, shadowOf(baobao.getBackground()).getCreatedFromResId());
		ImageView bank = flag(root, "招银月月盈28天");
		assertEquals(View.VISIBLE, bank.getVisibility());
		assertEquals(R.drawable.expire_flag, shadowOf(bank.getBackground()).getCreatedFromResId());
	}

	@Test
	public void aLogoDownloadCutOffMidwayLeavesNoCacheFile() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket s = server.accept()) {
				s.getInputStream().read(new byte[4096]);
				// The chunk header 400 is hexadecimal and promises 1024 bytes, but only 10 follow
				// before the socket closes, so the body ends early.
				s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n0123456789".getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}).start();
		String url = "http://127.0.0.1:" + server.getLocalPort() + "/logo.png";
		// AsyncTask work now runs on the calling thread, so the download is over before the file
		// check.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		new CustomImageView(RuntimeEnvironment.getApplication()).loadImage(url);
		server.close();
		// The cache name is the MD5 that CustomImageView.getMD5 gives for the url, with .png,
		// under dandanlicai/images.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "dandanlicai/images/" + CustomImageView.getMD5(url) + ".png").exists());
	}

	private static void hold(Store.User u, String type, String proId, String name, String days) throws Exception {
		JSONObject h = new JSONObject(true);
		h.put("id", Stub.server().store.newId());
		h.put("type", type);
		h.put("pro_id", proId);
		h.put("pro_name", name);
		h.put("org_name", "");
		h.put("amount", "10000.00");
		h.put("income", "12.50");
		h.put("add_time", "2025-01-01");
		// Only a holding given a day count gets inc_date and pro_max_yld; the baobao holding
		// passes null and gets neither.
		if (days != null) {
			h.put("inc_date", days);
			h.put("pro_max_yld", "4.50");
		}
		u.holdings.add(h);
	}

	private static ImageView flag(View root, String name) {
		View row = Stub.find(root, name);
		// Walks up the parents until one contains an update_flag view, which is taken to be the
		// product's row.
		while (row.findViewById(R.id.update_flag) == null) {
			row = (View) row.getParent();
		}
		return (ImageView) row.findViewById(R.id.update_flag);
	}
}
