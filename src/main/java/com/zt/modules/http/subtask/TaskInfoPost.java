/*
 * Sends a form POST, with GET parameters appended to the url and POST parameters as a UTF-8
 * url-encoded body, and gives the JSON response to a listener. The client is created with 5-second
 * connect and read timeouts and shut down in a finally block on every path. Only status 200 counts
 * as success; returnSuccess then parses the body, notifies the listener and records the result.
 * Any other status is passed on as the error code itself, so a code such as 404 shares one number
 * space with the local exception codes 101 to 107.
 */
package com.zt.modules.http.subtask;

import com.zt.modules.http.TaskInfo;
import com.welvilin.server.http.ServerSetting;
import com.welvilin.util.Print;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskInfoPost extends TaskInfo {
	private INotifyPostListener mINotifyPostListener = null;

	public interface INotifyPostListener{
		void onNotifyPostDataOK(JSONObject jsonObject);
		void onNotifyPostDataFailed(int errorCode);
	}
	
	public TaskInfoPost(String urlStr, INotifyPostListener iNotifyPostListener){
		mUrlStr = ServerSetting.resolve(urlStr);
		mINotifyPostListener = iNotifyPostListener;
	}
	
	@Override
	protected void returnSuccess(String str) throws JSONException {
		if (mINotifyPostListener != null) {
			JSONObject jsonObject = new JSONObject(str);

			mINotifyPostListener.onNotifyPostDataOK(jsonObject);

			recordResultInfo(jsonObject, str);
		}
	}

	@Override
	protected void returnFailed(int errorCode) {
		if (mINotifyPostListener != null) {
			mINotifyPostListener.onNotifyPostDataFailed(errorCode);
		}
	}
	
	@Override
	protected void subExecute() {
		Print.d(TAG, "mUrlStr = #" + mUrlStr + "#");
		int errorCode;
		HttpClient httpClient = null;
		
		try {
			String url = addGETUrlParameters(mUrlStr,mGetParameters);
			HttpRequestBase pattern_pog =  addPOSTUrlParameters(url,mPostParameters);

			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
	        httpClient = new DefaultHttpClient (httpParameters);  
	        HttpResponse httpResponse;  
	        
	        httpResponse = httpClient.execute(pattern_pog);
	        
	        // 200 reads the body as text; any other status skips the body and becomes the error
	        // code.
	        int statusCode =  httpResponse.getStatusLine().getStatusCode();
	        //request successful
			if (statusCode == HttpStatus.SC_OK) {  
	            //The result into string  
	            String str = EntityUtils.toString(httpResponse.getEntity());  
	            // A body that is not a JSON object throws JSONException here and is reported as
	            // 102.
	            returnSuccess(str);
	            return;
	        } else {  
	        	errorCode =  statusCode;
	        	Print.e(TAG, "net error " + errorCode);
	        }  
		} catch (UnsupportedEncodingException e) {
			errorCode = 107;
			e.printStackTrace();
		}catch (ConnectTimeoutException e) {
			errorCode = 105;
			e.printStackTrace();
		}catch (ClientProtocolException e) {
			errorCode = 106;
			e.printStackTrace();
		}catch (IOException e) {
			errorCode = 101;
			e.printStackTrace();
		}catch (JSONException e) {
			errorCode = 102;
			e.printStackTrace();
		} finally {
			// Still null when the failure came before the client was built, for example an
			// encoding error while building the body.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
        // Reached only on failure; every path to here has set errorCode.
        returnFailed(errorCode);
	}
	
	
	/**
	 * add url parameters for POST method
	 * @param url please must be formatted
	 * @throws UnsupportedEncodingException 
	 */
	protected HttpRequestBase addPOSTUrlParameters(String url ,List<NameValuePair> postParameters) throws UnsupportedEncodingException {
		HttpRequestBase pattern_post = new HttpPost(url);
		// A null list yields a POST with no body.
		if(postParameters != null){
			((HttpPost)pattern_post).setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
			for (NameValuePair nameValuePair : postParameters) {
				Print.d(TAG,nameValuePair.getName() + " : " + nameValuePair.getValue());
			}
			return pattern_post;
		}else{
			return pattern_post;
		}
	}

}
