/*
 * Routes a server reply to callbacks from inside the constructor: a null object, or a
 * JSONException thrown by onRetData, yields ERROR_JSON_EXCEPTION, and a state other than "success"
 * yields ERR_UNKNOWING. The callbacks run before subclass field initializers and constructor
 * bodies.
 */
package com.welvilin.server.json;

import com.zt.modules.http.ErrNetCodes;

import org.json.JSONException;
import org.json.JSONObject;

/** 按 state 分发服务器返回：success → onRetData(整个对象)，否则 onRetError */
public abstract class ParseJson {

	public ParseJson(JSONObject jsonObj) {
		if (jsonObj == null) {
			onRetError(ErrNetCodes.ERROR_JSON_EXCEPTION);
			return;
		}
		if ("success".equals(jsonObj.optString("state"))) {
			try {
				onRetData(jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
				onRetError(ErrNetCodes.ERROR_JSON_EXCEPTION);
			}
		} else {
			onRetError(ErrNetCodes.ERR_UNKNOWING);
		}
	}

	protected abstract void onRetData(JSONObject retData) throws JSONException;

	protected abstract void onRetError(int errorCode);
}
