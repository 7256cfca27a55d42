/*
 * Opens SearchActivity with a typed keyword, clicks a result row, and checks the activity it
 * starts and the extras it passes. The search helper picks the mode. No state gives the
 * product_view "1" intent that the 播报 tab's search button sends; a state such as "add" gives the
 * mode that AddProductActivity's search button opens. In browse mode a bank result opens its
 * detail screen and the search closes. In add mode a fund result opens InputFundProductActivity
 * with the same extras HoldingEntryTest passes by hand.
 */
package com.welvilin.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welvilin.R;
import com.welvilin.broadcast.BankInfoActivity;
import com.welvilin.broadcast.InputFundProductActivity;
import com.welvilin.broadcast.SearchActivity;
import com.welvilin.testing.Stub;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search the catalogue and open a result; in add mode, a fund result opens its entry form. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private static SearchActivity search(String state, String keyword) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
		// The two modes are exclusive: with no state, only product_view is put.
		if (state == null) {
			i.putExtra("product_view", "1");
		} else {
			i.putExtra("state", state);
		}
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class, i).setup().get();
		((EditText) a.findViewById(R.id.search_text)).setText(keyword);
		// Advances the main looper clock by 400 ms, so tasks posted after typing with a delay up
		// to that long run before results are awaited.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		return a;
	}

	@Test
	public void searchOpensTheResultsDetail() throws Exception {
		Stub.signIn("b1_", "pw123456", false);
		SearchActivity a = search(null, "招银");
		final View root = a.getWindow().getDecorView();
		// Waiting for one 招银 row shows that the results arrived; another row matching the keyword
		// is clicked next.
		assertTrue(Stub.pump(() -> Stub.find(root, "招银季季丰91天") != null));
		ListView list = a.findViewById(R.id.search_list);
		Catalogue.clickRow(list, "招银月月盈28天");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BankInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("201", next.getStringExtra("product_id"));
		// Opening a detail also finishes the search screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void addModeFundResultOpensItsEntryForm() throws Exception {
		Stub.signIn("b1_", "pw123456", false);
		SearchActivity a = search("add", "嘉实");
		final View root = a.getWindow().getDecorView();
		assertTrue(Stub.pump(() -> Stub.find(root, "嘉实增长混合") != null));
		ListView list = a.findViewById(R.id.search_list);
		Catalogue.clickRow(list, "嘉实增长混合");
		// In add mode the start may come later, so it is awaited before being popped.
		assertTrue(Stub.pump(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(InputFundProductActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("303", next.getStringExtra("pro_id"));
		assertEquals("070002", next.getStringExtra("pro_code"));
		assertEquals("0", next.getStringExtra("is_hb"));
		assertEquals("1.50", next.getStringExtra("ygfl"));
	}
}
