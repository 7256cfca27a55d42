/*
 * A search screen for products that sends the typed keyword, the selected type tab and a page
 * number to a paged search endpoint, then shows the results in a refreshable list. Text changes go
 * through a debounce on mHandler before getProductList runs, and each response is parsed into
 * productList before message 0 switches between the list and the empty-result layout. Tapping a
 * result opens a detail or input screen chosen by the state extra and the item's type. For funds
 * in add mode, a second request fills the pro_* fields before message 2 opens the fund form.
 */
package com.welvilin.broadcast;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.entity.CommonProductEntity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.view.RefreshableListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseAcitivity {

	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy, so getInstance
	 * returns null once the activity is destroyed.
	 */
	private static SearchActivity instance = null;
	private RefreshableListView searchList;
	private EditText searchText;
	private ArrayList<CommonProductEntity> productList;
	private SearchListAdapter adapter;// 搜索适配器
	/**
	 * Search endpoint; onCreate replaces this initial value with the add or show variant chosen by
	 * the state extra.
	 */
	private String url = "http://203.0.113.10:8088/index.php?m=wapapi&c=product&a=topsearch&is_add=1";//搜索接口
	/**
	 * Endpoint that getFundInfo posts to for one fund's details.
	 */
	private String url1 = "http://203.0.113.10:8088/index.php?_json=1&m=wapapi&c=userProduct&a=fundaddform";
	/**
	 * Time in milliseconds of the last non-empty text change, compared with the next change
	 * against a 300 ms window.
	 */
	private long lastTime;// 用于判断是否快速输入
	private ProgressBar footerProgress;
	/**
	 * Total page count from the last response's "pages" field; optInt leaves it 0 when that field
	 * is absent.
	 */
	private int pages_amount;// 最大页
	private LinearLayout failLayout;
	private LinearLayout allLayout, baobaoLayout, bankLayout, fundLayout;
	private TextView allText, baobaoText, bankText, fundText;
	/**
	 * Type filter sent as pro_type: "0" from the first tab, "1", "2" and "3" from the other three
	 * tab listeners.
	 */
	private String pro_type = "0";
	private Button addBtn;
	/**
	 * Intent extra; the value "add" selects the add endpoint and the add-flow screens on item
	 * click.
	 */
	private String state;
	/**
	 * Intent extra; when it is "1", the add button is hidden whenever a search returns no items.
	 */
	private String productViewFlag;

	/**
	 * Filled by the fund detail response and read by mHandler message 2 to build the fund input
	 * intent.
	 */
	protected String pro_id, pro_name, is_hb, ygfl, pro_code;

	public static SearchActivity getInstance() {
		return instance;
	}

	/**
	 * One-based page requested next. It is reset to 1 on tab change, pull-to-refresh and every
	 * non-empty text change, and raised by the last-item trigger.
	 */
	private int mPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.search_activity);
		Intent intent1 = getIntent();
		if (intent1 != null) {
			productViewFlag = intent1.getStringExtra("product_view");
			state = intent1.getStringExtra("state");
			// Only the exact string "add" picks the add endpoint. Any other value, including a
			// missing extra, picks the show endpoint.
			if (state != null && state.equals("add")) {
				// 产品添加
				url="http://203.0.113.10:8088/index.php?_json=1&m=wapapi&c=product&a=topsearch&is_add=1";
			}else {
				// 产品搜索
				url="http://203.0.113.10:8088/index.php?_json=1&m=wapapi&c=product&a=topsearch&is_show=1";
			}
		}
		initView();
	}
	
	private void initView() {
		searchList = (RefreshableListView) this.findViewById(R.id.search_list);
		View mFooterContainer = LayoutInflater.from(this).inflate(
				R.layout.refreshable_list_footer, null);
		footerProgress = (ProgressBar) mFooterContainer
				.findViewById(R.id.refreshable_footer_progress);
		// The footer is added as not selectable. Its progress bar is shown only while a further
		// page is being loaded.
		searchList.addFooterView(mFooterContainer, null, false);

		searchText = (EditText) this.findViewById(R.id.search_text);
		final ImageView ivClear = (ImageView) this.findViewById(R.id.clear);
		productList = new ArrayList<CommonProductEntity>();
		productList.removeAll(productList);
		failLayout = (LinearLayout) this.findViewById(R.id.seach_fail);
		// The list handed to the adapter here is the one the listeners below clear and refill,
		// each change being followed by notifyDataSetChanged.
		adapter = new SearchListAdapter(this, productList);

		addBtn = (Button) findViewById(R.id.v_add_btn_product);

		//全部
		allLayout = (LinearLayout) findViewById(R.id.search_all);
		//保保
		baobaoLayout = (LinearLayout) findViewById(R.id.search_baobao);
		//银行
		bankLayout = (LinearLayout) findViewById(R.id.search_bank);
		//基金
		fundLayout = (LinearLayout) findViewById(R.id.search_fund);

		allText = (TextView) findViewById(R.id.search_all_text);
		baobaoText = (TextView) findViewById(R.id.search_baobao_text);
		bankText = (TextView) findViewById(R.id.search_bank_text);
		fundText = (TextView) findViewById(R.id.search_fund_text);
		// 选择全部
		allLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab listener follows the same pattern. The chosen tab gets the selected
				// background with white text, and the others get unselected backgrounds with red
				// text. Results are cleared, pro_type is set, and the page is reset before the
				// search is rebuilt through getTyprProductList. The search reruns only when a
				// keyword is present.
				allLayout.setBackgroundResource(R.drawable.fund_tab_sel);
				allText.setTextColor(0xffffffff);
				baobaoLayout
						.setBackgroundResource(R.drawable.fund_part_tab_middle);
				baobaoText.setTextColor(0xffdd4242);
				bankLayout
						.setBackgroundResource(R.drawable.fund_part_tab_middle);
				bankText.setTextColor(0xffdd4242);
				fundLayout
						.setBackgroundResource(R.drawable.fund_part_tab_middle);
				fundText.setTextColor(0xffdd4242);
				productList.removeAll(productList);
				adapter.notifyDataSetChanged();
				pro_type = "0";
				mPage = 1;
				if (searchText.getText().toString() != null
						&& searchText.getText().toString().length() > 0) {
					getTyprProductList();// 重置搜索
				}
			}
		});
        //选择保保
		baobaoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				allLayout.setBackgroundResource(R.drawable.fund_tab_default);
				allText.setTextColor(0xffdd4242);
				baobaoLayout.setBackgroundResource(R.drawable.fund_tab_sel);
				baobaoText.setTextColor(0xffffffff);
				bankLayout
						.setBackgroundResource(R.drawable.fund_part_tab_middle);
				bankText.setTextColor(0xffdd4242);
				fundLayout
						.setBackgroundResource(R.drawable.fund_part_tab_middle);
				fundText.setTextColor(0xffdd4242);
				productList.removeAll(productList);
				adapter.notifyDataSetChanged();
				pro_type = "1";
				mPage = 1;
				if (searchText.getText().toString() != null
						&& searchText.getText().toString().length() > 0) {
					getTyprProductList();// 重置搜索
				}

			}
		});
		//选择银行
		bankLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				allLayout.setBackgroundResource(R.drawable.fund_tab_default);
				allText.setTextColor(0xffdd4242);
				baobaoLayout
						.setBackgroundResource(R.drawable.fund_part_tab_middle);
				baobaoText.setTextColor(0xffdd4242);
				bankLayout.setBackgroundResource(R.drawable.fund_tab_sel);
				bankText.setTextColor(0xffffffff);
				fundLayout
						.setBackgroundResource(R.drawable.fund_part_tab_middle);
				fundText.setTextColor(0xffdd4242);
				productList.removeAll(productList);
				adapter.notifyDataSetChanged();
				pro_type = "2";
				mPage = 1;
				if (searchText.getText().toString() != null
						&& searchText.getText().toString().length() > 0) {
					getTyprProductList();// 重置搜索
				}

			}
		});
		//选择基金
		fundLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				allLayout.setBackgroundResource(R.drawable.fund_tab_default);
				allText.setTextColor(0xffdd4242);
				baobaoLayout
						.setBackgroundResource(R.drawable.fund_part_tab_middle);
				baobaoText.setTextColor(0xffdd4242);
				bankLayout
						.setBackgroundResource(R.drawable.fund_part_tab_middle);
				bankText.setTextColor(0xffdd4242);
				fundLayout.setBackgroundResource(R.drawable.fund_tab_sel);
				fundText.setTextColor(0xffffffff);
				productList.removeAll(productList);
				adapter.notifyDataSetChanged();
				pro_type = "3";
				mPage = 1;
				if (searchText.getText().toString() != null
						&& searchText.getText().toString().length() > 0) {
					getTyprProductList();// 重置搜索
				}

			}
		});

		//下拉刷新
		searchList.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {

			@Override
			public void onRefresh(RefreshableListView listView) {
				// Pull-to-refresh restarts at page 1 and hides the paging footer before fetching
				// the first page again.
				mPage = 1;
				footerProgress.setVisibility(View.GONE);
				productList.removeAll(productList);
				adapter.notifyDataSetChanged();
				// 清空重搜
				getProductList();
			}
		});
        //自动刷新
		adapter.setAutoRefreshListener(new SearchListAdapter.LastOneRefreshListener() {
			@Override
			public void onLastOneTrigger() {
				// The page is raised before the bound check. For example, with pages_amount 3, a
				// trigger on page 3 makes mPage 4, which is greater than 3, so no request is sent
				// and the toast reports that all results are shown.
				mPage++;
				System.out.println("-------onLastOneTrigger----");
				if (mPage > pages_amount) {
					footerProgress.setVisibility(View.GONE);
					Toast.makeText(SearchActivity.this, "已搜索出所有相关产品",
							Toast.LENGTH_SHORT).show();
				} else {
					footerProgress.setVisibility(View.VISIBLE);
					getProductList();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("page", mPage + "");
				}
			}
		});

		// 默认搜索过程
		searchList.setAdapter(adapter);
		// Searches at once only if the field already holds text. Otherwise the refresh indicator
		// is stopped so the list does not stay in its loading state.
		if (searchText.getText().toString() != null
				&& searchText.getText().toString().length() > 0) {
			getProductList();
		} else {
			searchList.completeRefreshing();
		}
		if (searchText.getText().length() > 0) {
			ivClear.setVisibility(View.VISIBLE);
		}
		searchText.setFocusable(true);
		// 清空editext输入
		ivClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				searchText.setText("");
			}
		});
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This is the debounce. A change within 300 ms of the previous one sends message
				// 1, which cancels any pending search and reschedules it 400 ms later. A slower
				// change clears the list and posts the search after 300 ms. For example, keys at
				// 0, 200 and 450 ms schedule the search at 300, then 600, then 850 ms, so one
				// request runs. Emptying the field only hides the clear icon.
				if (s.length() > 0) {
					ivClear.setVisibility(View.VISIBLE);
					mPage = 1;
					long currentTime = System.currentTimeMillis();
					if (currentTime - lastTime < 300) {

						mHandler.sendEmptyMessage(1);
					} else {
						productList.removeAll(productList);
						adapter.notifyDataSetChanged();
						mHandler.postDelayed(runnable, 300);
					}
					lastTime = currentTime;
				} else {
					ivClear.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 结束activity
		findViewById(R.id.search_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				System.out.println("-----finish");
				// The keyboard is hidden through the decor view's window token after finish is
				// requested, so the soft input does not stay up over the previous screen.
				SearchActivity.this.finish();
				View view = getWindow().peekDecorView();
	            if (view != null) {
	                InputMethodManager inputmanger = (InputMethodManager) SearchActivity.this
	                        .getSystemService(INPUT_METHOD_SERVICE);
	                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
	            }
			}
		});

		// 点击跳转详情
		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The type id chooses the target screen: "1", "2" or "3". The state chooses
				// between input screens for adding and info screens for viewing. Any other type
				// starts nothing, but the instance below is still finished.
				String type = productList.get(arg2).getTypeId();
				Log.d("state",
						type + "" + "\r\n" + state + "\r\n"
								+ productList.get(arg2).getProId());
                //产品添加过程
				if (state != null && state.equals("add")) {
					if (type.equals("1")) {
						//互联网
						Intent intent = new Intent(getApplicationContext(),
								InputInternetProductActivity.class);
						intent.putExtra("product_id", productList.get(arg2)
								.getProId());
						intent.putExtra("product_name", productList.get(arg2)
								.getProName());
						intent.putExtra("flag", true);
						startActivity(intent);
					} else if (type.equals("2")) {
						// 银行
						Intent intent = new Intent(getApplicationContext(),
								InputBankProductActivity.class);
						intent.putExtra("product_id", productList.get(arg2)
								.getProId());
						intent.putExtra("product_name", productList.get(arg2)
								.getProName());
						intent.putExtra("flag", true);
						startActivity(intent);
					} else if (type.equals("3")) {
						//基金
						getFundInfo(productList.get(arg2).getProId());

					}

				} else {
					//产品搜索过程
					if (type.equals("1")) {
						//互联网
						Intent intent = new Intent(getApplicationContext(),
								ProductInfoActivity.class);
						intent.putExtra("product_id", productList.get(arg2)
								.getProId());
						intent.putExtra("flag", true);
						startActivity(intent);
					} else if (type.equals("2")) {
						//银行
						Intent intent = new Intent(getApplicationContext(),
								BankInfoActivity.class);
						intent.putExtra("product_id", productList.get(arg2)
								.getProId());
						intent.putExtra("flag", true);
						startActivity(intent);
					} else if (type.equals("3")) {
						//基金
						Intent intent = new Intent(getApplicationContext(),
								FundInfoActivity.class);
						intent.putExtra("product_id", productList.get(arg2)
								.getProId());
						intent.putExtra("flag", true);
						startActivity(intent);
					}
				}

				// Finishes the registered instance after any tapped item, which closes the search
				// screen once the target screen has been started.
				if (getInstance() != null) {
					getInstance().finish();
				}

			}
		});

		// 添加自定义产品

		addBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(SearchActivity.this,
						ManuallyAddProductActivity.class);
				startActivity(intent);
				// Records an analytics event for opening the manual add screen, then closes the
				// search screen.
				MobclickAgent.onEvent(SearchActivity.this, "addCustomProduct");
				SearchActivity.this.finish();
			}
		});

	}

	/**
	 * The request parameters and handle of the most recent fund detail request.
	 */
	RequestParams params1;
	RequestHandle fundInfoHandle;

	/**
	 * Sends the session id, uid and username read from the "data" preferences along with the
	 * product id. Any missing preference is passed as null.
	 */
	private void getFundInfo(String rate_id) {
		params1 = new RequestParams();

		params1.put(
				"sess_sessionid",
				getSharedPreferences("data", MODE_PRIVATE).getString(
						"sessionid", null));
		params1.put("sess_uid",
				getSharedPreferences("data", MODE_PRIVATE).getString("uid",
						null));
		params1.put(
				"sess_username",
				getSharedPreferences("data", MODE_PRIVATE).getString(
						"username", null));
		params1.put("pro_id", rate_id);
		fundInfoHandle = AsyncHttpRequestUtil.post(url1, params1,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						Log.d("tag", content);
						// The raw body is logged and then parsed. The fund form opens only if
						// parsing succeeds.
						parseGetAddProducInfotResponseJson(content);
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						Toast.makeText(getApplicationContext(), "获取基金信息失败",
								Toast.LENGTH_SHORT).show();
					}

					private void parseGetAddProducInfotResponseJson(
							String content) {
						// Requires a "data" object holding pro_id, pro_code, pro_name, is_hb and
						// ygfl. If any of these is absent, the JSONException is only printed,
						// message 2 is never sent, and no screen opens.
						try {
							JSONObject o = new JSONObject(content);
							JSONObject o1 = o.getJSONObject("data");
							pro_id = o1.getString("pro_id");
							pro_code = o1.getString("pro_code");
							pro_name = o1.getString("pro_name");
							is_hb = o1.getString("is_hb");
							ygfl = o1.getString("ygfl");
							mHandler.sendEmptyMessage(2);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Deferred search started by the debounce in the text watcher and by message 1.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			getProductList();
		}
	};
	/**
	 * Message codes: 1 restarts the debounce delay, 0 updates the empty-result view after a search
	 * response, and 2 opens the fund input screen with the fetched fund fields.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				mHandler.removeCallbacks(runnable);
				mHandler.postDelayed(runnable, 400);
			} else if (msg.what == 0) {
				// An empty result hides the list and shows the failure layout. The add button is
				// hidden too, but only when productViewFlag is "1".
				if (productList.size() == 0) {
					searchList.setVisibility(View.GONE);
					if (("1").equals(productViewFlag)) {
						addBtn.setVisibility(View.GONE);
					}
					failLayout.setVisibility(View.VISIBLE);
				} else {
					searchList.setVisibility(View.VISIBLE);
					failLayout.setVisibility(View.GONE);
				}
			}else if(msg.what == 2){
				Intent intent = new Intent(getApplicationContext(),
						InputFundProductActivity.class);
				intent.putExtra("pro_id", pro_id);
				intent.putExtra("pro_name", pro_name);
				intent.putExtra("pro_code", pro_code);
				intent.putExtra("is_hb", is_hb);
				intent.putExtra("ygfl", ygfl);			
				startActivity(intent);
			}
		}
	};

	/**
	 * Posts one page of the search with 10 rows per page, using the current page, type and
	 * keyword. The keyword is captured now so the response can be matched against the text when it
	 * arrives.
	 */
	public void getProductList() {
		/*
		 * row:每页数量 --page:第几页 --pro_type:搜索类型 --keyword:用户输入的关键字；
		 */
		RequestParams params = new RequestParams();
		params.add("row", "10");
		params.add("page", mPage + "");
		params.put("pro_type", pro_type);
		final String keyword = searchText.getText().toString();
		params.put("keyword", keyword);
		Log.e("keyword", searchText.getText().toString());

		AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("content", content);
				// The refresh indicator is stopped before the stale check, so it also stops for
				// responses that are then ignored.
				searchList.completeRefreshing();
				// Drops results for an older keyword. For example, a response for "ab" that
				// arrives after the field changed to "abc" is discarded, leaving the list to the
				// newer request.
				if (!keyword.equals(searchText.getText().toString()))
					return;// 忽略旧关键字的结果
				// Page 1 replaces the shown items, while later pages are appended to them.
				if (mPage == 1)
					productList.removeAll(productList);// 清空之前数据
				parseConditionResponseJson(content);
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				// 搜索失败直接停止刷新
				searchList.completeRefreshing();
			}

		});
	}
	
	private void parseConditionResponseJson(String content) {
		try {
			// The body is parsed twice: once for the "data" array and once for the "pages" count.
			// A missing "data" array throws before anything is added.
			JSONArray obj = new JSONObject(content).getJSONArray("data");
			pages_amount = new JSONObject(content).optInt("pages");

			for (int i = 0; i < obj.length(); i++) {
				JSONObject jsonObj = obj.getJSONObject(i);

				CommonProductEntity mBroadcast = new CommonProductEntity();
				// pro_id, pro_name and org_name are required, and the rest fall back to empty
				// strings. A missing required field stops the loop, keeping the items already
				// added but skipping notifyDataSetChanged.
				mBroadcast.setProId(jsonObj.getString("pro_id"));
				mBroadcast.setProName(jsonObj.getString("pro_name"));
				mBroadcast.setOrgName(jsonObj.getString("org_name"));
				mBroadcast.setTypeId(jsonObj.optString("pro_type"));
				mBroadcast.setTypeName(jsonObj.optString("pro_type_mark"));
				mBroadcast.setProductCode(jsonObj.optString("fund_code"));
				productList.add(mBroadcast);
			}
			System.out.println("---end---");
			adapter.notifyDataSetChanged();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces productList and the adapter with new instances and attaches new last-item and
	 * refresh listeners to them. From then on, the listeners set in initView are no longer bound
	 * to the list.
	 */
	private void getTyprProductList() {// 重置adapter
		productList = new ArrayList<CommonProductEntity>();
		productList.removeAll(productList);
		adapter = new SearchListAdapter(this, productList);
		adapter.setAutoRefreshListener(new SearchListAdapter.LastOneRefreshListener() {
			@Override
			public void onLastOneTrigger() {
				// Unlike the trigger set in initView, this one requests the next page before
				// comparing it with pages_amount, and it shows no toast. For example, with
				// pages_amount 2, a trigger on page 2 still requests page 3 and then hides the
				// footer.
				mPage++;

				getProductList();
				Log.d("###", "" + mPage);
				if (mPage > pages_amount) {
					footerProgress.setVisibility(View.GONE);
				} else {
					footerProgress.setVisibility(View.VISIBLE);
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("page", mPage + "");
			}
		});
		searchList.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {

			@Override
			public void onRefresh(RefreshableListView listView) {
				mPage = 1;
				productList.removeAll(productList);
				adapter.notifyDataSetChanged();
				// 清空重搜
				getProductList();

			}
		});
		// The adapter is invalidated and set on the list, and the search then reruns only when a
		// keyword is present, the same as the initial search in initView.
		adapter.notifyDataSetInvalidated();
		searchList.setAdapter(adapter);
		searchList.setAdapter(adapter);
		if (searchText.getText().toString() != null
				&& searchText.getText().toString().length() > 0) {
			getProductList();

		} else {
			searchList.completeRefreshing();
	
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static handle and drops any pending debounced search and restart messages, so
		// no search runs after the screen is gone.
		instance = null;
		mHandler.removeCallbacks(runnable);
		mHandler.removeMessages(1);
	}

}
