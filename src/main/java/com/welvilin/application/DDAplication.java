/*
 * On process start, the application records itself as a static singleton and configures the global
 * Universal Image Loader. Every network image URI passes through ServerSetting.resolve before it
 * is fetched. It then starts the push SDK. It also keeps a static list of live activities, filled
 * by addActivity and emptied by removeActivity. exitApplication uses that list to finish every
 * activity before killing the process.
 */
package com.welvilin.application;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.welvilin.server.http.ServerSetting;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DDAplication extends Application {

	/**
	 * Set in onCreate, so callers of getApplication get null before then.
	 */
	private static DDAplication instance;
	/**
	 * Static, so it outlives any single activity; the contains check in addActivity keeps each
	 * activity listed only once.
	 */
	private static List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initImageLoader();
		PushManager.getInstance().initialize(this);
	}

	private void initImageLoader() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Destroying an already initialised loader first means init below applies this
		// configuration even if the loader was set up earlier.
		if (imageLoader.isInited()) {
			imageLoader.destroy();
		}
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra)
							throws IOException {
						// Only network fetches pass through ServerSetting.resolve; the base
						// downloader loads other schemes such as file or assets unchanged.
						return super.getStreamFromNetwork(ServerSetting.resolve(imageUri), extra);
					}
				}).build();
		imageLoader.init(config);
	}

	public static DDAplication getApplication() {
		return instance;
	}

	public List<Activity> getActivityList() {
		return activityList;
	}

	public void addActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** 结束所有界面并退出 */
	public void exitApplication() {
		// Iterates over a copy so the list can change, for example through removeActivity, without
		// breaking the loop.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
		// Kills the process right after asking the activities to finish, so their onDestroy may
		// never run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public String getLocalVersion() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string when the package lookup fails, so AboutActivity then shows only "V".
			return "";
		}
	}
}
