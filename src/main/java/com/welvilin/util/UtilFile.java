/*
 * Static helpers that write bitmaps to files under paths from FilePathConfig, close streams and
 * check external storage. Both save methods create the target directory with mkdir, one level
 * only, and then call saveFileWithPath. That method picks the image format from the file ending
 * and returns the path it wrote, or null on failure.
 */
package com.welvilin.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UtilFile {
	private static final String TAG = UtilFile.class.getSimpleName();
	
	/**
	 * Returns null when external storage isn't mounted, when bitmap is null, or when the picture
	 * directory can't be made. filename is appended to the directory path with no separator added
	 * here.
	 */
	public static String saveFile(Bitmap bitmap, String filename) {
		String name = null;
		if (hasSdcard() && (bitmap!=null)) {
			Print.d(TAG, "Detect have card!");
			File f = new File(FilePathConfig.getMyAppPicturePath());
			if (!f.exists()) {
				f.mkdir();
				Print.d(TAG, " make dir 1");
			}
			// Checked again because mkdir can fail, for example when parent directories are
			// missing.
			if (f.exists()) {
				String fullName = FilePathConfig.getMyAppPicturePath() + filename;
				name = saveFileWithPath(bitmap, fullName);
			}
		} else {
			Print.d(TAG, "Detect not have card!");
		}
		return name;
	}

	public static String saveBitmapAsJPGAuto(Bitmap bitmap){
		String fullName = null;
		if(bitmap != null){
			// The name comes from the current time, and the .jpg ending makes saveFileWithPath
			// write JPEG. Unlike saveFile, this does not check external storage.
			String fName  = Utils.getCurrentTimeName() + ".jpg";
			String dir = FilePathConfig.getMyAppCachePath();

			File f = new File(dir);
			if(!f.exists()){
				f.mkdir();
			}
			if (f.exists()) {
				String filename = dir + fName;
				fullName = saveFileWithPath(bitmap, filename);
			}
		}
		return fullName;
	}

	public static String saveFileWithPath(Bitmap bitmap,String pathAndName){
		String name = null;
		File myCaptureFile = new File(pathAndName);
		// An existing file is deleted first so the new bitmap replaces it.
		if(myCaptureFile.exists()){
			myCaptureFile.delete();
			myCaptureFile = new File(pathAndName);
		}
		BufferedOutputStream bos = null;
		try {
			// The buffer is 8*1024*10 = 81920 bytes.
			bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile),8*1024*10);
			String temp = pathAndName.toLowerCase(); 
			// Endings are matched case-insensitively. For a path ending in none of jpg, jpeg or
			// png, nothing is compressed, yet the empty file stays and its path is still returned.
			if((temp.endsWith("jpg")||temp.endsWith("jpeg"))){
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			}else if(temp.endsWith("png")){
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
			}
			
			bos.flush();
			bos.close();
			name = pathAndName;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			name = null;
		} catch (IOException e){
			e.printStackTrace();
			name = null;
		} catch(NullPointerException e){
			e.printStackTrace();
			name = null;
		} finally {
			// Also runs on the failure paths, where bos may be null or still open.
			closeQuietly(bos);
		}
		return name;
	}
	/** Closes a stream that may be null, printing a failure to close. */
	public static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static boolean hasSdcard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	// 读取文件大小,单位byte
	public static long  getFileSize(String filePath){
		Print.d(TAG, "filePath = "+filePath);
		File file = new File(filePath);
		long size = 0;
		if(file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				// available() gives the bytes readable without blocking, and that count is used as
				// the size. The result is 0 when the file is missing or can't be opened.
				size = fis.available();
				Print.d(TAG, "filePath = "+filePath+"#size = "+size);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(fis);
			}
		} else {
			Print.e(TAG, "file not exist");
		}
		return size;
	}
}
