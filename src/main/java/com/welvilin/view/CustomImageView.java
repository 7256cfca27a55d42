/*
 * Shows a remote image in an ImageView, backed by a file cache on external storage. loadImage
 * derives a file name from a digest of the url plus its extension and decodes a cached file on the
 * calling thread. On a miss, DownloadImageTask fetches the file in the background, writes the
 * cache file, decodes it and shows it on the UI thread. Both paths end in setImage, which scales
 * by limitWidth and then applies the overlay from setForeImage. Those two setters affect only
 * images shown after they are called.
 */
package com.welvilin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.welvilin.R;
import com.welvilin.util.UtilNetwork;
import com.welvilin.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CustomImageView extends LinearLayout{
	/**
	 * Target size in px for scaling; 0 leaves bitmaps at their decoded size.
	 */
	private int limitWidth = 0;
	private Context context;
	private ImageView image;
	private ProgressBar progressBar;
	/**
	 * Cache directory, fixed from the external storage path when the view is constructed.
	 */
	private String cache       =   String.format("%s/dandanlicai/images", Environment.getExternalStorageDirectory().getPath());
	/**
	 * Set on each loadImage call and read only within that same call.
	 */
	private File file;
	private ImageView foreImage;
	/**
	 * Drawable id applied as the overlay's background after each image is set; 0 means no overlay.
	 */
	private int foreImageId;
	
	public CustomImageView(Context context) {
		this(context,null);
	}
	
	public CustomImageView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.custom_profile_view, this);
		image = (ImageView)view.findViewById(R.id.imageView);
		progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
		foreImage = (ImageView)view.findViewById(R.id.fore_image); 
	}
	
	public void setLimitWidth(int limitWidth){
		this.limitWidth = limitWidth;
	}
	
	public void loadImage(String url){
		int counter = 0;
		System.out.println("---url"+url);
		// A null url and the text "null" both show the app icon placeholder and hide the spinner.
		if(url == null || url.equals("null")){
			image.setBackgroundResource(R.drawable.icon_app);
			progressBar.setVisibility(View.GONE);
			return;
		}
		// Without network the placeholder is shown even when a cached copy exists, because this
		// check comes before the cache lookup.
		if("".equals(url)||!UtilNetwork.isNetworkAvailable(context)){
			image.setBackgroundResource(R.drawable.icon_app);
			progressBar.setVisibility(View.GONE);
			return;
		}
		// Strips the query string so urls that differ only in parameters share one cache file,
		// e.g. a.png?v=2 becomes a.png.
		if(Utils.isExistValue(url)&&url.contains("?")){
			int index = url.indexOf("?");
			url = url.substring(0, index);
		}
		// The url must contain a dot. The file name is the digest followed by everything from the
		// last dot, e.g. .../a.png gives <digest>.png.
		String name = getMD5(url)+url.substring(url.lastIndexOf("."));
		System.out.println((counter++)+"---"+url+"----"+name);
		file = new File(cache, name);
		// Creates the cache directory here, which DownloadImageTask relies on when it opens its
		// output file.
		if(!file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}
		// On a cache hit the file is decoded on the caller's thread. A file that does not decode
		// is only logged and leaves the image unchanged.
		if(file.exists()){
			progressBar.setVisibility(View.GONE);
			try {
				FileInputStream fis = new FileInputStream(file);
				Bitmap bitmap = BitmapFactory.decodeStream(fis);
				if(bitmap == null){
					System.out.println("---------"+url);
					System.out.println("---------"+file.getAbsolutePath());
				}else{
					setImage(bitmap, limitWidth);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			new DownloadImageTask().execute(url);
		}
	}
	
	/**
	 * Unlike the one-argument form, this skips the null and query-string handling. When
	 * isClearCache is true it always downloads again and overwrites the cached file.
	 */
	public void loadImage(String url, boolean isClearCache){
		int counter = 0;
		if("".equals(url)||!UtilNetwork.isNetworkAvailable(context)){
			image.setBackgroundResource(R.drawable.icon_app);
			progressBar.setVisibility(View.GONE);
			return;
		}
		String name = getMD5(url)+url.substring(url.lastIndexOf("."));
		System.out.println((counter++)+"---"+url+"----"+name);
		file = new File(cache, name);
		if(!file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}
		if(isClearCache){
			new DownloadImageTask().execute(url);
		}else{
			if(file.exists()){
				progressBar.setVisibility(View.GONE);
				try {
					FileInputStream fis = new FileInputStream(file);
					Bitmap bitmap = BitmapFactory.decodeStream(fis);
					if(bitmap == null){
						System.out.println("---------"+url);
						System.out.println("---------"+file.getAbsolutePath());
					}else{
						setImage(bitmap, limitWidth);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				new DownloadImageTask().execute(url);
			}
		}
	}
	
	/**
	 * Scales to limitWidth, keeping the aspect ratio with integer math, e.g. 400x300 at limitWidth
	 * 200 becomes 200x150.
	 */
	public void setImage(Bitmap result){
		if(limitWidth > 0){
			int height =  result.getHeight() * limitWidth / result.getWidth();
			result = Bitmap.createScaledBitmap(result, limitWidth, height, false);
		}
		image.setImageBitmap(result);
		if(foreImageId != 0){
			foreImage.setBackgroundResource(foreImageId);
		}
	}
	
	/**
	 * limitWidth turns scaling on, but limitSize sets the size by bounding the longer side, e.g.
	 * 300x600 with limitSize 200 gives 100x200. Callers in this class always pass limitWidth.
	 * Returns the bitmap actually shown.
	 */
	public Bitmap setImage(Bitmap result,int limitSize){
		if(limitWidth > 0){
			if(result.getHeight() > result.getWidth()){
				int width =  result.getWidth() * limitSize / result.getHeight();
				result = Bitmap.createScaledBitmap(result, width, limitSize, false);
			}else{
				int height =  result.getHeight() * limitSize / result.getWidth();
				result = Bitmap.createScaledBitmap(result, limitSize, height, false);
			}
		}
		image.setImageBitmap(result);
		if(foreImageId != 0){
			foreImage.setBackgroundResource(foreImageId);
		}
		return result;
	}
	
	public void setForeImage(int id){
		this.foreImageId = id;
	}
	
	 /**
	  * Returns "" when MD5 is unavailable; the hashed bytes come from the platform default
	  * charset.
	  */
	 public static String getMD5(String val) {
        MessageDigest md5;
        String encriptstr  = "";
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(val.getBytes());
            byte[] m = md5.digest();
            encriptstr = getString(m);
            return encriptstr;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return encriptstr;
        }
    }
	
	/**
	 * Appends each byte as a signed decimal with no separators, e.g. bytes -1 and 16 give "-116".
	 * The result is not hex and its length varies.
	 */
	private static String getString(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            sb.append(b[i]);
        }
        return sb.toString();
	}
	
	//图片异步线程
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        
		protected void onPreExecute() {       
           super.onPreExecute();
        }
        
        /**
         * Writes the whole response to the cache file before decoding it. Any exception returns
         * null, leaving the image unchanged with the progress bar hidden, and drops a cache file
         * that was being written. The file is this task's own, not the shared field.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap icon = null;
            File file = null;
            FileOutputStream fos = null;
            try {
            	String name = getMD5(urldisplay)+urldisplay.substring(urldisplay.lastIndexOf("."));
    			file = new File(cache, name);
        	    InputStream is = new URL(com.welvilin.server.http.ServerSetting.resolve(urldisplay)).openConnection().getInputStream();
        	    fos = new FileOutputStream(file);
        	    byte[] buffer = new byte[1024];
        	    int len = 0;
        	    while((len=is.read(buffer))!=-1){
        		    fos.write(buffer, 0, len);
        	    }
        	    is.close();
        	    fos.close();
        	    // Decodes from the file just written, so the bitmap shown matches what was cached.
        	    FileInputStream fis = new FileInputStream(file);
            	icon = BitmapFactory.decodeStream(fis);
            } catch (Exception e) {
                e.printStackTrace();
                if (fos != null) {
                	file.delete();
                }
            }
            return icon;
        }

        /**
         * Runs on the UI thread. It hides the spinner and, if a bitmap was decoded, shows it
         * scaled by the current limitWidth, so a limit set after loadImage still applies here.
         */
        protected void onPostExecute(Bitmap result) {
        	progressBar.setVisibility(View.GONE);
			image = (ImageView)findViewById(R.id.imageView);
			if(result != null){
				setImage(result, limitWidth);
			}
        }
    }
}
