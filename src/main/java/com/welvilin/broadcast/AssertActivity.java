/*
 * Shows the signed-in user's asset summary and lets them manage their holdings. onCreate reads the
 * session from the "data" preferences, wires the views, then picks a data source: a once-a-day
 * version check, cached JSON when Welcome_Activity reports no network, the kind list
 * Welcome_Activity already holds, or a fresh request through getMyAssertInfo.
 * parsProductInfoResponseJson turns the server JSON into kindList, where entry 0 is a synthetic
 * total section and later entries are per-category sections, and updateResult flattens that into
 * results. Background threads and HTTP callbacks reach the UI only through integer codes sent to
 * mHandler. Long-pressing an item opens an action dialog, and the update flow downloads an APK,
 * checks its signature and starts the installer.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.capricorn.ArcMenu;
import com.welvilin.R;
import com.welvilin.application.DDAplication;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.calendar.CalendarViewActivity;
import com.welvilin.dialog.ActionDialog;
import com.welvilin.dialog.FindPassDialog;
import com.welvilin.dialog.MyProgressDialog;
import com.welvilin.dialog.NetRequestErrorDialog;
import com.welvilin.entity.ConditionEntity;
import com.welvilin.entity.EarningTopEntity;
import com.welvilin.entity.KindEntity;
import com.welvilin.entity.ProductItemEntity;
import com.welvilin.login.Login_Activity;
import com.welvilin.login.ModifyUserInfoActivity;
import com.welvilin.login.Welcome_Activity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.server.http.ServerSetting;
import com.welvilin.service.PostService;
import com.welvilin.upload.CheckUpload;
import com.welvilin.util.RiseNumberTextView;
import com.welvilin.util.UtilFile;
import com.welvilin.util.UtilNetwork;
import com.welvilin.util.Utils;
import com.welvilin.view.AssertView;
import com.welvilin.view.CompareView;
import com.welvilin.view.CustomWebview;
import com.welvilin.view.MyProgressBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for every button wired in onCreate, so all taps go
 * through the single switch in onClick.
 */
