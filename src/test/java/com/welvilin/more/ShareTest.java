/*
 * Tests the share sheet's three targets: Weibo through WeiBoShareActivity, WeChat, and a mail
 * chooser. MoreSupport.install makes a package look installed so its option goes ahead. Share
 * points booked for the user are awaited with MoreSupport.pump and MoreSupport.hasPoints.
 */
package com.welvilin.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welvilin.R;
import com.welvilin.broadcast.ShareViewActivity;
import com.welvilin.broadcast.WeiBoShareActivity;
import com.welvilin.stub.Store;
import com.welvilin.testing.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/** Started as the risk result starts it: title, text and link. */
	private static ShareViewActivity shareSheet() {
		// Sets the three extras the sheet reads: shareUrl, shareTitle and shareText.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareViewActivity.class)
				.putExtra("shareUrl", "http://www.finance-app.example/survey/index.php/admin/remotecontrol/view/id/7")
				.putExtra("shareTitle", "标题").putExtra("shareText", "正文");
		return Robolectric.buildActivity(ShareViewActivity.class, intent).setup().get();
	}

	/** Weibo reports the share done: the app toasts it, books the share points and closes. */
	@Test
	public void weiboShareReportsCompletion() throws Exception {
		Store.User u = Stub.signIn("share", "secret", false);
		// Installing com.sina.weibo lets the share_img option go ahead.
		MoreSupport.install(RuntimeEnvironment.getApplication(), "com.sina.weibo");
		ShareViewActivity sheet = shareSheet();
		sheet.findViewById(R.id.share_img).performClick();
		Intent weibo = shadowOf(sheet).getNextStartedActivity();
		// The Weibo text is the title followed by the text, so 标题 + 正文 gives 标题正文.
		assertEquals("标题正文", weibo.getStringExtra("weiboShareTextKey"));
		assertTrue(sheet.isFinishing());

		ActivityController<WeiBoShareActivity> controller = Robolectric.buildActivity(WeiBoShareActivity.class, weibo).setup();
		WeiBoShareActivity activity = controller.get();
		// WeiBoShareActivity starts its request asynchronously; once it appears, newIntent hands
		// that Intent back to the activity as the reply.
		assertTrue(MoreSupport.pump(() -> shadowOf(activity).peekNextStartedActivity() != null));
		Intent result = shadowOf(activity).getNextStartedActivity();
		controller.newIntent(result);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		// Points are booked asynchronously, so the test polls until an entry for 分享任何内容 exists.
		assertTrue(MoreSupport.pump(() -> MoreSupport.hasPoints(u, "分享任何内容")));
	}

	/** A WeChat share completes through ShareSDK; the mail share carries the title as subject. */
	@Test
	public void wechatShareCompletesAndMailKeepsTitleAndText() throws Exception {
		Store.User u = Stub.signIn("share", "secret", false);
		MoreSupport.install(RuntimeEnvironment.getApplication(), "com.tencent.mm");
		ShareViewActivity sheet = shareSheet();
		sheet.findViewById(R.id.share_img1).performClick();
		assertTrue(sheet.isFinishing());
		assertTrue(MoreSupport.pump(() -> MoreSupport.hasPoints(u, "分享任何内容")));

		// A new sheet is needed because the first one finished after the WeChat share.
		ShareViewActivity mail = shareSheet();
		mail.findViewById(R.id.share_img2).performClick();
		Intent chooser = shadowOf(mail).getNextStartedActivity();
		// The chooser carries the real send Intent under EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertNotNull(send);
		assertEquals("标题", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("正文http://"));
	}
}
