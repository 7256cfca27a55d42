/*
 * Uploads files as a multipart POST: each POST parameter becomes a UTF-8 text part and each file
 * parameter, whose value is a local path, becomes a file part under its name. GET parameters are
 * appended to the url. The read timeout is 25 seconds against 5 for connect, leaving time for
 * large bodies. Only status 200 counts as success; its body is parsed as JSON, sent to the
 * listener and recorded through TaskInfo. Any other status, or an exception mapped to a local
 * code, goes to returnFailed, and the client is shut down in finally on every path.
 */
package com.zt.modules.http.subtask;

import com.zt.modules.http.TaskInfo;
import com.welvilin.server.http.ServerSetting;
import com.welvilin.util.Print;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskInfoUpload extends TaskInfo {
	private INotifyUploadListener mINotifyUploadListener = null;

	public interface INotifyUploadListener{
		void onNotifyPostDataOK(JSONObject jsonObject);
		void onNotifyPostDataFailed(int errorCode);
	}
	
	public TaskInfoUpload(String urlStr, INotifyUploadListener iNotifyUploadListener){
		mUrlStr = ServerSetting.resolve(urlStr);
		mINotifyUploadListener = iNotifyUploadListener;
	}
	
	@Override
	protected void returnSuccess(String str) throws JSONException {
		if (mINotifyUploadListener != null) {
			JSONObject jsonObject = new JSONObject(str);

			mINotifyUploadListener.onNotifyPostDataOK(jsonObject);

			recordResultInfo(jsonObject, str);
		}
	}

	@Override
	protected void returnFailed(int errorCode) {
		if (mINotifyUploadListener != null) {
			mINotifyUploadListener.onNotifyPostDataFailed(errorCode);
		}
	}
	
	@Override
	protected void subExecute() {
		Print.d(TAG, "execute_PATTERN_Upload() 1");
		
		// 0 never reaches the listener, since every failing path below overwrites it.
		int errorCode = 0;
		Print.d(TAG, "execute_PATTERN_Upload() 2");
		HttpClient httpClient = null;
		
		try {
			String url = addGETUrlParameters(mUrlStr,mGetParameters);
			HttpPost httppost = new HttpPost(url);  
			MultipartEntity mEntity = new MultipartEntity();  
			// With no text and no file parts the entity is sent empty.
			if((mPostParameters != null && !mPostParameters.isEmpty())){
				for (NameValuePair _param : mPostParameters) {  
					mEntity.addPart(_param.getName(),new StringBody(_param.getValue(), Charset.forName("UTF-8")));  
				}
			}
			Print.d(TAG, "execute_PATTERN_GET2() 3");
			if(mFileParameters != null && mFileParameters.size() > 0){
				for (NameValuePair _param : mFileParameters) {  
					// Each value is a file path; FileBody opens the file only when the entity is
					// written during execute, so a missing file shows up as an IOException, code
					// 101.
					mEntity.addPart(_param.getName(), new FileBody(new File(_param.getValue())));  
				}  		
			}
			httppost.setEntity(mEntity);
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(httpParameters, 25000);
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			Print.d(TAG, "execute_PATTERN_GET2() 4");
			httpClient = new DefaultHttpClient(httpParameters);  
			HttpResponse httpResponse;  
			httpResponse = httpClient.execute(httppost);  
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			Print.d(TAG, "execute_PATTERN_GET2() 5 stateCode = " + statusCode);
			if (statusCode == HttpStatus.SC_OK) {  
				// The result into string  
				String str = EntityUtils.toString(httpResponse.getEntity());  
				// A body that is not a JSON object throws JSONException here and is reported as
				// 102.
				returnSuccess(str);
				return;
			}  else { 
				errorCode = statusCode;
				Print.e(TAG, "net error " + errorCode);
				// Ends the request without reading the error body, before finally shuts the client
				// down.
				httppost.abort();
			}  
			
		} catch (UnsupportedEncodingException e) {
			errorCode = 107;
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {  
			errorCode = 105;
			e.printStackTrace();  
		} catch (ClientProtocolException e) {  
			errorCode = 106;
			e.printStackTrace();  
		} catch (IOException e) {  
			errorCode = 101;
			e.printStackTrace();  
		} catch (JSONException e) {  
			errorCode = 102;
			e.printStackTrace();  
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		
		returnFailed(errorCode);
	}
}
