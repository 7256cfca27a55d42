/*
 * Drives the settings screen: it shows the app version and the size of the "dandanlicai" cache
 * folder, clears that folder, logs the user out and toggles the gesture lock. The update check
 * compares the installed version with a version name read from the "version" preferences. When the
 * user confirms, the APK is downloaded on a worker thread that posts progress codes to mHandler on
 * the main thread. After the download, the package is installed only if its signatures match this
 * app. The gesture checkbox and its confirm dialog share the "gestureIsOpenKey" flag in
 * StaticClass.FILENAME, and they also set GestureActivity's status.
 */
package com.welvilin.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.application.DDAplication;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.broadcast.AboutActivity;
import com.welvilin.broadcast.SuggestActivity;
import com.welvilin.common.StaticClass;
import com.welvilin.dialog.FindPassDialog;
import com.welvilin.dialog.MyProgressDialog;
import com.welvilin.gesturelock.GestureActivity;
import com.welvilin.login.Login_Activity;
import com.welvilin.login.Welcome_Activity;
import com.welvilin.server.http.ServerSetting;
import com.welvilin.util.UtilFile;
import com.welvilin.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 设置界面
 * 
 */
public class SettingActivity extends BaseAcitivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Shows the formatted size of the external-storage "dandanlicai" folder; setCacheSize rewrites
	 * it at startup and after every clear.
	 */
	private TextView sizeText;
	/**
	 * Last download percentage, written by the download thread and read by mHandler on message 2;
	 * being static, it is one value for every instance.
	 */
	private static int index1;
	/**
	 * Bytes received in the current download; downFile resets it to 0 before starting the thread
	 * so a second download starts its percentage from zero.
	 */
	private int hasRead;
	/**
	 * Progress dialog built once in onCreate and reused by each download; mHandler dismisses it on
	 * message 0 (failure) or 1 (done).
	 */
	public MyProgressDialog pBar;
	private CheckBox checkGesture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_set);

		pBar = new MyProgressDialog(this);
		pBar.setCanceledOnTouchOutside(false);

		// 检查更新
		findViewById(R.id.check_update_view).setOnClickListener(this);
		// 清理缓存
		findViewById(R.id.clear_cache).setOnClickListener(this);
		// 关于我们
		findViewById(R.id.about_welvilin).setOnClickListener(this);
		// 退出
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.loggout_view).setOnClickListener(this);
		// 反馈
		findViewById(R.id.reply_view).setOnClickListener(this);
		TextView versionText = (TextView) findViewById(R.id.version_text);
		sizeText = (TextView) findViewById(R.id.size_text);
		String versionName = DDAplication.getApplication().getLocalVersion();
		versionText.setText(String.format("V%s", versionName));
		// 设置缓存大小
		setCacheSize();
		checkGesture = (CheckBox) findViewById(R.id.check_gesture);
		SharedPreferences preferences = getSharedPreferences(
				StaticClass.FILENAME, 0);
		boolean isOpenGesture = preferences.getBoolean("gestureIsOpenKey",
				false);
		checkGesture.setChecked(isOpenGesture);
		// The listener is attached only after setChecked, so restoring the saved state does not
		// fire onCheckedChanged; otherwise a saved true would pop the confirm dialog and a saved
		// false would wipe the stored gesture on every open.
		checkGesture.setOnCheckedChangeListener(this);
	}

	/**
	 * Measures the folder through Utils and formats the result; any exception is only printed, and
	 * the label then keeps its previous text.
	 */
	private void setCacheSize() {
		String url = String.format("%s/%s", Environment
				.getExternalStorageDirectory().getPath(), "dandanlicai");
		File file = new File(url);
		try {
			sizeText.setText(Utils.FormetFileSize(Utils.getFileSizes(file)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.check_update_view) {
			String oldVersionName = DDAplication.getApplication()
					.getLocalVersion();
			SharedPreferences preferences = getSharedPreferences("version",
					MODE_PRIVATE);
			// An absent key yields "", and showing the update dialog then depends only on what
			// Utils.compareVersionName returns for that input.
			String newVersionName = preferences.getString("versionName", "");
			if (Utils.compareVersionName(oldVersionName, newVersionName)) {
				showUpdateDialog(newVersionName);
			} else {
				Toast.makeText(this, "当前为最新版本", Toast.LENGTH_SHORT).show();
			}

		} else if (v.getId() == R.id.clear_cache) {
			FindPassDialog dialog = new FindPassDialog(this, "确定删除缓存？", "",
					"提示");
			dialog.setOkListener(new FindPassDialog.OKListener() {
				@Override
				public void positiveAction() {
					clearCache();
				}

				@Override
				public void negativeAction() {

				}
			});
			dialog.show();
			dialog.setTitleText("提示");
			dialog.setTitle("提示");
			// 删除缓存文件
		} else if (v.getId() == R.id.about_welvilin) {
			// 跳到关于我们页面
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.back_btn) {
			finish();
		} else if (v.getId() == R.id.loggout_view) {
			// 注销
			FindPassDialog dialog = new FindPassDialog(this, "确定要注销吗？", "", "提示");
			dialog.setOkListener(new FindPassDialog.OKListener() {
				@Override
				public void positiveAction() {
					// 注销清除本地账号密码
					SharedPreferences preferences = getSharedPreferences("userNameFile",
							MODE_PRIVATE);
					// The saved username is read before clearLoginData runs and is then passed to
					// Login_Activity as the "name" extra.
					String name = preferences.getString("username", "");
					Utils.clearLoginData(SettingActivity.this);
					Welcome_Activity.setKindList(null);
					// The loop bound is size() - 1, so the last entry in the list is skipped; with
					// 3 activities only indices 0 and 1 are finished, and this activity ends
					// itself through finish() below.
					for (int i = 0; i < DDAplication.getApplication()
							.getActivityList().size() - 1; i++) {
						((BaseAcitivity) DDAplication.getApplication()
								.getActivityList().get(i)).finish();
					}
					Intent intent = new Intent(SettingActivity.this,
							Login_Activity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("name", name);
					startActivity(intent);
					finish();
				}

				@Override
				public void negativeAction() {

				}
			});
			dialog.show();
			dialog.setTitleText("提示");
			dialog.setTitle("提示");
		} else if (v.getId() == R.id.reply_view) {
			// 反馈
			Intent intent = new Intent(this, SuggestActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Deletes only when the folder exists and is a directory, then refreshes the size label either
	 * way.
	 */
	public void clearCache() {
		String url = String.format("%s/%s", Environment
				.getExternalStorageDirectory().getPath(), "dandanlicai");
		File cacheFile = new File(url);
		if (cacheFile != null && cacheFile.exists()) {
			if (cacheFile.isDirectory()) {
				clearCacheFolder(cacheFile);
				System.out.println("-----delete");
			}
		}
		System.out.println("-----setCacheSize");
		setCacheSize();
	}

	/**
	 * Works depth first: a subdirectory is emptied before delete() is called on it, because
	 * File.delete fails on a non-empty directory. The count covers files and folders, for example
	 * sub/a.txt plus b.txt gives a.txt, sub, b.txt = 3. The starting directory itself is kept. If
	 * listFiles returns null, the exception is caught and the count so far is returned.
	 */
	private int clearCacheFolder(File dir) {
		int deletedFileNum = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFileNum += clearCacheFolder(child);
					}
					if (child.delete()) {
						deletedFileNum++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFileNum;
	}

	@SuppressLint("ResourceAsColor")
	private void showUpdateDialog(String newVersionName) {
		FindPassDialog dialog = new FindPassDialog(this, String.format(
				"可更新到最新版本:V%s", newVersionName), "", "提示");
		dialog.setOkListener(new FindPassDialog.OKListener() {
			@Override
			public void positiveAction() {
				//更新检查从服务器下载
				String url="http://203.0.113.10:8088/welvilin.apk";
				// Confirming starts the background download; cancelling leaves the dialog with no
				// further action.
				downFile(url);
			}

			@Override
			public void negativeAction() {

			}
		});
		dialog.show();
		dialog.setPositiveColor(R.color.red_color);
		dialog.setPositiveText("立即更新");
		dialog.setTitleText("提示");
		dialog.setTitle("提示");
	}

	/**
	 * Shows the dialog and resets progress on the calling thread before the worker starts. The
	 * worker streams the response into "dandanlicai.apk" at the external-storage root in 1 KB
	 * chunks.
	 */
	public void downFile(final String url) {
		pBar.show();
		hasRead = 0;
		pBar.getProgressBar().setProgress(0);

		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(ServerSetting.resolve(url));
				HttpResponse response;
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					is = entity.getContent();
					if (is != null) {
						File file = new File(
								Environment.getExternalStorageDirectory(),
								"dandanlicai.apk");
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							hasRead = hasRead + ch;
							// hasRead * 100L forces long arithmetic, so the product does not
							// overflow int past about 21 MB; for example 512000 of 2048000 bytes
							// gives 25.
							index1 = (int) (hasRead * 100L / length);
							mHandler.sendEmptyMessage(2);
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// Reached only when the stream finished without an exception; the failure
					// paths send message 0 instead.
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(0);
				} finally {
					// Both streams are closed quietly here whatever happened above, and the
					// client's connections are released.
					UtilFile.closeQuietly(fileOutputStream);
					UtilFile.closeQuietly(is);
					client.getConnectionManager().shutdown();
				}

			}
		}.start();
	}

	/**
	 * Created during activity construction on the main thread, so it binds to the main looper and
	 * its code runs on the UI thread even when the download thread posts to it. Codes: 0 = failed,
	 * 1 = finished, 2 = progress.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				pBar.dismiss();
				break;
			case 1:
				pBar.dismiss();
				break;
			case 2:
				pBar.getProgressBar().setProgress(index1);
				if (index1 >= 99) {

				}
				break;
			}
		}
	};

	void down() {
		// Message 1 is queued before the runnable on the same queue, so the progress dialog is
		// dismissed before update() runs.
		mHandler.sendEmptyMessage(1);
		mHandler.post(new Runnable() {
			public void run() {
				update();
			}
		});
	}

	/**
	 * Runs on the UI thread. A file that fails the signature check is deleted and a toast is
	 * shown; otherwise the package installer is opened on the file Uri.
	 */
	void update() {
		File apkFile = new File(Environment.getExternalStorageDirectory(),
				"dandanlicai.apk");
		if (!isSignedLikeThisApp(apkFile)) {
			apkFile.delete();
			Toast.makeText(this, "更新包校验失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(
				Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Returns true only if the archive parses, declares this app's package name, carries at least
	 * one signature, and its signature array equals the installed one element by element. If this
	 * package's info is not found, it returns false.
	 */
	private boolean isSignedLikeThisApp(File apkFile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(),
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return archive != null
					&& getPackageName().equals(archive.packageName)
					&& archive.signatures != null
					&& archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}


	/*************************** 手势密码 *****************************************/

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Unchecking clears the flag, stores an empty gesture and ends the verify status.
		if (isChecked) {
			// Checking saves nothing yet; the flag is written only when the user confirms in the
			// dialog.
			showConfirmDialog();
		} else {
			SharedPreferences.Editor editor = getSharedPreferences(
					StaticClass.FILENAME, 0).edit();
			editor.putBoolean("gestureIsOpenKey", false);
			editor.commit();
			SharedPreferences preferences = getSharedPreferences(
					"gesture_file", 0);
			preferences.edit().putString("gesture", "").commit();
			GestureActivity.setStatus(0);
		}
	}

	/**
	 * The dialog cannot be cancelled, so one of the two actions always runs. Cancelling resets the
	 * checkbox from the saved flag; if that flag is false, setChecked(false) fires
	 * onCheckedChanged and takes the unchecking branch.
	 */
	private void showConfirmDialog() {
		FindPassDialog dialog = new FindPassDialog(this, "确定设置手势密码吗？", "",
				"提示");
		dialog.setCancelable(false);
		dialog.setOkListener(new FindPassDialog.OKListener() {
			@Override
			public void positiveAction() {
				SharedPreferences.Editor editor = getSharedPreferences(
						StaticClass.FILENAME, 0).edit();
				// The flag is set to true before the user has drawn any gesture, and
				// GestureActivity is opened afterwards to record one.
				editor.putBoolean("gestureIsOpenKey", true);
				editor.commit();
				GestureActivity.setStatus(1);
				Intent intent = new Intent(SettingActivity.this,
						GestureActivity.class);
				intent.putExtra("note", "设置手势密码");
				startActivity(intent);
			}

			@Override
			public void negativeAction() {
				boolean gestureState = getSharedPreferences(
						StaticClass.FILENAME, 0).getBoolean(
						"gestureIsOpenKey", false);
				checkGesture.setChecked(gestureState);
			}
		});
		dialog.show();
		dialog.setTitleText("提示");
		dialog.setTitle("提示");
	}
}
