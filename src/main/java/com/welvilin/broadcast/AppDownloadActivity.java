/*
 * Lists apps recommended by the server. onCreate binds an empty adapter and posts the session
 * fields from the "data" preferences to the recommend endpoint. The JSON reply is parsed into the
 * shared apps list, and the adapter is then notified. Each row asks the package manager for a
 * launch intent: if one exists, the action reads "打开" and starts the app; otherwise it reads "下载"
 * and opens the download URL in a viewer. A placeholder view appears whenever the parsed list is
 * empty.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.entity.AppEntity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用推荐：已安装的打开，未安装的下载
 */
public class AppDownloadActivity extends BaseAcitivity {

	private String url = "http://203.0.113.10:8088/index.php?m=wapapi&c=recommend&_json=1";
	/**
	 * Shared by parseAppListJson and AppAdapter; the adapter reads it directly, so every change
	 * must be followed by notifyDataSetChanged.
	 */
	private List<AppEntity> apps = new ArrayList<AppEntity>();
	private AppAdapter adapter;
	private View nullView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_download);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nullView = findViewById(R.id.app_list_null);
		ListView list = (ListView) findViewById(R.id.app_list);
		adapter = new AppAdapter(this);
		list.setAdapter(adapter);
		getAppList();
	}

	private void getAppList() {
		RequestParams params = new RequestParams();
		SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		// Session values come from the "data" preferences; a missing key yields null for that
		// parameter.
		params.put("sess_sessionid", sharedata.getString("sessionid", null));
		params.put("sess_uid", sharedata.getString("uid", null));
		params.put("sess_username", sharedata.getString("username", null));
		showProgressDialog();
		// The dialog is hidden in both callbacks, so it never stays open after the request ends.
		AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				dismissProgressDialog();
				parseAppListJson(content);
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(), "加载失败，网络不给力！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void parseAppListJson(String content) {
		try {
			// Expects an object whose "data" array holds objects with app_name, andro_download and
			// andro_package; any missing key throws JSONException.
			JSONArray array = new JSONObject(content).getJSONArray("data");
			// Cleared before filling, so a reload replaces the list instead of appending to it.
			apps.clear();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				AppEntity app = new AppEntity();
				app.setAppName(object.getString("app_name"));
				app.setUrl(object.getString("andro_download"));
				app.setPackageName(object.getString("andro_package"));
				apps.add(app);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Cleared again so a reply that fails partway leaves no partial list, and the
			// placeholder is then shown.
			apps.clear();
			Toast.makeText(getApplicationContext(), "加载失败！", Toast.LENGTH_SHORT).show();
		}
		// For example, a reply with "data": [] leaves apps empty, so the placeholder becomes
		// VISIBLE and the list shows no rows.
		nullView.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	private Intent getLaunchIntent(AppEntity app) {
		// Returns null when the package is not installed or has no launcher activity; getView uses
		// that null to choose the download action.
		return getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	private class AppAdapter extends BaseAdapter {
		private Context context;

		AppAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids do not stay fixed across reloads.
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// Rows are recycled, so the name, label and click listener are all set again below to
			// keep a reused row from showing stale data.
			if (v == null) {
				v = LayoutInflater.from(context).inflate(R.layout.app_download_list_item, parent, false);
			}
			final AppEntity app = apps.get(position);
			((TextView) v.findViewById(R.id.setup_app_name)).setText(app.getAppName());
			// Looked up on every bind, so once an app is installed its row shows "打开" the next
			// time it is drawn.
			final Intent launch = getLaunchIntent(app);
			TextView action = (TextView) v.findViewById(R.id.setup_text);
			action.setText(launch != null ? "打开" : "下载");
			action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (launch != null) {
						startActivity(launch);
					} else {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getUrl())));
					}
				}
			});
			return v;
		}
	}
}
