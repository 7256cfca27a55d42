/*
 * Keeps recorded MockData in an Android SharedPreferences file whose name ends with Util.getYMD(),
 * as one JSON array under a single key, next to a stored on/off switch for mock mode. One lazily
 * created instance exists once initContext has supplied a Context; before that getInstance returns
 * null and callers skip storage. saveUrlData appends to the in-memory list and rewrites the whole
 * array, while getUrlData loads the array from storage only while that list is empty. The static
 * open flag overrides the stored switch.
 */
package com.zt.modules.http.mock_debug;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.welvilin.util.Print;
import com.zt.modules.http.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class UrlsDataPreference {
	private static final String TAG = UrlsDataPreference.class.getSimpleName();
	private static final String SWITCH_LOCAL_KEY = "SwitchLocalKey";
	private static final String SWITCH_LOCAL_VALUE_OK = "OK";
	private static final String SWITCH_LOCAL_VALUE_DEFAULT = "NotOK";
	private static final String URLS_KEY = "UrlsNum";
	private static final String OBJ_KEY = "UrlsList";
	private static final String OBJ_DATA = "null";

	private static UrlsDataPreference sUrlsDataPreference = null;
	private static Context sContext = null;
	private static boolean IS_OPEN_MOCK_NETWORK = false;
	
	private static final String PREFERENCE_NAME = "mock_urls_"
			+ Util.getYMD();
	private Context mContext = null;
	private ArrayList<MockData> mDataList = new ArrayList<MockData>();
	private String mSwitchValue = "INIT";
	private boolean mIsSwitchLocal = false;

	public static void initContext(Context context) {
		sContext = context;
	}
	
	public static void clearContext(){
		sContext = null;
	}
	
	public static void openMockNetwork(){
		IS_OPEN_MOCK_NETWORK = true;
	}
	
	public static void closeMockNetwork(){
		IS_OPEN_MOCK_NETWORK = false;
		// getInstance returns null without a context; then only the static flag is cleared and the
		// stored switch stays as it was.
		if (getInstance() != null) {
			sUrlsDataPreference.writeSwitchValue(SWITCH_LOCAL_VALUE_DEFAULT);
		}
	}

	public static UrlsDataPreference getInstance() {
		if (sContext == null) {
			return null;
		} else {
			if (sUrlsDataPreference == null) {
				// Built with the context current at first use; later initContext calls do not
				// change the context of an instance that already exists.
				sUrlsDataPreference = new UrlsDataPreference(sContext);
			}
			return sUrlsDataPreference;
		}
	}

	protected UrlsDataPreference(Context context) {
		mContext = context;
	}

	public void saveUrlData(MockData data) {
		// data for an url that is already saved is kept, not replaced
		for (MockData mockData : mDataList) {
			String url = mockData.getUrl();
			if (url != null && url.equals(data.getUrl())) {
				return;
			}
		}
		// mDataList holds only entries this instance has saved or loaded, and the whole list is
		// written, replacing the array already stored.
		mDataList.add(data);
		String result = JSON.toJSONString(mDataList);
		Print.d(TAG, "result = " + result);
		writePreferences(result);
	}

	public MockData getUrlData(String urlStr) {
		if (!(mDataList != null && mDataList.size() > 0)) {
			// With nothing stored the default text "null" is parsed; a null or empty result leaves
			// mDataList as it was, and the check below then returns null.
			String str = readPreferences();
			List<MockData> mock_data = JSON.parseArray(str, MockData.class);
			if (mock_data != null && mock_data.size() > 0) {
				mDataList = (ArrayList<MockData>) mock_data;
			}
		}

		if (!(mDataList != null && mDataList.size() > 0)) {
			return null;
		}

		// The first entry with an equal url wins; saveUrlData never adds a second entry with the
		// same url.
		for (MockData data : mDataList) {
			String curUrl = data.getUrl();
			if (curUrl != null && curUrl.equals(urlStr)) {
				return data;
			}
		}
		return null;
	}

	/**
	 * mSwitchValue stays "INIT" in this class, so the stored flag is reread on every call.
	 * openMockNetwork forces true; closeMockNetwork removes that override and clears the flag.
	 */
	public boolean isSwitchLocal() {
		if (mSwitchValue.equals("INIT")) {
			if (readSwitchValue().equals(SWITCH_LOCAL_VALUE_OK)) {
				mIsSwitchLocal = true;
			} else {
				mIsSwitchLocal = false;
			}
		}
		if(IS_OPEN_MOCK_NETWORK){
			mIsSwitchLocal = true;
		}
		return mIsSwitchLocal;
	}

	protected String readSwitchValue() {
		// An absent key reads as NotOK, so mock mode is off until a write stores OK.
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		String switcher = sharedPreferences.getString(SWITCH_LOCAL_KEY,
				SWITCH_LOCAL_VALUE_DEFAULT);
		return switcher;
	}

	protected String readPreferences() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		String result = sharedPreferences.getString(OBJ_KEY, OBJ_DATA);
		return result;
	}

	/**
	 * Each write also sets the switch flag to OK, so once any response is saved, isSwitchLocal
	 * returns true from storage until closeMockNetwork. commit writes synchronously.
	 */
	protected void writePreferences(final String data) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(OBJ_KEY, data);
		// Save the switcher status
		editor.putString(SWITCH_LOCAL_KEY, SWITCH_LOCAL_VALUE_OK);
		// Stores the entry count beside the array; it is written as 0 if the list is null.
		editor.putInt(URLS_KEY,
				mDataList == null ? 0 : mDataList.size());
		editor.commit();
	}

	protected void writeSwitchValue(String value) {
		// Writes only the switch key and leaves the saved entries in place.
		mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
				.putString(SWITCH_LOCAL_KEY, value).commit();
	}
}
