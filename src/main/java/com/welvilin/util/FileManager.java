/*
 * Returns the WelviLinLiCai/ImageCache/ path under CommonUtil.getRootFilePath(), and both branches
 * of hasSDCard give the same value.
 */
package com.welvilin.util;

public class FileManager {
	/**
	 * 获取保存的地址
	 */
	public static String getSaveFilePath() {
		if (CommonUtil.hasSDCard()) {
			return CommonUtil.getRootFilePath() + "WelviLinLiCai/ImageCache/";
		} else {
			return CommonUtil.getRootFilePath() + "WelviLinLiCai/ImageCache/";
		}
	}

}
