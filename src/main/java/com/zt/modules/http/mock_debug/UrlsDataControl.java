/*
 * Records outgoing requests and replays saved responses while mock mode is on. The constructor
 * reads the switch once from UrlsDataPreference, so later openMockNetwork or closeMockNetwork
 * calls do not change an instance that already exists. executeLocal writes the url with its GET
 * query into the shared mMockData and looks that url up in storage. recordResultInfo later
 * attaches the response to that same mMockData and saves it, so it must run on the same instance
 * after the request it belongs to.
 */
package com.zt.modules.http.mock_debug;

import com.welvilin.util.Print;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class UrlsDataControl {
	private static final String TAG = UrlsDataControl.class.getSimpleName();

	private MockData mMockData = new MockData();
	private UrlsDataPreference mPreference = UrlsDataPreference.getInstance();
	private boolean mIsMockNetWork = false;

	public UrlsDataControl() {
		if (mPreference != null && mPreference.isSwitchLocal()) {
			mIsMockNetWork = true;
		}
	}

	public boolean isMockNetWork() {
		return mIsMockNetWork;
	}

	/**
	 * Returns null when mock mode is off or when no saved entry has exactly this url with its GET pairs.
	 */
	public String executeLocal(String urlStr, List<NameValuePair> getParameters,
			List<NameValuePair> postParameters) {
		Print.d(TAG, "============== executeLocal()");
		String result = null;
		if (isMockNetWork() == true) {
			recordUrlInfo(true,urlStr, getParameters, postParameters);
			// The lookup key is only the url plus GET query; POST pairs play no part, so two posts
			// to one url with different bodies share one saved response.
			result = getLocalData(mMockData.getUrl());
		}
		return result;
	}
	
	private void recordUrlInfo(boolean usingCurl,String urlStr,List<NameValuePair> getParameters,
			List<NameValuePair> postParameters){
		String curl_with_get = urlStr;
		if (getParameters != null && getParameters.size() > 0) {
			// Example: "a/b" with pairs k=1 and m=2 gives "a/b?k=1&m=2"; "a/b?" gives the same
			// result, without a doubled "?".
			if (urlStr.endsWith("?") == false) {
				curl_with_get = curl_with_get + ("?");
			}
			curl_with_get = curl_with_get + (addValuePair(getParameters));
		}
		mMockData.setUrl(curl_with_get);
		if (postParameters != null && postParameters.size() > 0) {
			// POST pairs go only into the logged curl line, quoted after -d, and never into the
			// stored url.
			String curl_with_get_and_post = "\"";
			curl_with_get_and_post += (addValuePair(postParameters));
			curl_with_get_and_post += ("\" ");
			curl_with_get_and_post += (curl_with_get);
			Print.d(TAG,"curl -d " + curl_with_get_and_post);
		} else {
			Print.d(TAG,"curl " + curl_with_get);
		}
	}

	private String addValuePair(List<NameValuePair> parameters) {
		String keysAndValues = "";
		ArrayList<MockParameter> params = new ArrayList<MockParameter>();
		for (NameValuePair nameValuePair : parameters) {
			Print.d(TAG, "参数:" + nameValuePair.getName() + "="
					+ nameValuePair.getValue());
			keysAndValues += nameValuePair.getName();
			keysAndValues += "=";
			keysAndValues += nameValuePair.getValue();
			keysAndValues += "&";
			params.add(new MockParameter("" + nameValuePair.getName(), ""
					+ nameValuePair.getValue()));
		}
		mMockData.setMockParamList(params);
		// Drops the trailing "&" added after the last pair; an empty list leaves the empty string.
		if (keysAndValues.length() > 0) {
			keysAndValues = keysAndValues.substring(0,
					keysAndValues.length() - 1);
		}
		return keysAndValues;
	}

	public void recordResultInfo(String result) {
		Print.d(TAG, "============== recordResultInfo() ## result=" + result
				+ " ## mPreference=" + mPreference);
		mMockData.setResult(result);
		// Without a preference instance (no context set) the result stays in memory only and is
		// lost with this object.
		if (mPreference != null) {
			mPreference.saveUrlData(mMockData);
		}
	}

	private String getLocalData(String urlStr) {
		String result = null;
		MockData data = null;
		if (mPreference != null) {
			data = mPreference.getUrlData(urlStr);
		}

		if (data != null) {
			result = data.getResult();
		}
		return result;
	}
}
