/*
 * Opens the product detail screens with the intent extras their callers pass, and checks what they
 * load from the stub server. A bank holding shows its amount, income, calculator and a delete
 * through the more menu. A fund opened from rankings shows its code, net value and notice list.
 * One baobao product offers a yield calculator, a grade link and a buy page; another has an app
 * button that downloads a package and then asks to install it. The open helper waits for the
 * product name, so its callers start from a finished first load.
 */
package com.welvilin.details;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvilin.R;
import com.welvilin.broadcast.BankInfoActivity;
import com.welvilin.broadcast.Comment_Info_Activity;
import com.welvilin.broadcast.FundInfoActivity;
import com.welvilin.broadcast.GoBuyProductActivity;
import com.welvilin.broadcast.NoticeActivity;
import com.welvilin.broadcast.ProductInfoActivity;
import com.welvilin.stub.Store;
import com.welvilin.stub.StubServer;
import com.welvilin.testing.Stub;
import com.welvilin.view.CalulateView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The baobao, bank and fund detail screens, as rankings, search results and holdings open them. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	@Test
	public void bankHoldingShowsItsPurchaseAndCalculator() throws Exception {
		StubServer s = Stub.server();
		Store.User u = Stub.signIn("b2user", "123456", false);
		// The holding is added straight to the stub user with a store-made id, so BankInfoActivity
		// can find it through add_id, and the delete at the end can be checked in u.holdings.
		JSONObject h = new JSONObject();
		h.put("id", s.store.newId());
		h.put("type", "bank");
		h.put("pro_id", "203");
		h.put("amount", "100000.00");
		h.put("income", "120.50");
		h.put("add_time", "2026-12-01");
		h.put("pro_max_yld", "5.10");
		u.holdings.add(h);
		// as a holding row of the assets tab opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BankInfoActivity.class)
				.putExtra("product_id", "203").putExtra("add_id", h.getString("id"));
		BankInfoActivity bank = Robolectric.buildActivity(BankInfoActivity.class, intent).setup().get();
		TextView amount = bank.findViewById(R.id.bank_info_amount);
		assertTrue(Stub.pump(() -> "￥100000.00".equals(amount.getText().toString())));
		assertEquals("￥120.50", ((TextView) bank.findViewById(R.id.bank_info_leiji)).getText().toString());
		assertEquals("工银财富半年盈", ((TextView) bank.findViewById(R.id.product_info_name)).getText().toString());
		LinearLayout calc = bank.findViewById(R.id.caluate_view);
		// The calculator view is added as the last child of the calculator layout once the product
		// has loaded.
		assertTrue(calc.getChildAt(calc.getChildCount() - 1) instanceof CalulateView);
		assertEquals("25.5", ((TextView) calc.findViewById(R.id.excepted_earn)).getText().toString());

		bank.findViewById(R.id.history_btn).performClick();
		// The history screen gets the product type and the product name read from the server.
		Intent history = shadowOf(bank).getNextStartedActivity();
		assertEquals("2", history.getStringExtra("pro_type"));
		assertEquals("工银财富半年盈", history.getStringExtra("proName"));

		// delete through the more menu
		bank.findViewById(R.id.more_btn).performClick();
		// Popup windows are tracked by the application shadow, so the menu opened by more_btn is
		// fetched from there, not from the activity.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.delete_view).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.find_pass_ok).performClick();
		// The holding is gone from the stub user only once the confirmed delete has reached the
		// server.
		assertTrue(Stub.pump(() -> !u.holdings.contains(h)));
	}

	@Test
	public void fundFromRankingOpensItsNotice() throws Exception {
		Stub.signIn("b2user", "123456", false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundInfoActivity.class)
				.putExtra("product_id", "303").putExtra("flag", true).putExtra("money", false);
		FundInfoActivity fund = Robolectric.buildActivity(FundInfoActivity.class, intent).setup().get();
		TextView code = fund.findViewById(R.id.product_code);
		assertTrue(Stub.pump(() -> "代码：070002".equals(code.getText().toString())));
		assertEquals("2.4510", ((TextView) fund.findViewById(R.id.fund_info_dqjz_text)).getText().toString());

		ListView notices = fund.findViewById(R.id.fund_notice_view);
		// Tapping notice 0 records an intent, which is then used to build NoticeActivity so its
		// title can be awaited.
		notices.performItemClick(null, 0, 0);
		Intent next = shadowOf(fund).getNextStartedActivity();
		NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, next).setup().get();
		TextView title = notice.findViewById(R.id.title);
		assertTrue(Stub.pump(() -> "嘉实增长混合基金合同生效公告".equals(title.getText().toString())));
	}

	@Test
	public void baobaoFromSearchCalculatesAndOpensBuyPage() throws Exception {
		Stub.signIn("b2user", "123456", false);
		ProductInfoActivity info = open("101");
		// Product 101 loads its chart from a local asset page and hides the app panel.
		assertEquals("file:///android_asset/earn_html/html/baobaoChart.html",
				shadowOf((android.webkit.WebView) info.findViewById(R.id.product_id_webview)).getLastLoadedUrl());
		assertEquals(View.GONE, info.findViewById(R.id.app_view).getVisibility());

		TextView earning = info.findViewById(R.id.product_info_income);
		// The earnings figure scales with the amount: the default shows 1.05元, and 100000 followed
		// by the calculate button gives 10.51元.
		assertEquals("1.05元", earning.getText().toString());
		((EditText) info.findViewById(R.id.product_info_edit)).setText("100000");
		info.findViewById(R.id.product_info_jisuan_btn).performClick();
		assertEquals("10.51元", earning.getText().toString());

		info.findViewById(R.id.sy_grade).performClick();
		Intent grade = shadowOf(info).getNextStartedActivity();
		assertEquals(Comment_Info_Activity.class.getName(), grade.getComponent().getClassName());
		assertEquals("101", grade.getStringExtra("rate_id"));

		info.findViewById(R.id.product_info_gotobuy).performClick();
		GoBuyProductActivity buy = Robolectric.buildActivity(GoBuyProductActivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		assertEquals("余额宝官方网站", ((TextView) buy.findViewById(R.id.go_product_title)).getText().toString());
	}

	@Test
	public void baobaoAppIsDownloadedAndInstalled() throws Exception {
		Stub.signIn("b2user", "123456", false);
		// Product 102 has an app, so the panel shows its name and a 下载 button.
		ProductInfoActivity info = open("102");
		assertEquals("理财通", ((TextView) info.findViewById(R.id.app_name)).getText().toString());
		Button download = info.findViewById(R.id.goto_app_btn);
		assertEquals("下载", download.getText().toString());
		download.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A one-slot array lets the lambda keep the intent it found, since a lambda can only
		// capture effectively final locals.
		Intent[] install = new Intent[1];
		assertTrue(Stub.pump(() -> (install[0] = shadowOf(info).getNextStartedActivity()) != null));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The download is written as dandanlicai.apk in external storage. Its first two bytes must
		// be 'P' and 'K', the zip signature an APK starts with.
		byte[] served = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "dandanlicai.apk").toPath());
		assertArrayEquals(new byte[] { 'P', 'K' }, new byte[] { served[0], served[1] });
	}

	/** As a search result opens it. */
	private static ProductInfoActivity open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductInfoActivity.class)
				.putExtra("product_id", id).putExtra("flag", true);
		ProductInfoActivity info = Robolectric.buildActivity(ProductInfoActivity.class, intent).setup().get();
		TextView name = info.findViewById(R.id.product_info_name);
		// An empty name means the product's first load has not finished yet.
		assertTrue(Stub.pump(() -> name.getText().length() > 0));
		return info;
	}
}
