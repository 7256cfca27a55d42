package com.zt.modules.http.subtask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The GET, POST and upload tasks check this through sIRecordListener and save a response for
 * replay only when it returns true.
 */
public interface IRecordListener {
	/**
	 * 是否需要记录url info
	 * @param jsonObject 当前的JSONObject对象
	 * @throws JSONException
	 */
	boolean isRecordInfo(JSONObject jsonObject) throws JSONException;
}
