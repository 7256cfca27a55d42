/*
 * Runs a GET request with Apache HttpClient and delivers the body, parsed as a JSON object, to a
 * listener. subExecute, synchronized on the task, appends the GET parameters to the url, sends the
 * request with 5-second connect and read timeouts and reads the whole body. returnSuccess then
 * parses it, notifies the listener and records the result through TaskInfo. Failures become
 * numeric codes passed to returnFailed; the status code is not checked, so the body of any status
 * is parsed.
 */
package com.zt.modules.http.subtask;

import com.zt.modules.http.TaskInfo;
import com.welvilin.server.http.ServerSetting;
import com.welvilin.util.Print;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskInfoGet extends TaskInfo {
	private INotifyGETListener mINotifyGETListener = null;

	public interface INotifyGETListener{
		void onNotifyGetDataOK(JSONObject jsonObject);
		void onNotifyGetDataFailed(int errorCode);
	}
	
	public TaskInfoGet(String urlStr, INotifyGETListener iNotifyGETListener){
		mUrlStr = ServerSetting.resolve(urlStr);
		mINotifyGETListener = iNotifyGETListener;
	}

	// override this method to execute task
	@Override
	protected synchronized void subExecute() {
		execute_PATTERN_GET();
	}
	
	@Override
	protected void returnSuccess(String str) throws JSONException {
		Print.d(TAG, "execute_PATTERN_GET_Step2() ## str = " + str + "\n");
		
		if (mINotifyGETListener != null) {
			// With no listener the body is neither parsed nor recorded.
			JSONObject jsonObject = new JSONObject(str);

			mINotifyGETListener.onNotifyGetDataOK(jsonObject);

			recordResultInfo(jsonObject, str);
		}
	}

	@Override
	protected void returnFailed(int errorCode) {
		if (mINotifyGETListener != null) {
			mINotifyGETListener.onNotifyGetDataFailed(errorCode);
		}
	}
	
	private void execute_PATTERN_GET() {
		Print.d(TAG, "execute_PATTERN_GET() ");
		// 103 is reported only when a ConnectException reaches this method; the empty catch below
		// keeps that code and logs nothing.
		int errorCode = 103;
		
		try {
			String url = addGETUrlParameters(mUrlStr,mGetParameters);
			
			execute_PATTERN_GET_Step2(url);
			return;
		} catch (ConnectException e) {
			
		}catch (UnsupportedEncodingException e) {
			errorCode = 107;
			e.printStackTrace();
		}
		
		returnFailed(errorCode);
	}

	private void execute_PATTERN_GET_Step2(String url) throws ConnectException {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(httpParameters, 5000);
		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);  
        HttpResponse httpResponse;  
        int errorCode; 

        StringBuilder str = new StringBuilder();
        
		Print.d(TAG, "execute_PATTERN_GET_Step2() url = " + url);
		HttpGet httpget = new HttpGet(url);
		try {
			httpResponse = httpClient.execute(httpget);
			String line;

			// Uses the platform default charset and joins lines with no separator, so line breaks
			// in the body are dropped before JSON parsing.
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()), 81920);
			line = bufferedReader.readLine();
			while (line != null) {
				str.append(line);
				line = bufferedReader.readLine();
			}
			bufferedReader.close();
			// Called inside the try, so a JSONException from parsing the body is reported as 102.
			returnSuccess(str.toString());
			return;
		} catch (IllegalStateException e) {
			errorCode = 104;
			e.printStackTrace();
		} catch (IOException e) {
			errorCode = 101;
			e.printStackTrace();
		}catch (JSONException e) {
			errorCode = 102;
			e.printStackTrace();
		} finally {
			// Runs on success too, after returnSuccess has already notified the listener.
			httpClient.getConnectionManager().shutdown();
		}

		Print.d(TAG, "execute_PATTERN_GET() 333");
		returnFailed(errorCode);
	}
}
