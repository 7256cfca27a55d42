/*
 * Lets an activity obtain a picture from the camera or from a gallery chooser, then decodes the
 * chosen file into a Bitmap, optionally scaled. showImportImageDialog offers both choices through
 * an UpdateSexDialog. The camera choice records a timestamped .jpg path in the static mImagePath
 * and starts a capture intent with request code 2. The gallery choice starts a chooser with
 * request code 1. The host activity then passes its result to getBitmap, which decodes the path
 * with mImageMaxSize and caches the bitmap in mBitmap.
 */
package com.welvilin.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.welvilin.R;
import com.welvilin.dialog.UpdateSexDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class ImportImgUtil implements DialogInterface.OnClickListener {

	private Activity mActivity;

	/**
	 * Built from the generated capture file path each time the camera option is picked.
	 */
	private Uri mCaptureUri;// 拍照的uri
	/**
	 * Set to true whenever the dialog is shown, whichever option the user then picks; callers can
	 * reset it through setSelectPicture.
	 */
	private boolean mIsSelectPicture;

	private Bitmap mBitmap;
	/**
	 * Static, so the latest path is shared by every instance and also by the static getter, and it
	 * outlives any single instance.
	 */
	private static String mImagePath;

	public static String getmImagePath() {
		return mImagePath;
	}

	/**
	 * Target length of the shorter side when decoding; scaling happens only when this is above
	 * zero.
	 */
	private int mImageMaxSize;

	public ImportImgUtil(Activity parentActivity) {
		mActivity = parentActivity;
		// -1 means images are decoded at full size until setImageMaxSize is called with a positive
		// value.
		mImageMaxSize = -1;
	}

	public void showImportImageDialog() {
		String camera = mActivity.getString(R.string.import_photo_camera_text);
		String chooseImage = mActivity
				.getString(R.string.import_photo_select_text);

		// The dialog's first button is the camera and its second is the gallery.
		UpdateSexDialog updateSexDialog = new UpdateSexDialog(mActivity);
		updateSexDialog.setActionListener(new UpdateSexDialog.ActionListener() {

			@Override
			public void doSecond(int select) {
				selectImgFromGallery();
			}

			@Override
			public void doFirst(int select) {

				// The path must be stored before launching, because getBitmap reads it when the
				// result arrives.
				mImagePath = getImageFilePath();
				Intent intent = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				File captureFile = new File(mImagePath);
				mCaptureUri = Uri.fromFile(captureFile);
				// The path travels as the "url" extra, and request code 2 marks this as the camera
				// result.
				intent.putExtra("url", mImagePath);
				mActivity
						.startActivityForResult(intent, 2);
			}
		});
		updateSexDialog.show();
		updateSexDialog.setFirstText(camera);
		updateSexDialog.setSecondText(chooseImage);
		updateSexDialog.setCancelBtnVisible();
		mIsSelectPicture = true;

	}

	/**
	 * requestCode and resultCode are not checked: a non-empty "path" extra in data replaces the
	 * stored path, and otherwise the path from the camera branch is used. Returns null when there
	 * is no path or decoding fails.
	 */
	public Bitmap getBitmap(int requestCode, int resultCode, Intent data) {

		Bitmap bitmap = null;
		if (data != null) {
			String parth = data.getStringExtra("path");
			if (Utils.isExistValue(parth)) {
				mImagePath = parth;
			}
		}
		if (Utils.isExistValue(mImagePath)) {
			bitmap = readImageFile(mImagePath, mImageMaxSize);
			mBitmap = bitmap;
		}
		return bitmap;
	}

	/**
	 * The stream is closed in finally even if decoding throws; a missing file gives null. The
	 * shorter side becomes size and the aspect ratio is kept with integer division: 400x300 at
	 * size 150 takes the else branch, w = 400*150/300 = 200, giving 200x150.
	 */
	public Bitmap readImageFile(String url, int size) {
		Bitmap bitmap;
		Bitmap tempBmap;
		try {
			File file = new File(url);
			FileInputStream fis = new FileInputStream(file);
			try {
				bitmap = BitmapFactory.decodeStream(fis);
			} finally {
				UtilFile.closeQuietly(fis);
			}
			if (bitmap == null) {
				return bitmap;
			}
			if (size > 0) {
				if (bitmap.getHeight() > bitmap.getWidth()) {
					int h = bitmap.getHeight() * size / bitmap.getWidth();
					tempBmap = Bitmap.createScaledBitmap(bitmap, size, h, false);
					bitmap = tempBmap;
				} else {
					int w = bitmap.getWidth() * size / bitmap.getHeight();
					tempBmap = Bitmap.createScaledBitmap(bitmap, w, size, false);
					bitmap = tempBmap;
				}
			}
		} catch (FileNotFoundException e) {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * The caller keeps ownership of the stream; it is not closed here. After the shorter side is
	 * scaled to size, the top-left size x size square is cropped: 400x300 at size 150 scales to
	 * 200x150, then crops 150x150 from (0,0).
	 */
	public Bitmap readImageInputStream(InputStream is, int size) {
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		if (bitmap == null) {
			return bitmap;
		}
		if (size > 0) {
			if (bitmap.getHeight() < bitmap.getWidth()) {
				int w = bitmap.getWidth() * size / bitmap.getHeight();
				bitmap = Bitmap.createScaledBitmap(bitmap, w, size, false);
			} else {
				int h = bitmap.getHeight() * size / bitmap.getWidth();
				bitmap = Bitmap.createScaledBitmap(bitmap, size, h, false);
			}
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, size, size);
		}
		return bitmap;
	}

	/**
	 * Same scale-then-crop as the stream overload, applied to an already decoded bitmap; square
	 * images take the else branch.
	 */
	public Bitmap readImageInputStream(Bitmap bitmap, int size) {
		if (bitmap == null) {
			return bitmap;
		}
		if (size > 0) {
			if (bitmap.getHeight() < bitmap.getWidth()) {
				int w = bitmap.getWidth() * size / bitmap.getHeight();
				bitmap = Bitmap.createScaledBitmap(bitmap, w, size, false);
			} else {
				int h = bitmap.getHeight() * size / bitmap.getWidth();
				bitmap = Bitmap.createScaledBitmap(bitmap, size, h, false);
			}
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, size, size);
		}
		return bitmap;
	}

	/**
	 * Dialog choices arrive through the UpdateSexDialog ActionListener, not through this callback.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	/**
	 * CATEGORY_OPENABLE limits results to content that can be opened as a stream; request code 1
	 * marks the gallery result.
	 */
	public void selectImgFromGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		mActivity.startActivityForResult(Intent.createChooser(intent,
				mActivity.getString(R.string.import_photo)),
				1);
	}

	/**
	 * Builds <external storage>/WelviLinLiCai/images/<currentTimeMillis>.jpg and creates the
	 * folder if needed. If an exception occurs first, the folder path without a file name is
	 * returned.
	 */
	private String getImageFilePath() {
		String path = String.format("%s%s",
				Environment.getExternalStorageDirectory(),
				"/WelviLinLiCai/images/");

		try {
			File dir = new File(path);
			if (!dir.exists())
				dir.mkdirs();

			path = String.format("%s%s.jpg", path,
					System.currentTimeMillis());
		} catch (Exception ex) {
		}

		return path;
	}

	public void changeImageSource() {
	}

	public String getImagePath() {
		return mImagePath;
	}

	public int getImageMaxSize() {
		return mImageMaxSize;
	}

	public void setImageMaxSize(int max) {
		mImageMaxSize = max;
	}

	/**
	 * The bitmap from the last getBitmap(int, int, Intent) call; null before that.
	 */
	public Bitmap getBitmap() {
		return mBitmap;
	}

	public boolean isSelectPicture() {
		return mIsSelectPicture;
	}

	public void setSelectPicture(boolean isSelectPicture) {
		this.mIsSelectPicture = isSelectPicture;
	}

}
