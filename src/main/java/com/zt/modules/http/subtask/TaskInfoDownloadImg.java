/*
 * Downloads one image over HttpURLConnection and hands the decoded Bitmap, or an error code,
 * straight to a listener. It bypasses the string result path of TaskInfo: returnSuccess and
 * returnFailed are empty and subExecute reports itself. Each run makes at most one listener call.
 */
package com.zt.modules.http.subtask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zt.modules.http.TaskInfo;
import com.welvilin.server.http.ServerSetting;
import com.welvilin.util.Print;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class TaskInfoDownloadImg extends TaskInfo {
	private INotifyImageListener mINotifyImageListener = null;
	
	public interface INotifyImageListener{
		void onNotifyImageOK(Bitmap bitmap);
		void onNotifyImageFailed(int errorCode);
	}
	
	public TaskInfoDownloadImg(String urlStr, INotifyImageListener iNotifyImageListener){
		Print.d(TAG,"TaskInfo()");
		mUrlStr = ServerSetting.resolve(urlStr);
		mINotifyImageListener = iNotifyImageListener;
	}
	
	@Override
	protected void returnSuccess(String str) throws JSONException {
		
	}

	@Override
	protected void returnFailed(int errorCode) {
		
	}

	@Override
	protected void subExecute() {
		int errorCode = 0;
		
		
		try {
			Print.d(TAG, "mUrlStr = " + mUrlStr);
			URL img_url = new URL(mUrlStr);
			HttpURLConnection hURLConnection = (HttpURLConnection) img_url.openConnection();
			// 30 seconds for the connect and for each read.
			hURLConnection.setConnectTimeout(30000);
			hURLConnection.setReadTimeout(30000);
			hURLConnection.setDoInput(true);
			hURLConnection.connect();
			InputStream is = hURLConnection.getInputStream();  
			BufferedInputStream bis = new BufferedInputStream(is);
			Bitmap bitmap = BitmapFactory.decodeStream(bis, null, null);
			bis.close();
			is.close();
			Print.d(TAG,"####get bitmap ok");
			// A stream that BitmapFactory cannot decode gives a null bitmap, which falls through
			// to onNotifyImageFailed with code 0.
			if(mINotifyImageListener != null && bitmap != null){
				mINotifyImageListener.onNotifyImageOK(bitmap);
				return;
			}
		} catch (ConnectTimeoutException e) {
			errorCode = 105;
			e.printStackTrace();
		} catch (IOException e) {
			errorCode = 101;
			e.printStackTrace();
		}
		
		if(mINotifyImageListener != null){
			mINotifyImageListener.onNotifyImageFailed(errorCode);
		}
	}
}
