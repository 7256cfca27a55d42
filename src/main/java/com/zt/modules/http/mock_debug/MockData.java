/*
 * Holds one recorded HTTP exchange for mock playback: the request url with its GET query, the
 * parameter pairs split out of the request, and the raw response text. UrlsDataControl fills it
 * while a request runs, and UrlsDataPreference stores a list of these as JSON and finds them again
 * by url.
 */
package com.zt.modules.http.mock_debug;

import java.io.Serializable;
import java.util.ArrayList;

public class MockData implements Serializable {
	private static final long serialVersionUID = 6740208177002287917L;
	private String mCurl = null;
	private String mUrl = null;
	/**
	 * Set by each addValuePair call, so when a request has both GET and POST pairs this ends up
	 * holding the POST pairs.
	 */
	private ArrayList<MockParameter> mMockParamList = null;
	private String mResult = null;

	public MockData() {
		mCurl = null;
		mUrl = null;
		mMockParamList = null;
		mResult = null;
	}

	public MockData(String curl, String url, ArrayList<MockParameter> list,
			String result) {
		mCurl = curl;
		mUrl = url;
		mMockParamList = list;
		mResult = result;
	}

	public void setCurl(String curl) {
		mCurl = curl;
	}

	public String getCurl() {
		return mCurl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setResult(String result) {
		mResult = result;
	}

	public String getResult() {
		return mResult;
	}

	public void setMockParamList(ArrayList<MockParameter> list) {
		mMockParamList = list;
	}

	public ArrayList<MockParameter> getMockParamList() {
		return mMockParamList;
	}
}
