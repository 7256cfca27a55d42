package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Stand-in for the Sina Weibo SDK: the image of a Weibo message, kept as JPEG bytes. */
public class ImageObject extends BaseMediaObject {

	public byte[] imageData;

	public void setImageObject(Bitmap bitmap) {
		if (bitmap == null) {
			imageData = null;
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		imageData = out.toByteArray();
	}

	@Override
	public boolean checkArgs() {
		return imageData != null;
	}
}
