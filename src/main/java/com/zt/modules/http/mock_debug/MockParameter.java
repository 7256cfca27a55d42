/*
 * One name and value pair copied from a request into a MockData parameter list, serializable and
 * rebuilt through the no-argument constructor and setters.
 */
package com.zt.modules.http.mock_debug;

import java.io.Serializable;

public class MockParameter implements Serializable {
	private static final long serialVersionUID = -1958770878513706376L;
	private String mParamName = null;
	private String mParamValue = null;

	public MockParameter() {
		mParamName = null;
		mParamValue = null;
	}

	/**
	 * addValuePair builds these with "" + value, so a null name or value arrives here as the text
	 * "null".
	 */
	public MockParameter(String paramName, String paramValue) {
		mParamName = paramName;
		mParamValue = paramValue;
	}

	public void setParamName(String paramName) {
		mParamName = paramName;
	}

	public String getParamName() {
		return mParamName;
	}

	public void setParamValue(String paramValue) {
		mParamValue = paramValue;
	}

	public String getParamValue() {
		return mParamValue;
	}
}
