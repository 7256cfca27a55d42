/*
 * Base class for one network request. Callers fill GET, POST and file parameters through the
 * chainable add methods, then call executeBackground. In mock mode, a locally stored answer is
 * passed straight to returnSuccess. Otherwise the subclass's subExecute performs the real request,
 * and in debug mode a curl-like line is logged first. Subclasses report through returnSuccess or
 * returnFailed and may call recordResultInfo. That method saves the answers the static record
 * listener accepts, and this one listener is shared by every task.
 */
package com.zt.modules.http;

import com.zt.modules.http.mock_debug.MockParameter;
import com.zt.modules.http.mock_debug.UrlsDataControl;
import com.zt.modules.http.subtask.IRecordListener;
import com.welvilin.util.Print;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求任务基类。
 * @Description: 网络请求任务基类。
 * @title: TaskInfo.java
 */
public abstract class TaskInfo {

	protected static String TAG = TaskInfo.class.getSimpleName();

	// Log tag of this task only.
	private String mTag = TAG;

	/**
	 * Timeouts are in milliseconds: 5000 for page, socket and connect, and 30000 for icons.
	 */
	protected final int FIVE_SECONDS = 5 * 1000;
	protected final int HALF_MINUTE = 30 * 1000;

	protected final int PAGE_CONNECT_TIMEOUT = FIVE_SECONDS;
	protected final int PAGE_READ_TIMEOUT = FIVE_SECONDS;
	protected final int ICON_CONNECT_TIMEOUT = HALF_MINUTE;
	protected final int ICON_READ_TIMEOUT = HALF_MINUTE;

	protected final int SOCKET_TIMEOUT = FIVE_SECONDS;
	protected final int CONNECT_TIMEOUT = FIVE_SECONDS;
	
	/**
	 * Each parameter list stays null until its first add call, and a null list means there are no
	 * parameters of that kind.
	 */
	protected String mUrlStr = null;
	protected List<NameValuePair> mGetParameters = null;
	protected List<NameValuePair> mPostParameters = null;
	protected List<NameValuePair> mFileParameters = null;
	
	// 用于获取模拟或记录数据。
	private UrlsDataControl mUrlsDataControl = new UrlsDataControl();
	
	// 决定是否保存返回数据的监听。
	protected static IRecordListener sIRecordListener = null;
	
	
	/**
	 * The field is static, so the new listener applies to all tasks, including ones that already
	 * exist.
	 */
	public static void setIRecordListener(IRecordListener iRecordListener){
		sIRecordListener = iRecordListener;
	}
	
	public static void clearIRecordListener(){
		sIRecordListener = null;
	}
	
	/**
	 * Sets the log tag of this task; other tasks are not affected.
	 */
	public void setTag(String tag)
	{
		// The tag is rebuilt from TAG on each call, so a second call replaces the suffix instead
		// of chaining it. For example, setTag("login") gives "TaskInfo->login".
		mTag = TAG + "->" + tag;
	}

	/**
	 * 添加请求字段
	 */
	public TaskInfo addNameValuePairGet(NameValuePair object) {
		// The list is created lazily. Duplicates are kept in insertion order, and the method
		// returns this so calls can be chained.
		if (mGetParameters == null)
			mGetParameters = new ArrayList<NameValuePair>();
		mGetParameters.add(object);
		return this;
	}

	public TaskInfo addNameValuePairPost(NameValuePair object) {
		if (mPostParameters == null)
			mPostParameters = new ArrayList<NameValuePair>();
		mPostParameters.add(object);
		return this;
	}

	public TaskInfo addNameValuePairUpload(NameValuePair object) {
		if (mFileParameters == null)
			mFileParameters = new ArrayList<NameValuePair>();
		mFileParameters.add(object);
		return this;
	}