public class AssertActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Message code that updateAmout sends when the POST throws or returns a state other than
	 * "success"; the handler dismisses the progress bar and shows a toast.
	 */
	protected static final int UPDATE_EARN_FAIL = 4;
	private LinearLayout noProductView;
	private LinearLayout improveInfoView;
	private LinearLayout assertInfoView;
	private RelativeLayout titleView;
	private Button investBtn, addProductBtn, improveInfoBtn;
	/**
	 * Flattened view of kindList built by updateResult, with each kind's section entity followed
	 * by its items; results.get(0) is the total section, which message 1 reads for the update
	 * time, cumulative earnings and rise animation.
	 */
	private ArrayList<ProductItemEntity> results;
	/**
	 * Static session values shared by every instance. onCreate, getMyAssertInfo, checkVersion and
	 * updateAmout reload them from the "data" preferences before building requests, and the delete
	 * thread reads them directly.
	 */
	public static String username, uid, sessionid, app_version, is_guest;
	private SharedPreferences sharedata;
	/**
	 * Total asset string with commas removed by the parser; message 1 shows the asset view only
	 * when it is non-empty and neither "0.00" nor "0", and otherwise shows the no-product view.
	 */
	private String totalAmount;
	private LinearLayout infoView;
	private TextView typeBtn, compareBtn, titleText;
	private LinearLayout dividerView;
	/**
	 * True while infoView holds the per-category AssertView and false while it holds CompareViews.
	 * The tab handlers test it so that tapping the tab already shown does not rebuild the view.
	 */
	private boolean showTypeViewFlag = true;
	public MyProgressDialog pBar;
	private Button checkBtn;
	private LinearLayout suspendSwitchView;
	private TextView suspendTypeBtn, suspendCompareBtn;
	private RelativeLayout rlTopView;
	private TextView updateTimeText;
	private TextView tvText;
	private RiseNumberTextView amountsRiseText;
	private RiseNumberTextView earningRiseText;
	/**
	 * Set in onCreate to the most recently created instance; getInstance returns null until then.
	 */
	public static AssertActivity instance;
	private String yestodayincome;
	private long updateTime;
	/**
	 * Amount most recently sent by updateAmout; formatUpdateEarnValue formats it into tvText when
	 * message 7 arrives.
	 */
	private String updateEarnValue;
      private final String UPDATE_EARN_URL="http://203.0.113.3:8088/index.php?m=wapapi&c=myrates&a=editincome&_json=1";
      public static final String ASSERT_URL="http://203.0.113.3:8088/index.php?_json=1&m=wapapi&c=UserProduct&a=center";
	private MyProgressBar progressDialog;
	private boolean IsShowRiseNumber = true;
	/**
	 * Static, so it is shared across instances; when true, onResume reloads the assets from the
	 * server.
	 */
	private static boolean updateFlag;
	/**
	 * Category list: after a successful parse, index 0 is the total section and the baobao, bank,
	 * fund and custom sections follow in that order, but only for the categories the server
	 * returned.
	 */
	private ArrayList<KindEntity> kindList;
	/**
	 * While false, each fetch path sends message 5 to show the progress bar before requesting; a
	 * successful parse resets it to false.
	 */
	private boolean showProgressFlag;
	/**
	 * onResume reads the value recorded at the previous resume before overwriting it, so returning
	 * from a period without network triggers a reload.
	 */
	private boolean networkFlag = true;// true 网络连接畅通，false网络连接未畅通。

	private ArcMenu boxBtn;

	/**
	 * Order matters: initArcMenu binds position 0 to RiskInfoActivity and position 2 to
	 * CaluteActivity, and gives position 1 no action.
	 */
	private static final int[] ITEM_DRAWABLES = { R.drawable.risk_image_btn_selector, R.drawable.translate_btn,
			R.drawable.calute_btn_selector };

	/**
	 * Returns the static instance set in onCreate, letting other screens call public methods such
	 * as updateData or updateAmout on it.
	 */
	public static AssertActivity getInstance() {
		return instance;
	};

	/**
	 * Sets up the screen and chooses where the first data comes from. A server version check runs
	 * at most once per calendar day; otherwise cached JSON, Welcome_Activity's list or a network
	 * fetch feeds message 1, which builds the visible asset state.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// First launch for a non-guest: the "myearning_key" flag defaults to true, so
		// ShowUserActivity opens once. The guest test uses "1".equals, so a missing is_guest
		// counts as non-guest.
		if (getSharedPreferences("earning", Context.MODE_PRIVATE).getBoolean(
				"myearning_key", true) && !"1".equals(getSharedPreferences("data", Context.MODE_PRIVATE).getString("is_guest", null))) {
			// The flag is cleared before the launch so that later onCreate calls skip this block.
			// Message 1 reads the same flag for guests, so only one of the two intro screens ever
			// appears.
			getSharedPreferences("earning", Context.MODE_PRIVATE).edit()
					.putBoolean("myearning_key", false).commit();
			Intent intent = new Intent(this,ShowUserActivity.class);
			startActivity(intent);
		}
		// The layout must be set before any findViewById call below, or every lookup returns null.
		setContentView(R.layout.assert_activity);

		// Session values are copied into the static fields here; later request builders reload
		// them from the same preferences so that a login made after onCreate is picked up.
		instance = this;
		sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		username = sharedata.getString("username", null);
		uid = sharedata.getString("uid", null);
		sessionid = sharedata.getString("sessionid", null);
		is_guest = sharedata.getString("is_guest", null);
		app_version = Utils.getVersionName(AssertActivity.this);

		dividerView = (LinearLayout) findViewById(R.id.divider_view);
		noProductView = (LinearLayout) findViewById(R.id.no_product_view);
		improveInfoView = (LinearLayout) findViewById(R.id.improve_info_view);
		assertInfoView = (LinearLayout) findViewById(R.id.asset_info_view);
		amountsRiseText = (RiseNumberTextView)findViewById(R.id.assert_amount_text);
		// R.id.tv is looked up twice: earningRiseText and tvText are the same view. Text written
		// through tvText is replaced when showRiseNumber writes to earningRiseText.
		earningRiseText = (RiseNumberTextView)findViewById(R.id.tv);
	
		titleView = (RelativeLayout) findViewById(R.id.title_view);
		checkBtn = (Button) findViewById(R.id.check_btn);
		checkBtn.setOnClickListener(this);
		// An alpha of 51 out of 255 leaves the title background at 20% opacity.
		titleView.getBackground().setAlpha(51);
		tvText = (TextView) findViewById(R.id.tv);
		updateTimeText = (TextView) findViewById(R.id.update_time_text);
		updateTimeText.setOnClickListener(this);
		// next_btn and the tv view both open InvestmentRecordsActivity.
		findViewById(R.id.next_btn).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title_text);
		earningRiseText.setOnClickListener(this);
		typeBtn = (TextView) findViewById(R.id.type_btn);
		compareBtn = (TextView) findViewById(R.id.compare_btn);
		
		typeBtn.setOnClickListener(this);
		compareBtn.setOnClickListener(this);
		
		suspendTypeBtn = (TextView) findViewById(R.id.suspend_type_btn);
		suspendCompareBtn = (TextView) findViewById(R.id.suspend_compare_btn);
		suspendTypeBtn.setOnClickListener(this);
		suspendCompareBtn.setOnClickListener(this);
		investBtn = (Button) findViewById(R.id.invest_btn);
		addProductBtn = (Button) findViewById(R.id.add_product_btn);
		improveInfoBtn = (Button) findViewById(R.id.improve_info_btn);
		improveInfoBtn.setOnClickListener(this);
		investBtn.setOnClickListener(this);
		addProductBtn.setOnClickListener(this);
		investBtn.setOnClickListener(this);
		pBar = new MyProgressDialog(this);

		
		progressDialog = new MyProgressBar(this);
		infoView = (LinearLayout) findViewById(R.id.info_view);
		suspendSwitchView = (LinearLayout) findViewById(R.id.switch_suspend_view);
		rlTopView = (RelativeLayout) findViewById(R.id.top_info);
		boxBtn=(ArcMenu) findViewById(R.id.box_btn);
		// Adds one ImageView per drawable to the arc menu, each with its own click action.
		initArcMenu(boxBtn,ITEM_DRAWABLES);

		findViewById(R.id.top_bottom_view).setOnClickListener(this);

		CustomWebview noProductWeb = (CustomWebview) findViewById(R.id.no_product_web);
		// Both web views load the same guest page: one appears in the no-product state and one in
		// the guest layout.
		noProductWeb.loadUrl("http://www.finance-app.example/index.php?c=guest&a=dynamic");

		CustomWebview visitorWeb = (CustomWebview) findViewById(R.id.visitor_web);
		visitorWeb.loadUrl("http://www.finance-app.example/index.php?c=guest&a=dynamic");

		// The date is formatted as yyyy-MM-dd and compared with the date stored under "version" in
		// "Versiondata". The default "0" never matches a date, so the first launch always checks.
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String dateValue = format.format(date);
		String previousDate = getSharedPreferences("Versiondata",
				Context.MODE_PRIVATE).getString("version", "0");

		// The date is stored right after checkVersion starts, without waiting for its response, so
		// a failed check is not retried until the next day.
		if (!previousDate.equals(dateValue)) {
			checkVersion();
			getSharedPreferences("Versiondata", Context.MODE_PRIVATE).edit()
					.putString("version", dateValue).commit();
		} else {
			showProgressDialog();
			// Offline path: reuse the last JSON saved under "earning_data". An empty cache
			// dismisses the progress bar and runs the network check in Utils instead.
			if (!Welcome_Activity.networkFlag) {
				String data = getSharedPreferences("data",
						Context.MODE_PRIVATE).getString("earning_data", "");
				if (!"".equals(data)) {
					parsProductInfoResponseJson(data);
					updateResult();
					// The total comes from the first kind's section, which the parser builds as
					// the overall total.
					totalAmount = kindList.get(0).getSectionEntity().getAmuont();
					mHandler.sendEmptyMessage(1);
					mHandler.sendEmptyMessage(11);
				} else {
					dismissProgressDialog();
					Utils.vaildInternetWork(this);
				}
			} else {
				// Reuses the list already loaded by Welcome_Activity instead of requesting it
				// again; an empty or null list falls through to a fresh fetch.
				if (Welcome_Activity.getKindList() != null
						&& Welcome_Activity.getKindList().size() > 0) {
					System.out.println("------------old data");
					kindList = Welcome_Activity.getKindList();
					updateResult();
					totalAmount = kindList.get(0).getSectionEntity().getAmuont();
					mHandler.sendEmptyMessage(1);
					mHandler.sendEmptyMessage(11);
				} else {
					System.out.println("------------new data");
					IsShowRiseNumber = true;
					// Message 5 shows the progress bar; it is skipped only while showProgressFlag
					// is set.
					if (!showProgressFlag) {
						mHandler.sendEmptyMessage(5);
					}
					getMyAssertInfo();
				}
			}
		}
	}

	/**
	 * Shows the floating copy of the tab strip; its two buttons call the same handlers as typeBtn
	 * and compareBtn and are recoloured together with them.
	 */
	public void showSuspendSwitchView() {
		suspendSwitchView.setVisibility(View.VISIBLE);
	}
	public void hideSuspendSwitchView() {
		suspendSwitchView.setVisibility(View.GONE);
	}

	public RelativeLayout getTitleView() {
		return titleView;
	}
	/**
	 * View.getHeight returns 0 until the title view has been laid out.
	 */
	public int getTitleViewHeight() {
		return titleView.getHeight();
	}
	
	/**
	 * Exposes the arc menu so other code can reach the same instance that message 1 shows or
	 * hides.
	 */
	public ArcMenu getBoxBtn() {
		return boxBtn;
	}

	/**
	 * The first back-key event opens an exit confirmation and returns true, which consumes it so
	 * the activity is not finished. Repeated events from a held key, and all other keys, go to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			getdialog("确定要退出吗？");
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	};

	/**
	 * Builds the exit confirmation. Confirming calls DDAplication's exitApplication, and
	 * cancelling leaves the screen as it was.
	 */
	private void getdialog(String title) {
		FindPassDialog findPassDialog = new FindPassDialog(this,
				"", "", title);
		findPassDialog.setOkListener(new FindPassDialog.OKListener() {
			@Override
			public void positiveAction() {
				DDAplication.getApplication().exitApplication();
			}

			@Override
			public void negativeAction() {

			}
		});
		findPassDialog.show();
		// setAppDownload is called after show, once the dialog's views exist.
		findPassDialog.setAppDownload();
	}

	private void buildAssertView() {
	}

	/**
	 * Returns the live list rather than a copy, so callers see every reassignment made by the
	 * parser.
	 */
	public ArrayList<KindEntity> getKindList() {
		return kindList;
	}

	/**
	 * Lets other views tell whether the category view or the comparison view is currently shown.
	 */
	public boolean isShowTypeViewFlag() {
		return showTypeViewFlag;
	}

	/**
	 * Serves as the download percentage, written by the download thread and read by message 9, and
	 * is also passed to ActionDialog.setIndex.
	 */
	private int index;
	/**
	 * pro_code, pro_name, pro_id, is_hb and ygfl are filled by getFundInfo's response and read by
	 * messages 13 to 15; add_Id and item_earnning are set just before an "update" fund lookup.
	 */
	private String pro_code;
	private String pro_name;
	private String pro_id;
	private String add_Id;
	private String item_earnning;
	private String is_hb;
	private String updated;
	private String ygfl;
	private String income;
	private String amounts;
	private String url1 = "http://203.0.113.3:8088/index.php?_json=1&m=wapapi&c=userProduct&a=fundaddform";

	// 长按产品条目时弹出操作菜单
	View.OnLongClickListener itemOnLoingListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// The product entity must have been stored as the view's tag under R.id.product_name
			// by whoever built the item views; a long press logs an analytics event and then opens
			// the action dialog for that holding.
			MobclickAgent.onEvent(AssertActivity.this, "onlongClick");
			ProductItemEntity entity = (ProductItemEntity) v
					.getTag(R.id.product_name);
			getdialog(entity.getName(), entity.getProductId(),
					entity.getAmuont(), entity.getProductType(),
					entity.getAddId(), entity.getEarning());
			return true;
		}
	};

	/**
	 * Looks up one fund's details before opening a fund screen. It posts the session from the
	 * "data" preferences plus pro_id; the parsed fields are stored in the activity and a handler
	 * message picks the screen. With methord "update" the result is message 13; otherwise is_hb
	 * "0" gives message 14 and any other value gives message 15.
	 */
	private void getFundInfo(String rate_id, final String methord) {
		RequestParams params2 = new RequestParams();
		params2.put("sess_sessionid",
				getSharedPreferences("data", Context.MODE_PRIVATE).getString(
						"sessionid", null));
		params2.put("sess_uid",
				getSharedPreferences("data", Context.MODE_PRIVATE).getString(
						"uid", null));
		params2.put("sess_username",
				getSharedPreferences("data", Context.MODE_PRIVATE).getString(
						"username", null));
		params2.put("pro_id", rate_id);

		// Any request failure is ignored, so nothing opens and no message is shown.
		AsyncHttpRequestUtil
				.post(url1,
						params2, new AsyncHttpResponseHandler() {

							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(int statusCode, String content) {

								Log.d("tag", content);
								parseGetAddProducInfotResponseJson(content);
							}

							// A response without data or one of the five keys throws
							// JSONException, which is only printed, so no message is sent.
							private void parseGetAddProducInfotResponseJson(
									String content) {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(content);
									JSONObject data = jsonObject
											.getJSONObject("data");
									pro_id = data.getString("pro_id");
									pro_code = data.getString("pro_code");
									pro_name = data.getString("pro_name");
									is_hb = data.getString("is_hb");
									ygfl = data.getString("ygfl");
									// Example: a reminder request for a fund whose is_hb is "1"
									// sends 15, which opens the monetary-fund reminder screen with
									// is_hb passed along.
									if (methord.equals("update")) {
										mHandler.sendEmptyMessage(13);
									} else {
										if (is_hb.equals("0")) {
											mHandler.sendEmptyMessage(14);
										} else {
											mHandler.sendEmptyMessage(15);
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(int statusCode,
									Throwable error, String content) {

							}
						});

	}

	/** The delete request of a holding of this type ("1" baobao, "2" bank, "3" fund, "4" custom). */
	static String deleteUrl(String type) {
		// Starts empty, so a type code other than "1" to "4" returns an empty URL.
		String urls = "";
		if (type.equals("1")) {
			urls = "http://203.0.113.3:8088/index.php?_json=1&m=wapapi&c=userProduct&a=baobaodel";
		} else if (type.equals("2")) {
			urls = "http://203.0.113.3:8088/index.php?_json=1&m=wapapi&c=userProduct&a=bankdel";
		} else if (type.equals("3")) {
			urls = "http://203.0.113.3:8088/index.php?_json=1&m=wapapi&c=userProduct&a=funddel";
		} else if (type.equals("4")) {
			urls = "http://203.0.113.3:8088/index.php?_json=1&m=wapapi&c=userProduct&a=userDiydel";
		}
		return urls;
	}

	/**
	 * Opens the per-holding action dialog. Each callback branches on the holding's type code: "1"
	 * baobao, "2" bank, "3" fund, "4" custom, the same codes as deleteUrl. The final strings are
	 * captured by the anonymous listener and used when the user picks an action.
	 */
	public void getdialog(final String name, final String rate_id,
			final String money, final String type, final String addId,
			final String earnning) {
		final ActionDialog actionDialog = new ActionDialog(this);
		actionDialog.setIndex(index);
		actionDialog.setId(rate_id);
		actionDialog.setType(type);
		actionDialog.setName(name);
		actionDialog.setEarnning(earnning);
		actionDialog.setActionListener(new ActionDialog.ActionListener() {
			// Baobao holdings open the monetary-fund reminder screen, while bank and custom
			// holdings share the financial-products reminder. Funds first need is_hb from the
			// server, so they go through getFundInfo and the handler chooses the screen.
			@Override
			public void setremind(int index) {
				if (type == "1" || type.equals("1")) {
					Intent intent = new Intent(AssertActivity.this,
							SetRemindersMonetaryFundActivity.class);
					intent.putExtra("proName", name);
					intent.putExtra("proId", rate_id);
					startActivity(intent);

				} else if (type == "2" || type.equals("2")) {
					Intent intent = new Intent(AssertActivity.this,
							SetRemindersFinancialProductsActivity.class);
					intent.putExtra("proName", name);
					intent.putExtra("proId", rate_id);
					startActivity(intent);
				} else if (type == "3" || type.equals("3")) {
					getFundInfo(rate_id, "setremind");

				} else if (type == "4" || type.equals("4")) {
					Intent intent = new Intent(AssertActivity.this,
							SetRemindersFinancialProductsActivity.class);
					intent.putExtra("proName", name);
					intent.putExtra("proId", rate_id);
					startActivity(intent);
				}

			}

			// Opens the edit screen that matches the type, passing the current amount and
			// earnings. Funds need their product details first, so the edit screen opens later
			// from message 13.
			@Override
			public void updateAmount(int index) {
				if (type == "1" || type.equals("1")) {

					Intent intent = new Intent(AssertActivity.this,
							InputInternetProductActivity.class);
					intent.putExtra("product_name", name);
					intent.putExtra("product_id", rate_id);
					intent.putExtra("addId", addId);
					intent.putExtra("money", money);
					intent.putExtra("earnning", earnning);
					startActivity(intent);

				} else if (type == "2" || type.equals("2")) {

					Intent intent = new Intent(AssertActivity.this,
							InputBankProductActivity.class);
					intent.putExtra("product_name", name);
					intent.putExtra("product_id", rate_id);
					intent.putExtra("addId", addId);
					intent.putExtra("money", money);
					intent.putExtra("earnning", earnning);
					startActivity(intent);

				} else if (type == "3" || type.equals("3")) {

					// These fields must be set before getFundInfo, because message 13 reads them
					// only after the asynchronous response arrives.
					item_earnning = earnning;
					add_Id = addId;
					getFundInfo(rate_id, "update");

				} else if (type.equals("4")) {
					Intent intent = new Intent(AssertActivity.this,
							ManuallyAddProductActivity.class);
					intent.putExtra("add_id", addId);
					intent.putExtra("amount", money);
					intent.putExtra("earnning", earnning);
					startActivity(intent);
				}
			}

			// Asks for confirmation, then posts the delete on a background thread, because
			// PostService.doPost returns the response body synchronously.
			@Override
			public void delete(int index) {
				final FindPassDialog dialog = new FindPassDialog(
						AssertActivity.this, "确定要删除吗？", "", "提示");
				dialog.setOkListener(new FindPassDialog.OKListener() {

					@Override
					public void positiveAction() {

						new Thread() {
							public void run() {
								String urls = deleteUrl(type);
								ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair(
										"sess_username", username));
								params.add(new BasicNameValuePair("sess_uid",
										uid));
								params.add(new BasicNameValuePair(
										"sess_sessionid", sessionid));
								params.add(new BasicNameValuePair("add_id",
										addId));
								String value = "";
								try {
									// A "success" state triggers updateData to reload the whole
									// asset list; any other state, a non-JSON body or any
									// exception sends message 3, the failure toast.
									value = PostService.doPost(params, urls);
									JSONObject jsonObject = new JSONObject(value
											.toString());
									String state = jsonObject.getString("state");

									if (!state.equals("success") && state != "success") {
										mHandler.sendEmptyMessage(3);
									} else {
										// 删除成功后，更新数据
										updateData();
									}
								} catch (Exception e) {
									e.printStackTrace();
									mHandler.sendEmptyMessage(3);
								}
							};
						}.start();
					}

					@Override
					public void negativeAction() {
					}
				});
				dialog.show();
			}

			// Opens the holding's history, passing the type code so that ProductHistoryActivity
			// can tell the categories apart.
			@Override
			public void getHistroy(int index) {
				Intent intent = new Intent(AssertActivity.this,
						ProductHistoryActivity.class);
				intent.putExtra("proName", name);
				intent.putExtra("proId", rate_id);
				intent.putExtra("pro_type", type);
				startActivity(intent);
			}
		});
		actionDialog.show();
		// Custom holdings ("4") get the reminder entry hidden; this is called after show, once the
		// dialog's views exist.
		if (type.equals("4")) {
			actionDialog.setRemindGone();
		}
	}

	/**
	 * Most cases only start another activity. The tab cases switch infoView between the category
	 * and comparison views and guard on showTypeViewFlag, so tapping the active tab does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv:
			Intent intent = new Intent(this, InvestmentRecordsActivity.class);
			startActivity(intent);
			break;
		// Opening the calendar also switches infoView to the comparison view, so that view is
		// showing when the user returns.
		case R.id.update_time_text:// 显示收益日历
			Intent intent3 = new Intent(this, CalendarViewActivity.class);
			startActivity(intent3);
			showTypeViewFlag = false;
			addCompareView();
			break;
		case R.id.top_bottom_view:
			Intent intent1 = new Intent(this, AssetsStatisticsActivity.class);
			startActivity(intent1);
			break;
		case R.id.next_btn:
			Intent test1=new Intent(this,InvestmentRecordsActivity.class);
			startActivity(test1);
			break;
		case R.id.check_btn:
			Intent intent4 = new Intent(this, CheckActivity.class);
			// The first section whose name contains a category keyword sets the type. Entry 0,
			// named "总金额（元）", contains none of them and is passed over. Example: kinds [total,
			// bank, fund] give type "2". If nothing matches, no type extra is added.
			for (int i = 0; i < kindList.size(); i++) {
				ProductItemEntity section = kindList.get(i).getSectionEntity();
				if (section.getName().contains("宝宝")) {
					intent4.putExtra("type", "1");
					break;
				} else if (section.getName().contains("银行")) {
					intent4.putExtra("type", "2");
					break;
				} else if (section.getName().contains("基金")) {
					intent4.putExtra("type", "3");
					break;
				}

			}
			startActivity(intent4);
			break;
		case R.id.invest_btn:
			Intent investIntent = new Intent(this, AddProductActivity.class);
			startActivity(investIntent);
			break;
		case R.id.type_btn:
			if (!showTypeViewFlag) {
				showTypeViewFlag = true;
				addInfoView();
			}

			break;
		case R.id.compare_btn:
			if (showTypeViewFlag) {
				showTypeViewFlag = false;
				addCompareView();
			}
			break;
		case R.id.add_product_btn:
			Intent intent2 = new Intent(this, AddProductActivity.class);
			startActivity(intent2);
			break;
		case R.id.improve_info_btn:
			Intent intentInfo = new Intent(this, ModifyUserInfoActivity.class);
			intentInfo.putExtra("username", username);
			intentInfo.putExtra("uid", uid);
			intentInfo.putExtra("sessionid", sessionid);
			startActivity(intentInfo);
			break;
		case R.id.suspend_type_btn:
			if (!showTypeViewFlag) {
				showTypeViewFlag = true;
				addInfoView();
			}

			break;
		case R.id.suspend_compare_btn:
			if (showTypeViewFlag) {
				showTypeViewFlag = false;
				addCompareView();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the category view from every kind except the total at index 0. Example: with three
	 * kinds, subList(1, 3) passes kinds 1 and 2. The size check keeps subList from running on an
	 * empty list.
	 */
	private void addInfoView() {
		infoView.removeAllViews();
		typeBtn.setTextColor(getResources().getColor(R.color.assert_earn_color));
		compareBtn.setTextColor(getResources()
				.getColor(R.color.tab_text_color));
		suspendTypeBtn.setTextColor(getResources().getColor(
				R.color.assert_earn_color));
		suspendCompareBtn.setTextColor(getResources().getColor(
				R.color.tab_text_color));
		ArrayList<KindEntity> assetList = new ArrayList<KindEntity>();
		int size = kindList.size();
		if (size > 0) {
			assetList.addAll(kindList.subList(1, size));
		}
		AssertView assertView = new AssertView(this, assetList);
		System.out.println("----------assert" + assertView.getHeight());
		infoView.addView(assertView);
	}

	/**
	 * Adds one CompareView per category from index 1 on, skipping custom sections whose name
	 * contains "自定义". Each view gets a 50-pixel bottom margin.
	 */
	private void addCompareView() {
		infoView.removeAllViews();
		compareBtn.setTextColor(getResources().getColor(
				R.color.assert_earn_color));
		typeBtn.setTextColor(getResources()
				.getColor(R.color.tab_text_color));
		suspendCompareBtn.setTextColor(getResources().getColor(
				R.color.assert_earn_color));
		suspendTypeBtn.setTextColor(getResources().getColor(
				R.color.tab_text_color));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 50;
		for (int i = 1; i < kindList.size(); i++) {
			if (!kindList.get(i).getSectionEntity().getName().contains("自定义")) {
				KindEntity tempEntity = kindList.get(i);
				CompareView compareView = new CompareView(this, tempEntity);
				infoView.addView(compareView, params);
			}
		}
	}

	/**
	 * sectionIndex counts categories from 0, so the +1 skips the total section. Example:
	 * sectionIndex 0 shows kindList[1]. The figure shown is getTodayIncome, which the parser fills
	 * with yesterday's income.
	 */
	public void showSectionView(int sectionIndex) {
		ProductItemEntity section = kindList.get(sectionIndex + 1)
				.getSectionEntity();
		System.out.println("");
		titleText.setText(String.format("%s 昨日盈亏：%s", section.getName(),
				section.getTodayIncome()));
	}

	/**
	 * Restores the default title after showSectionView replaced it.
	 */
	public void setsectionViewDefault() {
		titleText.setText("我的资产");
	}

	/**
	 * ShareSDK is initialised on every resume. The two reload checks run before networkFlag is
	 * refreshed, so they act on the state recorded at the previous resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ShareSDK.initSDK(this);
		System.out.println("----updateFlag"+updateFlag);
		if (updateFlag) {
			updateData();
		} 
         
		if (networkFlag == false) {
			System.out.println("----update---------");
			updateData();
		}
		if (!UtilNetwork.isNetworkAvailable(this)) {
		networkFlag = false;
		} else {
			networkFlag = true;
		}
	}

	/**
	 * Moves the reload off the calling thread: it sends message 5 unless showProgressFlag is set,
	 * then starts getMyAssertInfo.
	 */
	public void updateData() {
		new Thread() {
			public void run() {
				super.run();
				IsShowRiseNumber = true;
				if (!showProgressFlag) {
					mHandler.sendEmptyMessage(5);
				}
				getMyAssertInfo();
			};
		}.start();
	}

	/**
	 * Fetches the full asset payload. A successful response hides the progress bar with message 6
	 * and hands the body to the parser, which sends message 1 to redraw. Any failure ends with
	 * message 12 to dismiss the progress bar.
	 */
	private void getMyAssertInfo() {
		System.out.println("--------request----");
		RequestParams params = new RequestParams();
		username = sharedata.getString("username", null);
		uid = sharedata.getString("uid", null);
		sessionid = sharedata.getString("sessionid", null);
		is_guest = sharedata.getString("is_guest", null);
		params.add("sess_username", username);
		params.add("sess_uid", uid);
		params.add("sess_sessionid", sessionid);
		params.add("uid", uid);
		AsyncHttpRequestUtil
				.post(ASSERT_URL, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								// Sets the process-wide http.keepAlive system property to false
								// before the request starts, so later pooled connections in the
								// process are affected as well.
								System.setProperty("http.keepAlive", "false");
							}

							@Override
							public void onSuccess(int statusCode, String content) {
								updateTime = System.currentTimeMillis();
								mHandler.sendEmptyMessage(6);
								parsProductInfoResponseJson(content);
							}

							@Override
							public void onFailure(int statusCode,
									Throwable error, String content) {

								System.out
										.println("-------------------statusCode-"
												+ error.getMessage());
								System.out
										.println("-------------------statusCode-"
												+ statusCode);
								
								// Only timeout errors offer a retry dialog, whose action calls
								// updateData; other failures just dismiss the progress bar through
								// message 12.
								if (error instanceof TimeoutException
										|| error instanceof SocketTimeoutException
										|| error instanceof ConnectTimeoutException) {
									final NetRequestErrorDialog dialog = new NetRequestErrorDialog(
											AssertActivity.this);
									dialog.show();
									dialog.setListener(new NetRequestErrorDialog.NetworkListener() {

										@Override
										public void reDoAction() {
											updateData();
										}
									});
								}
								if (statusCode == 500 || statusCode == 408) {
									System.out
											.println("-------------------statusCode-"
													+ statusCode);
									System.out
											.println("-------------------statusCode-"
													+ content);
								}
								mHandler.sendEmptyMessage(12);
							}
						});
	}

	/**
	 * The handler is created on the main thread, so every view change requested by background
	 * threads or HTTP callbacks runs there. Codes: 1 redraw, 2 and 3 delete toasts, 4 update
	 * failure, 5 show progress, 6 and 12 hide it, 7 show the new earnings, 8 close the download
	 * dialog, 9 download progress, 10 logout, 13 to 15 fund screens.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 chooses one of three layouts: the guest layout, the asset view when the
			// total is nonzero, or the no-product view. is_guest is reread from preferences each
			// time, so a login change is reflected.
			if (msg.what == 1) {
				is_guest = sharedata.getString("is_guest", null);
				if ("1".equals(is_guest)) {
					assertInfoView.setVisibility(View.GONE);
					Date date = new Date();
					SimpleDateFormat myFmt = new SimpleDateFormat("yyyy年MM月dd日");
					updateTimeText.setText(myFmt.format(date));
					// The guest intro uses the same "myearning_key" flag as onCreate's
					// ShowUserActivity launch, so it appears at most once per install.
					if (getSharedPreferences("earning", Context.MODE_PRIVATE)
							.getBoolean("myearning_key", true)) {
						getSharedPreferences("earning", Context.MODE_PRIVATE)
								.edit().putBoolean("myearning_key", false)
								.commit();
						Intent intent = new Intent(AssertActivity.this,
								IntroduceActivity.class);
						intent.putExtra("guide_type", 0);
						startActivity(intent);
					}
					noProductView.setVisibility(View.GONE);
					improveInfoView.setVisibility(View.VISIBLE);
					boxBtn.setVisibility(View.GONE);
					rlTopView.setVisibility(View.GONE);
					titleView.setVisibility(View.GONE);
				} else {
					rlTopView.setVisibility(View.VISIBLE);
					assertInfoView.setVisibility(View.VISIBLE);
					improveInfoView.setVisibility(View.GONE);
					noProductView.setVisibility(View.GONE);
				
					// Example: totalAmount "0.00" leads to the no-product layout, while "1234.50"
					// (commas already removed by the parser) fills the summary from results.get(0)
					// and rebuilds the category view.
					if (Utils.isExistValue(totalAmount)&&!totalAmount.equals("0.00")&&!totalAmount.equals("0")) {
						updateTimeText.setText(String.format("%s更新",
								results.get(0).getUpdateTime()));
						tvText.setText(results.get(0).getEarning());// 累计收益
						// Float.parseFloat rejects commas, so the commas are removed from the
						// earnings here; the total's amount and yesterday's income reach this
						// point already without commas.
						showRiseNumber(Float.parseFloat(results.get(0)
								.getTodayIncome()), Float.parseFloat(results
								.get(0).getAmuont()), Float.parseFloat(results
								.get(0).getEarning().replace(",", "")));
						assertInfoView.setVisibility(View.VISIBLE);
						rlTopView.setVisibility(View.VISIBLE);
						titleView.setVisibility(View.VISIBLE);
						boxBtn.setVisibility(View.VISIBLE);
						noProductView.setVisibility(View.GONE);
						improveInfoView.setVisibility(View.GONE);
						addInfoView();

					} else {
						assertInfoView.setVisibility(View.GONE);
						noProductView.setVisibility(View.VISIBLE);
						titleView.setVisibility(View.GONE);
						improveInfoView.setVisibility(View.GONE);
						boxBtn.setVisibility(View.GONE);
						rlTopView.setVisibility(View.GONE);

					}

				}
				dismissProgressDialog();

			} else if (msg.what == 2) {
				Toast.makeText(AssertActivity.this, "删除当前理财产品成功！！ ",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 3) {
				Toast.makeText(AssertActivity.this, "删除当前理财产品失败！！ ",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == UPDATE_EARN_FAIL) {
				dismissProgressDialog();
				Toast.makeText(AssertActivity.this, "网络不给力", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 5) {
				// Message 5 is sent from worker threads so that the progress bar is shown on the
				// main thread.
				showProgressDialog();
			} else if (msg.what == 6) {
				dismissProgressDialog();
			} else if (msg.what == 7) {
				dismissProgressDialog();
				// Runs after updateAmout succeeds: tvText shows the value just sent, formatted by
				// formatUpdateEarnValue.
				tvText.setText(formatUpdateEarnValue());
			} else if (msg.what == 8) {
				pBar.dismiss();
			} else if (msg.what == 9) {
				// index holds the percentage computed by the download loop; the message only
				// carries the trigger, so the latest value of index is shown.
				pBar.getProgressBar().setProgress(index);
				if (index >= 99) {
				}
			} else if (msg.what == 10) {
				// Logout: clears the stored login, finishes every tracked activity except the last
				// one in the application's list, then opens the login screen in a new task.
				dismissProgressDialog();
				Utils.clearLoginData(AssertActivity.this);

				for (int i = 0; i < DDAplication.getApplication()
						.getActivityList().size() - 1; i++) {
					((BaseAcitivity) DDAplication.getApplication()
							.getActivityList().get(i)).finish();
				}
				Intent intent = new Intent(AssertActivity.this,
						Login_Activity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				AssertActivity.this.finish();
				return;
			} else if (msg.what == 11) {
				// Builds an entry from the total section when results is non-empty; the earlier
				// dismiss runs in every case.
				dismissProgressDialog();
				if (results != null && results.size() > 0) {
					EarningTopEntity earningTopEntity = new EarningTopEntity();
					earningTopEntity.setEntity(results.get(0));
					earningTopEntity.setType(0);
				}
			} else if (msg.what == 12) {
				dismissProgressDialog();
			} else if (msg.what == 13) {
				// Opens the fund edit screen with the details fetched by getFundInfo plus the
				// holding's earnings and add id stored before the lookup.
				Intent intent = new Intent(getApplicationContext(),
						InputFundProductActivity.class);
				intent.putExtra("pro_id", pro_id);
				intent.putExtra("pro_name", pro_name);
				intent.putExtra("pro_code", pro_code);
				intent.putExtra("is_hb", is_hb);
				intent.putExtra("ygfl", ygfl);

				// 用于区分“更新”和“添加”
				intent.putExtra("isEdit", true);
				intent.putExtra("earnning", item_earnning);
				intent.putExtra("addId", add_Id);
				startActivity(intent);
			} else if (msg.what == 14) {
				// Message 14 opens the non-monetary fund reminder screen for the fund fetched by
				// getFundInfo (is_hb "0").
				Intent intent = new Intent(AssertActivity.this,
						SetRemindersNonMonetaryFund.class);
				intent.putExtra("proName", pro_name);
				intent.putExtra("proId", pro_id);
				startActivity(intent);

			} else if (msg.what == 15) {
				// Message 15 opens the monetary-fund reminder screen and passes is_hb along.
				Intent intent = new Intent(AssertActivity.this,
						SetRemindersMonetaryFundActivity.class);
				intent.putExtra("proName", pro_name);
				intent.putExtra("proId", pro_id);
				intent.putExtra("is_hb", is_hb);
				startActivity(intent);
			}

		};
	};

	/**
	 * Flattens kindList into results, each section followed by its items. Example: [total with 0
	 * items, baobao with 2 items] gives 4 entries: total, baobao section, item, item. An empty
	 * kindList gives an empty list.
	 */
	private void updateResult() {
		results = new ArrayList<ProductItemEntity>();
		if (kindList.size() != 0) {
			for (int i = 0; i < kindList.size(); i++) {
				results.add(kindList.get(i).getSectionEntity());
				results.addAll(kindList.get(i).getList());
				System.out.println("--------results---------" + results.size());
			}
		}
	}

	/**
	 * Sends the app version to the server. When Utils.compareVersionName returns true for the
	 * installed and server versions, it shows the update dialog; otherwise it loads assets just as
	 * onCreate does. On failure the progress bar is dismissed and the assets are fetched anyway.
	 */
	private void checkVersion() {
		System.out.println("------check version");
		RequestParams params1 = new RequestParams();
		username = sharedata.getString("username", null);
		uid = sharedata.getString("uid", null);
		sessionid = sharedata.getString("sessionid", null);
		is_guest = sharedata.getString("is_guest", null);
		params1.add("sess_username", username);
		params1.add("sess_uid", uid);
		params1.add("sess_sessionid", sessionid);
		params1.add("uid", uid);
		params1.add("app_version", app_version);
		AsyncHttpRequestUtil.post(
				"http://203.0.113.3:8088/index.php?m=wapapi&c=version&_json=1", params1, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					System.out.println("-------" + statusCode);
					JSONObject jsonObject = new JSONObject(content);
					// A missing data object or missing key throws JSONException, which is only
					// printed: no dialog appears and no data is loaded.
					String VersionName = jsonObject.getJSONObject("data").getString("serverVersion");
					System.out.println("------VersionName" + VersionName);
					String updateText = jsonObject.getJSONObject("data").getString("update_content");
					if (VersionName != null) {
						if (Utils.compareVersionName(CheckUpload.getVersionName(AssertActivity.this),VersionName)) {
							// Update notes arrive joined by "##" and become HTML lines. Example:
							// "fix##speed" becomes "fix<br>speed<br>".
							String[] strs = updateText.split("##");
							String temp = "";
							for (int i = 0; i < strs.length; i++) {
								temp += String.format("%s<br>", strs[i]);
							}
							showUpdateDialog(temp);
						} else {
							// 版本无需更新，按原来的数据显示
							showProgressDialog();
							if (Welcome_Activity.getKindList() != null) {
								System.out.println("------------old data");
								kindList = Welcome_Activity.getKindList();
								updateResult();
								// The size check keeps the total from being read out of an empty
								// list.
								if (kindList.size()!=0) {
									totalAmount=kindList.get(0).getSectionEntity().getAmuont();

								}
								mHandler.sendEmptyMessage(1);
								mHandler.sendEmptyMessage(11);
							} else {
								System.out.println("------------new data");
								updateData();
							}
						}
					}
					// The server version string is saved under "versionName" after any successful
					// parse, whether or not an update was offered.
					SharedPreferences.Editor editor = getSharedPreferences(
							"version", Context.MODE_PRIVATE).edit();
					editor.putString("versionName", VersionName);
					editor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				if (statusCode == 500 || statusCode == 408) {
					System.out
							.println("-------------------statusCode1-" + statusCode);
					System.out
							.println("-------------------statusCode2-" + content);

				}
				System.out.println("-------111" + statusCode);
				mHandler.sendEmptyMessage(12);
				updateData();
			}
		});
	}

	/**
	 * Shows the update notes. Confirming downloads the APK and logs an analytics event, while
	 * declining shows the progress bar and loads the assets. Real newlines are turned into the two
	 * characters backslash and n before Html.fromHtml, which would otherwise collapse them.
	 */
	private void showUpdateDialog(String text) {
		String s = text.replace("\n", "\\n");
		FindPassDialog dialog = new FindPassDialog(AssertActivity.this, "", "",
				"提示");
		dialog.setOkListener(new FindPassDialog.OKListener() {
			@Override
			public void positiveAction() {
				/**
				 * 当点击OK时，会自动执行这里的代码
				 */
				String url = "http://203.0.113.3:8088/app.apk";
				downFile(url);
				MobclickAgent.onEvent(AssertActivity.this, "versionUpdate");
			}

			@Override
			public void negativeAction() {
				showProgressDialog();
				updateData();
			}
		});
		dialog.show();
		// The alignment, title and message are set after show, once the dialog's views exist.
		dialog.setContentLeft();
		dialog.setTitle("检测到新版本");
		dialog.setmessage(Html.fromHtml(s));
	}

	/**
	 * Bytes written so far in the current download; downFile resets it to 0 before each new
	 * download.
	 */
	private int hasRead = 0;

	/**
	 * Downloads the APK on a background thread into exampleapp.apk on external storage, copying in
	 * 1024-byte chunks and sending message 9 after each chunk. A complete download calls down(),
	 * and client-protocol or I/O errors send message 8 to close the progress dialog.
	 */
	public void downFile(final String url) {
		pBar.show();
		pBar.getProgressBar().setProgress(0);
		hasRead = 0;
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(ServerSetting.resolve(url));
				HttpResponse response;
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					is = entity.getContent();
					if (is != null) {

						File file = new File(
								Environment.getExternalStorageDirectory(),
								"exampleapp.apk");

						fileOutputStream = new FileOutputStream(file);

						byte[] buf = new byte[1024];
						int ch = -1;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							hasRead += ch;
							// hasRead * 100L is computed in long, so large files do not overflow
							// int. Example: 30,000,000 of 60,000,000 bytes gives 50. An unknown
							// length (-1) or zero length shows 0.
							index = length > 0 ? (int) (hasRead * 100L / length) : 0;
							mHandler.sendEmptyMessage(9);
						}

					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// down runs only after the output stream has been flushed and closed, so the
					// installer sees the complete file.
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(8);
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(8);
				} finally {
					// Closing again here also releases the streams when an exception skipped the
					// normal close.
					UtilFile.closeQuietly(fileOutputStream);
					UtilFile.closeQuietly(is);
				}

			}
		}.start();
	}

	/**
	 * Message 8 is queued before the posted Runnable, and the handler runs them in that order, so
	 * the progress dialog closes before the installer starts.
	 */
	void down() {
		mHandler.sendEmptyMessage(8);
		mHandler.post(new Runnable() {
			public void run() {
				update();
			}
		});

	}

	/**
	 * Opens the downloaded archive in the system package installer. The file is first checked by
	 * isSignedLikeThisApp and deleted without launching anything if the check fails.
	 */
	void update() {
		File apkFile = new File(Environment.getExternalStorageDirectory(),
				"exampleapp.apk");
		if (!isSignedLikeThisApp(apkFile)) {
			apkFile.delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);

	}

	/**
	 * Returns true only when the archive can be parsed, has the same package name as this app,
	 * carries at least one signature, and its signature array matches the installed app's exactly
	 * in count and order by Arrays.equals. A missing installed package gives false.
	 */
	private boolean isSignedLikeThisApp(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Both progress helpers check isShowing, so repeated show or dismiss messages are harmless.
	 */
	public void showProgressDialog() {

		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public LinearLayout getDividerView() {
		return dividerView;
	}

	/**
	 * Updates the two headline numbers. With a zero amount nothing changes. With zero daily income
	 * both values are set as plain float text, so 1500 shows as "1500.0". Otherwise both count up
	 * over 1100 ms.
	 */
	private void showRiseNumber(float number, float amouts, float earning) {

		if (amouts != 0) {

			if (number == 0) {
				amountsRiseText.setText(amouts + "");
				earningRiseText.setText(number + "");
			} else {
				amountsRiseText.withNumber(amouts);
				earningRiseText.withNumber(number);
				amountsRiseText.setDuration(1100);
				earningRiseText.setDuration(1100);
				amountsRiseText.start();
				earningRiseText.start();
			}

		}

	}
    /**
     * 总的资产信息
     */
	
    
    private ArrayList<ConditionEntity> totalInfo;
    /**
     * Builds one ConditionEntity per category after the total, keyed with the same "1" to "4"
     * codes as deleteUrl and valued with the section amount. Example: kinds [total, bank] give
     * [{"2", bank amount}]. A section matching no keyword is still added, with key and value
     * unset.
     */
    public ArrayList<ConditionEntity> getTotalInfo() {
		totalInfo = new ArrayList<ConditionEntity>();
		for (int i = 1; i < kindList.size(); i++) {
			ConditionEntity totalItem = new ConditionEntity();
			String value = kindList.get(i).getSectionEntity().getAmuont();
			if (kindList.get(i).getSectionEntity().getName().contains("宝宝")) {
				totalItem.setKey("1");
				totalItem.setVal(value);
			} else if (kindList.get(i).getSectionEntity().getName()
					.contains("银行")) {
				totalItem.setKey("2");
				totalItem.setVal(value);
			} else if (kindList.get(i).getSectionEntity().getName()
					.contains("基金")) {

				totalItem.setKey("3");
				totalItem.setVal(value);
			} else if (kindList.get(i).getSectionEntity().getName()
					.contains("自定义")) {
				totalItem.setKey("4");
				totalItem.setVal(value);
			}

			totalInfo.add(totalItem);
		}
		return totalInfo;
	}

	/**
	 * position is copied into a final local so that each listener remembers its own index.
	 */
	private void initArcMenu(ArcMenu menu, int[] itemDrawables) {
		final int itemCount = itemDrawables.length;
		for (int i = 0; i < itemCount; i++) {
			ImageView item = new ImageView(this);
			item.setImageResource(itemDrawables[i]);

			final int position = i;
			menu.addItem(item, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == 0) {
						Intent intent =new Intent(AssertActivity.this,RiskInfoActivity.class);
						AssertActivity.this.startActivity(intent);
					} else if (position == 2) {
						startActivity(new Intent(AssertActivity.this,CaluteActivity.class));
					}
				}
			});
		}
	}
    
	/**
	 * Posts a new earnings amount on a background thread. The value is stored before the request
	 * because message 7 formats updateEarnValue after success; any exception or non-"success"
	 * state sends UPDATE_EARN_FAIL.
	 */
	public void updateAmout(final String updateValue) {
		new Thread() {
			public void run() {
				super.run();
				mHandler.sendEmptyMessage(5);
				updateEarnValue = updateValue;
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				username = sharedata.getString("username", null);
				uid = sharedata.getString("uid", null);
				sessionid = sharedata.getString("sessionid", null);
				is_guest = sharedata.getString("is_guest", null);
				params.add(new BasicNameValuePair("sess_username", username));
				params.add(new BasicNameValuePair("sess_uid", uid));
				params.add(new BasicNameValuePair("sess_sessionid", sessionid));
				params.add(new BasicNameValuePair("amount", updateValue));
				String value = "";
				try {
					value = PostService
							.doPost(params, UPDATE_EARN_URL);
					JSONObject jsonObject = new JSONObject(value.toString());
					String state = jsonObject.getString("state");

					if (!state.equals("success")) {
						mHandler.sendEmptyMessage(UPDATE_EARN_FAIL);
					} else {
						mHandler.sendEmptyMessage(7);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(UPDATE_EARN_FAIL);
				}
			};
		}.start();
	}

	private String formatUpdateEarnValue() {
		// A missing or empty value is formatted as "0".
		if (!Utils.isExistValue(updateEarnValue)) {
			updateEarnValue = "0";
		}
		String temp;
		// Values with a decimal point keep two decimals with grouping: "12345.6" becomes
		// "12,345.60".
		if (updateEarnValue.contains(".")) {
			DecimalFormat df2 = new DecimalFormat("#,##0.00");
			double tempvalue = Double.parseDouble(updateEarnValue);
			temp = df2.format(tempvalue);
		} else {
			// Values without a decimal point are grouped with no decimals: "12345" becomes
			// "12,345".
			DecimalFormat df1 = new DecimalFormat("#,###");
			long tempvalue = Long.parseLong(updateEarnValue);
			temp = df1.format(tempvalue);
		}
		return temp;
	}

	/**
	 * Turns the asset JSON into kindList. A "fail" state shows the server's message and forces a
	 * fresh login. Otherwise it builds the total section, then each of the baobao, bank, fund and
	 * custom categories the payload contains, and finally refreshes results and sends messages 1
	 * and 11. Null or empty input does nothing.
	 */
	private void parsProductInfoResponseJson(String jsonStr) {
		try {
			if (Utils.isExistValue(jsonStr)) {
				JSONObject resultObject = new JSONObject(jsonStr);
				// kindList is replaced before the state is checked, so after a "fail" response it
				// is an empty list.
				kindList = new ArrayList<KindEntity>();
				if ("fail".equals(resultObject.optString("state"))) {
					final String msg = resultObject.optString("data");
					FindPassDialog dialog = new FindPassDialog(this, msg, "",
							"提示");
					dialog.setOkListener(new FindPassDialog.OKListener() {
						@Override
						public void positiveAction() {
							// The remembered username from "userNameFile" is read before the login
							// data is cleared, so the login screen can be pre-filled.
							SharedPreferences preferences = getSharedPreferences(
									"userNameFile", MODE_PRIVATE);
							String name = preferences.getString("username", "");

							Utils.clearLoginData(AssertActivity.this);
							// Clearing Welcome_Activity's cached list keeps the next start from
							// reusing the old account's data.
							Welcome_Activity.setKindList(null);
							for (int i = 0; i < DDAplication.getApplication()
									.getActivityList().size() - 1; i++) {
								((BaseAcitivity) DDAplication.getApplication()
										.getActivityList().get(i)).finish();
							}
							Intent intent = new Intent(AssertActivity.this,
									Login_Activity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("name", name);
							startActivity(intent);
							AssertActivity.this.finish();
						}

						@Override
						public void negativeAction() {

						}
					});
					dialog.show();
					// The dialog offers only OK and cannot be cancelled, so the user must go
					// through the logout path.
					dialog.onlyShowOkBtn();
					dialog.setCancelable(false);
				} else {
					JSONObject jsonObject = resultObject.getJSONObject("data");
                  //获取总资产
					totalAmount = jsonObject.getString("total_amount");
					// Commas are removed so the value can be parsed and compared with "0" and
					// "0.00" in message 1; example: "12,345.60" becomes "12345.60".
					totalAmount = totalAmount.replace(",", "");

					String totalIncome = jsonObject.getString("total_income");
					jsonObject.getString("total_today_income");
					String totalTime = jsonObject.optString("total_count_time");
					// 昨日盈亏
					
					String yestdayIncome = jsonObject
							.optString("total_yesterday_income");
					KindEntity entity = new KindEntity();
					List<ProductItemEntity> list = new ArrayList<ProductItemEntity>();
					ProductItemEntity sectionEntity = new ProductItemEntity();
					sectionEntity.setName("总金额（元）");
					// Empty, "0" and "0.0" totals are all normalised to "0.00" for display.
					if ("0".equals(totalIncome) || "".equals(totalIncome) || "0.0".equals(totalIncome)){
						totalIncome = "0.00";
					}
					sectionEntity.setEarning(totalIncome);
					sectionEntity.setAmuont(totalAmount);
					sectionEntity.setType(1);
					sectionEntity.setUpdateTime(totalTime);
					if ("".equals(yestdayIncome) || "0".equals(yestdayIncome)) {
						yestdayIncome = "0.00";
					}
					sectionEntity.setTodayIncome(yestdayIncome);
					// Every section entity built here gets "2" as its update-income flag, while
					// items take theirs from day_val.
					sectionEntity.setUpdateIncomeFlag("2");
					sectionEntity.setUpdateTime(totalTime);

					entity.setSectionEntity(sectionEntity);
					entity.setList(list);
					// The total goes in first, which keeps it at index 0, where addInfoView,
					// addCompareView, showSectionView and getTotalInfo skip it.
					kindList.add(entity);

					// 获取宝宝明细数据
					JSONObject baobaoObject = jsonObject.optJSONObject("baobao");
					// Each category is optional, so indexes shift: without bank, fund moves to
					// index 2. This changes what a given showSectionView index refers to.
					if (baobaoObject != null) {
						String itemIncome = baobaoObject.getString("income");
						String itemAmount = baobaoObject.getString("amount");
						String baobaoYestdayIncome = baobaoObject
								.optString("yesterday_income");
						if ("".equals(baobaoYestdayIncome)) {
							baobaoYestdayIncome = "0.00";
						}
						KindEntity baobaoEntity = new KindEntity();
						List<ProductItemEntity> bList = new ArrayList<ProductItemEntity>();
						ProductItemEntity baobaoSectionEntity = new ProductItemEntity();
						baobaoSectionEntity.setName("宝宝明细/元");
						baobaoSectionEntity.setEarning(itemIncome);
						baobaoSectionEntity.setAmuont(itemAmount);
						baobaoSectionEntity.setUpdateIncomeFlag("2");
						baobaoSectionEntity.setType(1);
						baobaoYestdayIncome = baobaoYestdayIncome.replace(",",
								"");
						// The section figure is rounded to two decimals after removing commas:
						// "1,234.5" becomes "1234.50".
						baobaoSectionEntity.setTodayIncome(String.format("%.2f",
								Double.parseDouble(baobaoYestdayIncome)));

						baobaoEntity.setSectionEntity(baobaoSectionEntity);

						JSONArray baobaoMenu = baobaoObject.optJSONArray("menu");
						List<ConditionEntity> menuList = new ArrayList<ConditionEntity>();
						// Menu entries become key/value pairs from "text" and "val".
						for (int i = 0; i < baobaoMenu.length(); i++) {
							ConditionEntity itemEntity = new ConditionEntity();
							JSONObject menuItem = (JSONObject) baobaoMenu.get(i);
							String text = menuItem.getString("text");
							String val = menuItem.getString("val");
							itemEntity.setKey(text);
							itemEntity.setVal(val);
							menuList.add(itemEntity);
						}
						baobaoEntity.setMenuList(menuList);

						JSONArray baobaoList = baobaoObject.optJSONArray("list");
						// The keys read with getString are required; a missing one throws
						// JSONException, which ends the whole parse before messages 1 and 11 are
						// sent.
						for (int i = 0; i < baobaoList.length(); i++) {
							ProductItemEntity itemEntity = new ProductItemEntity();
							JSONObject baobao = (JSONObject) baobaoList.get(i);
							String addId = baobao.getString("add_id");
							String proName = baobao.getString("pro_name");
							String amount = baobao.getString("amount");
							itemIncome = baobao.getString("income");
							String tIncome = baobao.getString("today_income");
							String updateTime = baobao.getString("count_time");
							String proType = baobao.getString("pro_type");
							String productId = baobao.getString("pro_id");
							String day_val = baobao.optString("day_val");
							itemEntity.setUpdateIncomeFlag(day_val);
							itemEntity.setProductId(productId);
							itemEntity.setUpdateTime(updateTime);
							itemEntity.setAddId(addId);
							itemEntity.setName(proName);
							itemEntity.setAmuont(amount);
							itemEntity.setEarning(itemIncome);
							itemEntity.setTodayIncome(tIncome);
							itemEntity.setProductType(proType);

							String qrnh = baobao.optString("qrnh");
							String rank = baobao.optString("rank");
							String wfsy = baobao.optString("wfsy");
							String wfsy_30day = baobao.optString("wfsy_30day");
							String addDate = baobao.optString("add_time");
							String logo = baobao.optString("logo");
								String yes_income = baobao.optString("yes_income");
									String tod_income = baobao.optString("td_income");
									String is_updated = baobao.optString("is_updated");
									itemEntity.setIs_updated(is_updated);
									// Each baobao item carries eight labelled figures: yesterday,
									// today and cumulative profit, earnings rank, purchase date,
									// seven-day annualised yield, yield per ten thousand and its
									// 30-day version.
									List<ConditionEntity> items = new ArrayList<>();
									
									ConditionEntity yesIncomeEntity = new ConditionEntity();
									yesIncomeEntity.setKey("昨日盈亏");
									yesIncomeEntity.setVal(yes_income);
									items.add(yesIncomeEntity);
									
									ConditionEntity todayIncomeEntity = new ConditionEntity();
									todayIncomeEntity.setKey("今日盈亏");
									todayIncomeEntity.setVal(tod_income);
									items.add(todayIncomeEntity);
									
									ConditionEntity allIncomeEntity = new ConditionEntity();
									allIncomeEntity.setKey("累计盈亏");
									allIncomeEntity.setVal(itemIncome);
									items.add(allIncomeEntity);
									
									ConditionEntity rankEntity = new ConditionEntity();
									rankEntity.setKey("收益排名");
									rankEntity.setVal(rank);
									items.add(rankEntity);
									
									ConditionEntity dateEntity = new ConditionEntity();
									dateEntity.setKey("购买日期");
									dateEntity.setVal(addDate);
									items.add(dateEntity);
									
										ConditionEntity qrnhEntity = new ConditionEntity();
										qrnhEntity.setKey("七日年化");
										qrnhEntity.setVal(qrnh);
										items.add(qrnhEntity);
										
										ConditionEntity wfsyEntity = new ConditionEntity();
										wfsyEntity.setKey("万元收益");
										wfsyEntity.setVal(wfsy);
										items.add(wfsyEntity);
										
										ConditionEntity monthWfsyEntity = new ConditionEntity();
										monthWfsyEntity.setKey("万元30日收益");
										monthWfsyEntity.setVal(wfsy_30day);
										items.add(monthWfsyEntity);
									
									itemEntity.setConditions(items);

							itemEntity.setLogo(logo);
							bList.add(itemEntity);

						}
						baobaoEntity.setList(bList);
						kindList.add(baobaoEntity);
					}

					JSONObject bankObject = jsonObject.optJSONObject("bank");
					if (bankObject != null) {
						String itemIncome = bankObject.getString("income");
						String itemAmount = bankObject.getString("amount");
						String bankYestdayIncome = bankObject
								.optString("yesterday_income");
						if ("".equals(bankYestdayIncome)) {
							bankYestdayIncome = "0.00";
						}
						KindEntity bankEntity = new KindEntity();
						List<ProductItemEntity> bList = new ArrayList<ProductItemEntity>();
						ProductItemEntity bankSectionEntity = new ProductItemEntity();
						bankSectionEntity.setName("银行明细/元");
						bankSectionEntity.setEarning(itemIncome);
						bankSectionEntity.setAmuont(itemAmount);
						bankSectionEntity.setType(1);
						bankSectionEntity.setUpdateIncomeFlag("2");
						bankYestdayIncome = bankYestdayIncome.replace(",", "");
						// Bank section income gets the same comma removal and two-decimal rounding
						// as baobao.
						bankSectionEntity.setTodayIncome(String.format("%.2f",
								Double.parseDouble(bankYestdayIncome)));
						bankEntity.setSectionEntity(bankSectionEntity);

						JSONArray bankMenu = bankObject.optJSONArray("menu");
						List<ConditionEntity> menuList = new ArrayList<ConditionEntity>();
						for (int i = 0; i < bankMenu.length(); i++) {
							ConditionEntity itemEntity = new ConditionEntity();
							JSONObject menuItem = (JSONObject) bankMenu.get(i);
							String text = menuItem.getString("text");
							String val = menuItem.getString("val");
							itemEntity.setKey(text);
							itemEntity.setVal(val);
							menuList.add(itemEntity);
						}
						bankEntity.setMenuList(menuList);

						JSONArray baobaoList = bankObject.optJSONArray("list");

						for (int i = 0; i < baobaoList.length(); i++) {
							ProductItemEntity itemEntity = new ProductItemEntity();
							JSONObject baobao = (JSONObject) baobaoList.get(i);
							String addId = baobao.getString("add_id");
							String proName = baobao.getString("pro_name");
							String amount = baobao.getString("amount");
							itemIncome = baobao.getString("income");
							String tIncome = baobao.getString("today_income");
							String updateTime = baobao.getString("count_time");
							String proType = baobao.getString("pro_type");
							String productId = baobao.getString("pro_id");
							String day_val = baobao.optString("day_val");
							String logo = baobao.optString("logo");
							String inc_date_day = baobao.optString("inc_date_day");
							itemEntity.setInc_date_day(inc_date_day);
							itemEntity.setUpdateIncomeFlag(day_val);
							itemEntity.setProductId(productId);
							itemEntity.setUpdateTime(updateTime);
							itemEntity.setAddId(addId);
							itemEntity.setName(proName);
							// Unlike baobao and fund items, bank items round today's income to two
							// decimals: "12.3" becomes "12.30".
							tIncome = tIncome.replace(",", "");
							itemEntity.setTodayIncome(String.format("%.2f",
									Double.parseDouble(tIncome)));
							itemEntity.setAmuont(amount);
							itemEntity.setEarning(itemIncome);
							itemEntity.setProductType(proType);
							itemEntity.setLogo(logo);

							baobao.optString("rank");
							baobao.optString("wfsy");
							String addDate = baobao.optString("add_time");
							String bankRank = baobao.optString("org_rank");
							String proMaxYldDe = baobao.optString("pro_max_yld");
							// The maximum yield is stored because the comparator below sorts bank
							// items by it.
							itemEntity.setPro_max_yld_de(proMaxYldDe);
							
							String yes_income = baobao.optString("yes_income");
							String tod_income = baobao.optString("td_income");
							String is_maturity=baobao.optString("is_maturity");
							String is_updated = baobao.optString("is_updated");
							itemEntity.setIs_updated(is_updated);
							itemEntity.setIs_maturity(is_maturity);

							// Bank items carry six figures: yesterday, today and cumulative
							// profit, purchase date, peer rank and same-period rank.
							List<ConditionEntity> items = new ArrayList<>();
							

							ConditionEntity yesIncomeEntity = new ConditionEntity();
							yesIncomeEntity.setKey("昨日盈亏");
							yesIncomeEntity.setVal(yes_income);
							items.add(yesIncomeEntity);
							
							ConditionEntity todayIncomeEntity = new ConditionEntity();
							todayIncomeEntity.setKey("今日盈亏");
							todayIncomeEntity.setVal(tod_income);
							items.add(todayIncomeEntity);
							
							ConditionEntity allIncomeEntity = new ConditionEntity();
							allIncomeEntity.setKey("累计盈亏");
							allIncomeEntity.setVal(itemIncome);
							items.add(allIncomeEntity);
							
							ConditionEntity dateEntity = new ConditionEntity();
							dateEntity.setKey("购买日期");
							dateEntity.setVal(addDate);
							items.add(dateEntity);
							
							ConditionEntity bankRankEntity = new ConditionEntity();
							bankRankEntity.setKey("同行排名");
							bankRankEntity.setVal(bankRank);
							items.add(bankRankEntity);
							
								ConditionEntity rankEntity = new ConditionEntity();
								String dateRank = baobao.optString("date_rank");
								rankEntity.setVal(dateRank);
								rankEntity.setKey("同期排名");
								items.add(rankEntity);
								
							itemEntity.setConditions(items);
							
							bList.add(itemEntity);
							// Sorts by pro_max_yld parsed as Double in descending order: 4.5 comes
							// before 3.2. Running inside the loop re-sorts after each add, which
							// ends in the same order as one sort at the end.
							Collections.sort(bList,
									new Comparator<ProductItemEntity>() {

										@Override
										public int compare(
												ProductItemEntity lhs,
												ProductItemEntity rhs) {
											return new Double(rhs
													.getPro_max_yld_de())
													.compareTo(new Double(lhs
															.getPro_max_yld_de()));
										}
									});
						}
						bankEntity.setList(bList);
						System.out.println("-----results----" + bList.size());
						kindList.add(bankEntity);
					}

					JSONObject fundObject = jsonObject.optJSONObject("fund");
					// Fund sections mirror bank sections, with no item sorting and with per-item
					// is_hb and logo kept.
					if (fundObject != null) {
						String itemIncome = fundObject.getString("income");
						String itemAmount = fundObject.getString("amount");
						String fundYestdayIncome = fundObject
								.optString("yesterday_income");
						if ("".equals(fundYestdayIncome)) {
							fundYestdayIncome = "0.00";
						}

						KindEntity fundEntity = new KindEntity();
						List<ProductItemEntity> bList = new ArrayList<ProductItemEntity>();
						ProductItemEntity fundSectionEntity = new ProductItemEntity();
						fundSectionEntity.setName("基金明细/元");
						fundSectionEntity.setEarning(itemIncome);
						fundSectionEntity.setUpdateIncomeFlag("2");
						fundSectionEntity.setAmuont(itemAmount);
						fundYestdayIncome = fundYestdayIncome.replace(",", "");
						fundSectionEntity.setTodayIncome(String.format("%.2f",
								Double.parseDouble(fundYestdayIncome)));
						fundSectionEntity.setType(1);
						fundEntity.setSectionEntity(fundSectionEntity);

						JSONArray fundMenu = fundObject.optJSONArray("menu");
						List<ConditionEntity> menuList = new ArrayList<ConditionEntity>();
						for (int i = 0; i < fundMenu.length(); i++) {
							ConditionEntity itemEntity = new ConditionEntity();
							JSONObject menuItem = (JSONObject) fundMenu.get(i);
							String text = menuItem.getString("text");
							String val = menuItem.getString("val");
							itemEntity.setKey(text);
							itemEntity.setVal(val);
							menuList.add(itemEntity);
						}
						fundEntity.setMenuList(menuList);

						JSONArray baobaoList = fundObject.optJSONArray("list");
						for (int i = 0; i < baobaoList.length(); i++) {
							ProductItemEntity itemEntity = new ProductItemEntity();
							JSONObject baobao = (JSONObject) baobaoList.get(i);
							String addId = baobao.getString("add_id");
							String proName = baobao.getString("pro_name");
							String amount = baobao.getString("amount");
							itemIncome = baobao.getString("income");
							String tIncome = baobao.getString("today_income");
							String updateTime = baobao.getString("count_time");
							String proType = baobao.getString("pro_type");
							String productId = baobao.getString("pro_id");
							String day_val = baobao.optString("day_val");
							String is_hb = baobao.optString("is_hb");
								
								String rank = baobao.optString("rank");
								String orgRank = baobao.optString("grade_morningstar");
								String addDate = baobao.optString("add_time");
								String unit_net = baobao.optString("unit_net");
								String income_rate = baobao.optString("income_rate");
								String gmfe = baobao.optString("gmfe");
								String logo = baobao.optString("logo");
								
								String yes_income = baobao.optString("yes_income");
								String tod_income = baobao.optString("td_income");
								String is_updated = baobao.optString("is_updated");
								itemEntity.setIs_updated(is_updated);
								
								// Fund items carry nine figures: yesterday, today and cumulative
								// profit, yield rate, shares held, purchase date, latest net
								// value, peer rank and rating.
								List<ConditionEntity> items = new ArrayList<>();
								
								ConditionEntity yesIncomeEntity = new ConditionEntity();
								yesIncomeEntity.setKey("昨日盈亏");
								yesIncomeEntity.setVal(yes_income);
								items.add(yesIncomeEntity);
								
								ConditionEntity todayIncomeEntity = new ConditionEntity();
								todayIncomeEntity.setKey("今日盈亏");
								todayIncomeEntity.setVal(tod_income);
								items.add(todayIncomeEntity);
								
								ConditionEntity allIncomeEntity = new ConditionEntity();
								allIncomeEntity.setKey("累计盈亏");
								allIncomeEntity.setVal(itemIncome);
								items.add(allIncomeEntity);
								
								ConditionEntity income_rateEntity = new ConditionEntity();
								income_rateEntity.setKey("收益率");
								income_rateEntity.setVal(income_rate);
								items.add(income_rateEntity);
								
								ConditionEntity gmfeEntity = new ConditionEntity();
								gmfeEntity.setKey("持有份额");
								gmfeEntity.setVal(gmfe);
								items.add(gmfeEntity);
								
								ConditionEntity dateEntity = new ConditionEntity();
								dateEntity.setKey("购买日期");
								dateEntity.setVal(addDate);
								items.add(dateEntity);
								
								ConditionEntity unitEntity = new ConditionEntity();
								unitEntity.setKey("最新净值");
								unitEntity.setVal(unit_net);
								items.add(unitEntity);
								
								ConditionEntity rankEntity = new ConditionEntity();
								rankEntity.setKey("同类排名");
								rankEntity.setVal(rank);
								items.add(rankEntity);
								
								ConditionEntity orgEntity = new ConditionEntity();
								orgEntity.setKey("机构评级");
								orgEntity.setVal(orgRank);
								items.add(orgEntity);
								
								itemEntity.setLogo(logo);
								itemEntity.setConditions(items);
							itemEntity.setUpdateIncomeFlag(day_val);
							itemEntity.setProductId(productId);
							itemEntity.setUpdateTime(updateTime);
							itemEntity.setAddId(addId);
							itemEntity.setName(proName);
							itemEntity.setAmuont(amount);
							itemEntity.setEarning(itemIncome);
							itemEntity.setTodayIncome(tIncome);
							itemEntity.setProductType(proType);
							// is_hb is stored per fund item; getFundInfo later reads it from the
							// server for reminder routing.
							itemEntity.setIs_hb(is_hb);

							bList.add(itemEntity);
						}
						fundEntity.setList(bList);

						kindList.add(fundEntity);
					}
					JSONObject diyObject = jsonObject.optJSONObject("diy");
					// The custom category has no menu, and its items get no conditions, logo or
					// day_val flag.
					if (diyObject != null) {
						String itemIncome = diyObject.getString("income");
						String itemAmount = diyObject.getString("amount");
						// Unlike the other categories, yesterday_income is read with getString
						// here, so it must be present or the parse stops.
						String todayIncome = diyObject
								.getString("yesterday_income");
						if ("".equals(todayIncome)) {
							todayIncome = "0.00";
						}

						KindEntity diyEntity = new KindEntity();
						List<ProductItemEntity> bList = new ArrayList<ProductItemEntity>();
						ProductItemEntity fundSectionEntity = new ProductItemEntity();
						fundSectionEntity.setName("自定义产品");
						fundSectionEntity.setEarning(itemIncome);
						fundSectionEntity.setUpdateIncomeFlag("2");
						fundSectionEntity.setAmuont(itemAmount);
						todayIncome = todayIncome.replace(",", "");
						fundSectionEntity.setTodayIncome(String.format("%.2f",
								Double.parseDouble(todayIncome)));
						fundSectionEntity.setType(1);
						diyEntity.setSectionEntity(fundSectionEntity);

						JSONArray diyList = diyObject.optJSONArray("list");
						for (int i = 0; i < diyList.length(); i++) {
							ProductItemEntity itemEntity = new ProductItemEntity();
							JSONObject baobao = (JSONObject) diyList.get(i);
							String addId = baobao.getString("add_id");
							String proName = baobao.getString("pro_name");
							String amount = baobao.getString("amount");
							itemIncome = baobao.getString("income");
							String tIncome = baobao.getString("today_income");
							String updateTime = baobao.getString("count_time");
							String proType = baobao.getString("pro_type");
							String productId = baobao.getString("pro_id");
							itemEntity.setProductId(productId);
							itemEntity.setUpdateTime(updateTime);
							itemEntity.setAddId(addId);
							itemEntity.setName(proName);
							itemEntity.setAmuont(amount);
							itemEntity.setEarning(itemIncome);
							itemEntity.setTodayIncome(tIncome);
							itemEntity.setProductType(proType);

							bList.add(itemEntity);
						}
						diyEntity.setList(bList);
						kindList.add(diyEntity);
					}
					// A pending showProgressFlag is cleared once and message 16 is sent.
					if (showProgressFlag) {
						showProgressFlag = false;
						mHandler.sendEmptyMessage(16);
					}

					// results must be rebuilt before message 1 reads results.get(0) for the
					// headline figures.
					updateResult();
					mHandler.sendEmptyMessage(1);
					mHandler.sendEmptyMessage(11);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
