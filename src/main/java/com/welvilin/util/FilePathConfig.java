/*
 * Builds absolute folder paths under external storage when the class is loaded. Each getter
 * creates its folder with mkdirs on first use and logs an error if the folder still does not
 * exist. It sets its flag to true either way, so later calls neither retry nor check again and
 * simply return the path. getMyAppCachePath4ImageLoader instead returns only the relative cache
 * fragment, without the storage root.
 */
package com.welvilin.util;

import android.os.Environment;

import java.io.File;

/** 应用程序所适用的各个文件夹的绝对路径配置类 */
public class FilePathConfig {
	private static final String TAG = FilePathConfig.class.getSimpleName();

	/** SDCARD路径 */
	private static String getSDCardRootPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 应用图片路径 */
	private static boolean sIsAppPicturePathExist = false;
	/**
	 * Fixed at class load, so a storage root that changes later is not picked up.
	 */
	private static final String APP_PICTURE_PATH = getSDCardRootPath() + "/WelviLinLiCai/Pictures/";

	/** 应用图片路径 */
	public static String getMyAppPicturePath() {
		if (!sIsAppPicturePathExist) {
			File file = new File(APP_PICTURE_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			if (!file.exists()) {
				Print.e(TAG, "cannot make dir " + APP_PICTURE_PATH);
			}
			// Set even when mkdirs failed, so a failed creation is reported only once.
			sIsAppPicturePathExist = true;
		}
		return APP_PICTURE_PATH;
	}

	/** 系统图片路径 */
	private static boolean mIsSysPicturePathExist = false;
	private static final String SYS_PICTURE_PATH = getSDCardRootPath() + "/Pictures/";

	/** 系统图片路径 */
	public static String getSysPicturePath() {
		if (!mIsSysPicturePathExist) {
			File file = new File(SYS_PICTURE_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			if (!file.exists()) {
				Print.e(TAG, "cannot make dir " + SYS_PICTURE_PATH);
			}
			mIsSysPicturePathExist = true;
		}
		return SYS_PICTURE_PATH;
	}

	/** 应用缓存路径 */
	private static boolean mIsMyAppCachePathExist = false;
	private static final String APP_CACHE_PATH = getSDCardRootPath() + "/WelviLinLiCai/Cache/";

	/** 应用缓存路径 */
	public static String getMyAppCachePath() {
		if (!mIsMyAppCachePathExist) {
			File file = new File(APP_CACHE_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			if (!file.exists()) {
				Print.e(TAG, "cannot make dir " + APP_CACHE_PATH);
			}
			mIsMyAppCachePathExist = true;
		}
		return APP_CACHE_PATH;
	}

	/**
	 * Unlike getMyAppCachePath, this neither creates the folder nor adds the storage root.
	 */
	public static String getMyAppCachePath4ImageLoader() {
		return "/WelviLinLiCai/Cache/";
	}

}