	/**
	 * 提交网络，执行操作。
	 */
	public void executeBackground(){
		// Mock mode tries local data first. File parameters are not passed to executeLocal.
		if (mUrlsDataControl.isMockNetWork()) {
			// 如果是模拟网络环境，直接返回本地读取的数据
			String localInfo = mUrlsDataControl.executeLocal(mUrlStr, mGetParameters, mPostParameters);
			// If there is no local answer, or returnSuccess throws JSONException, execution falls
			// through to the real request.
			if (localInfo!=null) {
				try {
					returnSuccess(localInfo);
					// Returning here keeps a mock answer from also triggering subExecute.
					return;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else {
			// 调试模式下打印请求信息
			if (Print.DEBUG)
				printUrlInfo(mUrlStr, mGetParameters,mPostParameters,mFileParameters);
		}
		
		// 最终执行请求操作。
		subExecute();
	}
	
	/**
	 * 保存返回的数据信息，用于模拟后台数据。Only answers the record listener accepts are kept; its
	 * JSON errors are logged, as the answer was already reported.
	 * @param jsonObject 返回的数据
	 * @param resultInfo 返回的数据内容
	 */
	protected void recordResultInfo(JSONObject jsonObject, String resultInfo){
		try {
			// A missing listener, a false answer, or a JSONException from the listener all skip
			// saving.
			if (sIRecordListener == null || !sIRecordListener.isRecordInfo(jsonObject)) {
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// 判断是否打开模拟后台数据
		if (mUrlsDataControl.isMockNetWork()) {
			mUrlsDataControl.recordResultInfo(resultInfo);
		}
	}

	/**
	 * 子类重写，主要用于处理返回数据的回调操作。
	 * @param returnJson
	 * @throws JSONException
	 */
	protected abstract void returnSuccess(String returnJson)
			throws JSONException;

	/**
	 * 子类重写，主要用于处理失败回调。
	 * @param errCodes
	 */
	protected abstract void returnFailed(int errCodes);

	/**
	 * 子类重写，主要用于真正去请求网络操作。
	 */
	protected abstract void subExecute();

	protected String addGETUrlParameters(String urlStr, List<NameValuePair> GETParameters)
			throws UnsupportedEncodingException {
		if (GETParameters != null) {
			if (!urlStr.endsWith("?")) {
				urlStr += "?";
			}

			StringBuilder urlBuilder = new StringBuilder(urlStr);
			for (int i = 0; i < GETParameters.size(); i++) {
				urlBuilder.append(GETParameters.get(i).getName()).append("=")
						.append(URLEncoder.encode(GETParameters.get(i).getValue(), "UTF-8")).append('&');
			}
			// This drops the trailing '&'. With an empty but non-null list nothing was appended,
			// so it removes the final '?' instead.
			urlBuilder.deleteCharAt(urlBuilder.length() - 1);
			urlStr = urlBuilder.toString();
		}

		return urlStr;
	}

	/**
	 * Returns true when some pair's name exactly equals parm, case-sensitively. A null list, or a
	 * null or empty parm, gives false.
	 */
	protected boolean checkHaveParam(String parm, List<NameValuePair> parameters) {
		boolean haveParam = false;
		if (parameters == null || parm==null || parm.equals("")) {
			return haveParam;
		}
		
		Iterator<NameValuePair> iterator = parameters.iterator();
		while (iterator.hasNext()) {
			NameValuePair item = iterator.next();
			if (parm.equals(item.getName())) {
				haveParam = true;
				break;
			}
		}
		
		return haveParam;
	}
	
	/***
	 * Debug模式下，打印请求的url及其内容。
	 * 
	 * @param urlStr
	 * @param GETParameters
	 */
	protected void printUrlInfo(String urlStr,List<NameValuePair> GETParameters, List<NameValuePair> POSTParameters,List<NameValuePair> FileParameters) {
		// Values are logged raw here, unlike addGETUrlParameters, which encodes them.
		String curl = urlStr;
		// GET输出
		if (GETParameters != null && GETParameters.size()>0) {
			if (!urlStr.endsWith("?")) {
				curl = curl + "?";
			}

			// 获取参数
			curl = curl + addValuePair(GETParameters);
		}

		// POST输出
		if (POSTParameters != null && POSTParameters.size()>0) {
			// With POST pairs the line reads: curl -d "a=1&b=2" url, with "--file" and the file
			// pairs placed after the URL.
			String postCurl = "\"";
			postCurl = postCurl + addValuePair(POSTParameters);
			postCurl = postCurl + "\" ";
			postCurl = postCurl + curl;

			// 文件上传输出
			if (FileParameters != null && FileParameters.size()>0) {
				postCurl = postCurl + "  --file " + addValuePair(FileParameters);
			}
			Print.d(mTag, "curl -d " + postCurl);
			
		}else {
			// Without POST pairs, any file pairs follow the URL in a plain curl line.
			if (FileParameters != null && FileParameters.size()>0) {
				curl = curl + "  --file " + addValuePair(FileParameters);
			}
			Print.d(mTag, "curl " + curl);
		}
	}
	
	/**
	 * 生产参数。
	 * 
	 * @param parameters
	 * @return
	 */
	protected String addValuePair(List<NameValuePair> parameters){
		// Joins pairs as name=value separated by '&' and logs each pair as it goes. For example,
		// a=1 and b=2 give "a=1&b=2", and an empty list gives "".
		String str = "";
		ArrayList<MockParameter> list = new ArrayList<MockParameter>();
		for (NameValuePair item : parameters) {
			Print.d(mTag, "参数:" + item.getName() + "=" + item.getValue());
			str = str + item.getName() + "=" + item.getValue() + "&";
			list.add(new MockParameter(""+item.getName(), ""+item.getValue()));
		}
		// The trailing '&' is cut only when at least one pair was added.
		if (str.length()>0) {
			str = str.substring(0, str.length()-1);
		}
		return str;
	}

}
