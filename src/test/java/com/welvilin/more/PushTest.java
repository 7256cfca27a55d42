/*
 * Checks push handling. Initialising PushManager stores a 32-character client id under cid in the
 * push preferences. A broadcast whose payload is a message id then starts MessageInfoActivity,
 * which shows the title of that message from the StubServer.
 */
package com.welvilin.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.welvilin.R;
import com.welvilin.broadcast.MessageInfoActivity;
import com.welvilin.stub.MoreApi;
import com.welvilin.stub.StubServer;
import com.welvilin.stub.Store;
import com.welvilin.testing.Stub;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void theClientIdIsKeptAndAPushOpensItsMessage() throws Exception {
		StubServer s = Stub.server();
		Store.User u = Session.signIn("secret1");
		// notify returns the new message's id, and that id becomes the push payload.
		String id = MoreApi.notify(s, u, "到期提醒", "您的银行理财产品3天后到期");
		Application app = RuntimeEnvironment.getApplication();

		PushManager.getInstance().initialize(app);
		assertTrue(Stub.pump(() -> app.getSharedPreferences("push", Context.MODE_PRIVATE).getString("cid", "").length() == 32));

		// The action and the package limit the broadcast to this app. The extras give action
		// 10001, the message id as UTF-8 bytes in payload, and the task and message ids.
		Intent push = new Intent("com.igexin.sdk.action.welvilin").setPackage(app.getPackageName());
		push.putExtra("action", 10001);
		push.putExtra("payload", id.getBytes(StandardCharsets.UTF_8));
		push.putExtra("taskid", "t1");
		push.putExtra("messageid", "m1");
		app.sendBroadcast(push);
		// The result of this wait is not asserted; the assertNotNull below reports a missing start
		// instead.
		Stub.pump(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertNotNull(open);
		assertEquals(MessageInfoActivity.class.getName(), open.getComponent().getClassName());
		MessageInfoActivity info = Robolectric.buildActivity(MessageInfoActivity.class, open).setup().get();
		final TextView title = info.findViewById(R.id.message_info_title);
		assertTrue(Stub.pump(() -> "到期提醒".equals(title.getText().toString())));
	}
}
