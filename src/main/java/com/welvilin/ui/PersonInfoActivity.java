/*
 * Shows and edits the signed-in user's profile: nickname, gender and avatar. On creation it shows
 * the cached avatar URL, then a worker thread fetches the profile and posts a result code to a
 * main-thread Handler, which fills the views. Edits made through dialogs or image picks set
 * updateFlag and enable the update button. Submitting posts only the text fields, or, once a new
 * avatar bitmap exists, sends a multipart upload that includes the saved JPEG. The session id, uid
 * and username come from the "data" SharedPreferences, which this code also updates with the
 * returned avatar URL, group name and nickname.
 */
package com.welvilin.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.broadcast.ModifyPassActivity;
import com.welvilin.broadcast.MoreActivity;
import com.welvilin.dialog.EditUsernameDialog;
import com.welvilin.dialog.FindPassDialog;
import com.welvilin.dialog.UpdateSexDialog;
import com.welvilin.server.http.ServerSetting;
import com.welvilin.service.PostService;
import com.welvilin.util.ImportImgUtil;
import com.welvilin.util.PointsUtil;
import com.welvilin.util.UtilFile;
import com.welvilin.util.Utils;
import com.welvilin.view.CustomImageView;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

public class PersonInfoActivity extends BaseAcitivity implements OnClickListener{

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null once the screen is
	 * gone.
	 */
	private static PersonInfoActivity instance;
	/**
	 * Stays null until the user picks or takes a photo; a non-null value makes submitInfo send the
	 * multipart upload instead of the plain form post.
	 */
	private Bitmap profileBitmap;
	/**
	 * Display text for gender, derived from the server's "gender" code in updateInfo.
	 */
	private String genderValue;
	private String usernameValue;
	private String profileValue;
	private RelativeLayout editPersonNameBtn;
	private RelativeLayout editPersonSexBtn;
	private TextView personName;
	private TextView personSex;
	private Button updateInfoBtn;
	private SharedPreferences sharedata;
	private CustomImageView imageView;
	private ImportImgUtil imageUtil;
	/**
	 * Path of the JPEG written by saveBitmapToLocal; upload reads the avatar file back from this
	 * path.
	 */
	private String filename;
	private int limitSize;
	/**
	 * True while there are unsaved edits; it decides whether the update button submits and whether
	 * back asks to save.
	 */
	private boolean updateFlag;
	/**
	 * Set only when the user chooses to save from the back-button prompt, so a successful save
	 * also closes the screen.
	 */
	private boolean backFlag;
	private boolean submitEnable;
	private ProgressBar updateProgressBar;
	/**
	 * Worker threads report here with codes: 0 save succeeded, 1 save failed, 2 profile loaded, 3
	 * profile load failed. The Handler is created with the activity, so these cases run on the
	 * main thread and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hidden for every code, because each message ends one background operation.
			updateProgressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				// After a successful save, the profile is fetched again so the views and the
				// cached preferences match what the server now holds.
				updateInfo();
				Toast.makeText(PersonInfoActivity.this, "更新成功！", Toast.LENGTH_SHORT).show();
				// When the More screen is alive, it is told the profile changed and its name label
				// is updated before this screen closes.
				if(MoreActivity.getInstance() != null){
					MoreActivity.getInstance().setUpdateProfileFlag(true);
					MoreActivity.getInstance().getUserNameText().setText(usernameValue);
					finish();
				}
				if(backFlag) {
					finish();
				}
				break;
		
			case 1:
				// The update button cleared the flag before submitting; restoring it keeps the
				// edits pending, so a retry or the back prompt still sees them.
				updateFlag = true;
				FindPassDialog dialog = new FindPassDialog(PersonInfoActivity.this, "提示");
				dialog.show();
				dialog.setmessage("更新失败，请重试！");
				dialog.setCancelBtnGone();
				break;
				
			case 2:
				// Code 2 follows a successful getUserInfo, which has already set usernameValue,
				// genderValue and profileValue.
				dismissProgressDialog();
				personName.setText(usernameValue);
				personSex.setText(genderValue);
				imageView.setLimitWidth(limitSize);
				imageView.setForeImage(R.drawable.yuan);
				imageView.loadImage(profileValue,true);  
	            if(MoreActivity.getInstance() != null){
	            	MoreActivity.getInstance().getUserNameText().setText(usernameValue);
	            }
				break;
				
			case 3:
				dismissProgressDialog();
				Toast.makeText(PersonInfoActivity.this, "获取数据失败，请重试！", Toast.LENGTH_SHORT).show();
				break;
		}
	}
};
	
public static PersonInfoActivity getInstance() {
	return instance;
}
	
	final String ENCORDING = "UTF-8";
	public static final String TAG = PersonInfoActivity.class.getSimpleName();
	String username;
	
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	instance = this;
	
	// Width limit shared by the avatar view and the image-reading code in onActivityResult.
	limitSize = (int) getResources().getDimension(R.dimen.image_limit_size);
	setContentView(R.layout.person_info);
	personName = (TextView) findViewById(R.id.edit_nicheng);
	personSex = (TextView) findViewById(R.id.edit_sex);
	editPersonNameBtn = (RelativeLayout) findViewById(R.id.edit_nicheng_btn);
	editPersonSexBtn = (RelativeLayout) findViewById(R.id.edit_sex_btn);
	findViewById(R.id.update_pass).setOnClickListener(this);
	findViewById(R.id.change_profile_view).setOnClickListener(this);
	
	sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
	// Null when no username has been stored. String.valueOf then turns it into the text "null" in
	// the profile query.
	username = sharedata.getString("username", null);
	
	imageView = (CustomImageView) findViewById(R.id.profile);
	updateProgressBar = (ProgressBar) findViewById(R.id.update_progress);
	
	// The cached URL is shown at once, so the avatar appears before the network fetch finishes.
	String url = getSharedPreferences("data", Context.MODE_PRIVATE).getString("profileUrl", "") ;
	int size = (int)getResources().getDimension(R.dimen.image_size_large);
	imageView.setLimitWidth(limitSize);
	imageView.setForeImage(R.drawable.yuan);
	imageView.loadImage(url);
    findViewById(R.id.back_btn).setOnClickListener(this);
    
    // Starts the background profile fetch; its result arrives as code 2 or 3.
    updateInfo();
    
	editPersonNameBtn.setOnClickListener(new OnClickListener() {
        @SuppressLint("NewApi")
		@Override
        public void onClick(View v) {
        	Log.i(TAG, "修改用户名");
        	EditUsernameDialog dialog = new EditUsernameDialog(PersonInfoActivity.this);
        	dialog.setOkListener(new EditUsernameDialog.OKListener() {
        		
        		public void positiveAction(String text) {
        			personName.setText(text);
					// updateInfoBtn is assigned further down in onCreate, before any click can
					// reach this callback.
					updateInfoBtn.setEnabled(true);
					updateFlag = true;
        		}

        		@Override
        		public void negativeAction() {
        			
        		}
        	});
        	dialog.show();
        	// Called after show, so the dialog opens pre-filled with the nickname currently shown.
        	dialog.setmessage(personName.getText().toString());
        }
	});
		
	updateInfoBtn = (Button) findViewById(R.id.update_info_btn);
	// With no pending edits the button simply closes the screen. Otherwise the flag is cleared
	// before submitting, and a failure (code 1) sets it again.
	findViewById(R.id.update_info_btn).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (!updateFlag) {
                    finish();
                }else{
                	updateFlag = false;
                	submitInfo();
                }
            }
        });
		
	// The first choice writes male and the second writes female. The index argument is ignored,
	// and only the label text is later turned into the gender code.
	editPersonSexBtn.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
			final UpdateSexDialog updateSexDialog = new UpdateSexDialog(PersonInfoActivity.this);
			updateSexDialog.setActionListener(new UpdateSexDialog.ActionListener() {
					
				@Override
				public void doSecond(int index) {
					personSex.setText("女");
					updateInfoBtn.setEnabled(true);
					updateFlag = true;
						
				}
					
				@Override
				public void doFirst(int index) {
					personSex.setText("男");
					updateInfoBtn.setEnabled(true);
					updateFlag = true;
				}
			});
			updateSexDialog.show();
			updateSexDialog.setFirstText("男");
			updateSexDialog.setSecondText("女");
		}
	});
}

	/**
	 * Runs on a worker thread. Without a new bitmap it delegates to updateUserInfo, which starts
	 * its own thread. With a bitmap it uploads synchronously on this thread and reports through
	 * the Handler.
	 */
	private void submitInfo() {
		updateProgressBar.setVisibility(View.VISIBLE);
	    new Thread(){
	        public void run() {
	            super.run();
				try {
					if (profileBitmap == null) {
						updateUserInfo();
					} else {
						String result = upload(profileBitmap);
						JSONObject jsonObj = new JSONObject(result);
						if (jsonObj.optString("state").equals("success")) {
							profileValue = jsonObj.getJSONObject("data").getString("avatar");
							// Anything from the first "?" on is dropped before caching, so
							// "a/b.jpg?t=5" is stored as "a/b.jpg".
							if (Utils.isExistValue(profileValue) && profileValue.contains("?")) {
								int index = profileValue.indexOf("?");
								profileValue = profileValue.substring(0, index);
							}
							getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("profileUrl", profileValue).commit();
							System.out.println("------profileValue-------" + profileValue);
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}
		    };
		}.start();
	}
	
	/**
	 * Fetches the profile on a new thread. The anonymous thread's getUserInfo does the request,
	 * caches the fields and posts code 2, or posts code 3.
	 */
	private void updateInfo() {
		new Thread(){
			@Override
			public void run() {
				super.run();
				getUserInfo();
			};
			private void getUserInfo() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("sess_sessionid", sharedata.getString("sessionid", "")));
				params.add(new BasicNameValuePair("sess_uid", sharedata.getString("uid", "")));
				params.add(new BasicNameValuePair("sess_username", username));
				params.add(new BasicNameValuePair("uid", sharedata.getString("uid", "")));
				try {
					// Each session value is URL-encoded as UTF-8 and appended to the query string.
					// The uid appears twice, as sess_uid and as uid.
					String url = String.format("%s&sess_sessionid=%s&sess_uid=%s&sess_username=%s&uid=%s",
												"http://203.0.113.10:8088/index.php?m=wapapi&c=profile&_json=1",
												URLEncoder.encode(sharedata.getString("sessionid", ""), ENCORDING),
												URLEncoder.encode(sharedata.getString("uid", ""), ENCORDING) ,  URLEncoder.encode(String.valueOf(username), ENCORDING),
												URLEncoder.encode(sharedata.getString("uid", ""), ENCORDING));
					String result = PostService.doGet(url);
					JSONObject jsonObj = new JSONObject(result.toString());
					if (jsonObj.optString("state").equals("success")) {
						usernameValue = jsonObj.getJSONObject("data").getString("nickname");
						String gender = jsonObj.getJSONObject("data").getString("gender");
						profileValue = jsonObj.getJSONObject("data").getString("avatar");
						String groupName = jsonObj.getJSONObject("data").getString("groupname");
						
						// The query suffix is stripped here too, so the cached avatar URL has the
						// same form after a load as after an upload.
						if(Utils.isExistValue(profileValue) && profileValue.contains("?")) {
							int index = profileValue.indexOf("?");
							profileValue = profileValue.substring(0, index);
						}
						
						// Each value is written with its own editor and commit, so the three keys
						// are saved one after another, not as one batch.
						getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("profileUrl", profileValue).commit();
						getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("groupname", groupName).commit();
 						getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("nickname", usernameValue).commit();

						// Only the code "0" maps to male; any other value, including an empty one,
						// shows female. updateUserInfo and upload send the reverse mapping: female
						// becomes "1", everything else "0".
						if(gender.equals("0")) {
							genderValue = "男";
						}else {
							genderValue = "女";
						}
						
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(3);
				}
			}
	}.start();
		
}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			// With pending edits, back asks first. Discarding closes the screen. Saving sets
			// backFlag and submits, and the Handler then closes the screen on success.
			if (updateFlag) {
                FindPassDialog dialog = new FindPassDialog(PersonInfoActivity.this, "您的信息已经修改，是否保存？", "", "提示");
                dialog.setOkListener(new FindPassDialog.OKListener() {

                    @Override
                    public void negativeAction() {
                        finish();
                    }

                    @Override
                    public void positiveAction() {
                        backFlag = true;
                        submitInfo();
                    }
                });
                dialog.show();
            } else {
                finish();
            }
		} else if (v.getId() == R.id.update_pass) {
			Intent intent = new Intent(this, ModifyPassActivity.class);
			intent.putExtra("name", username);
			startActivity(intent);
		} else if (v.getId() == R.id.change_profile_view) {
				// A new helper is made on each click, and onActivityResult reads the pick through
				// this same instance. A result therefore needs this click to have happened first.
				imageUtil = new ImportImgUtil(this);
				imageUtil.showImportImageDialog();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// In both branches, the bitmap returned by imageView.setImage, not the raw pick, becomes
		// profileBitmap and is written to disk for the upload.
		if (requestCode == 1) {// 如果是直接从相册获取
			System.out.println("------------------select image");
			if (data != null) {
				updateInfoBtn.setEnabled(true);
				Uri selectedImage = data.getData();
				InputStream imageStream;
				try {
					// If the picked content cannot be opened, nothing changes, although the update
					// button has already been enabled.
					imageStream = getContentResolver().openInputStream(selectedImage);
				} catch (FileNotFoundException e1) {
					return;
				}
				Bitmap yourSelectedImage = imageUtil.readImageInputStream(imageStream, limitSize);
				profileBitmap = imageView.setImage(yourSelectedImage,limitSize);
				saveBitmapToLocal(profileBitmap);
			}
		} else if (requestCode == 2) {// 如果是调用相机拍照时
			System.out.println("------------------camera");
			if (data != null) {
				updateInfoBtn.setEnabled(true);
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Bitmap bmp_selectedPhoto = (Bitmap) bundle.get("data");
					updateFlag = true;
					// The camera result carries its bitmap in the "data" extra, which is read
					// here.
					Bitmap bmp_selectedPhoto1 = (Bitmap) data.getExtras().get("data");
					Bitmap yourSelectedImage = imageUtil.readImageInputStream(bmp_selectedPhoto1, limitSize);
					profileBitmap = imageView.setImage(yourSelectedImage, limitSize);
					saveBitmapToLocal(profileBitmap);
				}
			}
		}
	}

	/**
	 * Writes the avatar as a JPEG at quality 100 to one fixed file, replacing any earlier one.
	 * updateFlag is set only when the compress call runs without throwing.
	 */
	private void saveBitmapToLocal(Bitmap bitmap) {
		FileOutputStream out = null;
		// If the external storage root is /storage/emulated/0, the file becomes
		// /storage/emulated/0/WelviLinLiCai/images/profile.jpg.
		filename = String.format("%s/WelviLinLiCai/images/profile.jpg", Environment.getExternalStorageDirectory().toString());
		try {
			// Creates the missing folders first, because FileOutputStream does not create parent
			// directories.
			new File(filename).getParentFile().mkdirs();
			out = new FileOutputStream(filename);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            updateFlag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Resolves a picked content Uri to a file path by querying the MediaStore DATA column and
	 * reading the first row.
	 */
	public static String selectImage(Context ctx, Intent data) {
		Uri selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = ctx.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
		cursor.moveToFirst();

		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String picturePath = cursor.getString(columnIndex);
		cursor.close();

		return picturePath;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference so other screens stop reaching a destroyed activity.
		instance = null;
	}
	
	/**
	 * Posts the nickname and gender as form fields on a new thread and reports code 0 or 1. It
	 * reads both values from the TextViews, so unsaved dialog edits are what gets sent.
	 */
	private void updateUserInfo() {
						new Thread() {
			            public void run() {
			            	super.run();
			            	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("sess_sessionid", sharedata.getString("sessionid", "")));
							params.add(new BasicNameValuePair("sess_uid", sharedata.getString("uid", "")));
							params.add(new BasicNameValuePair("sess_username", username));
							String gender = "0";
							if(personSex.getText().toString().equals("女")){
								gender = "1";
							}
							params.add(new BasicNameValuePair("gender", gender));
							params.add(new BasicNameValuePair("nickname", personName.getText().toString()));
							
							try {
								String result = PostService.doPost(params, "http://203.0.113.10:8088/index.php?m=wapapi&c=userinfo&a=update&_json=1");
								Log.i(TAG, result+"$$$$$$$$$$$$$$$$$$$$$$$$$$$");
								JSONObject jsonObj = new JSONObject(result.toString());
								if (jsonObj.optString("state").equals("success")) {
									handler.sendEmptyMessage(0);
								} else {
									handler.sendEmptyMessage(1);
								}
							} catch (Exception e) {
								handler.sendEmptyMessage(1);
							}
						}
					}.start();
		
	}
	
	 /**
	  * Blocking multipart POST of the profile fields plus the avatar file, returning the response
	  * body decoded as UTF-8. It must run off the main thread, as submitInfo does. Failures
	  * surface as IOException, which submitInfo turns into code 1.
	  */
	 public String upload(Bitmap bitmap)
	            throws Exception
	    {
		 	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("sess_sessionid", sharedata.getString("sessionid", "")));
			params.add(new BasicNameValuePair("sess_uid", sharedata.getString("uid", "")));
			params.add(new BasicNameValuePair("uid", sharedata.getString("uid", "")));
			params.add(new BasicNameValuePair("sess_username", username));
			String gender = "0";
			if(personSex.getText().toString().equals("女")){
				gender = "1";
			}
			params.add(new BasicNameValuePair("gender", gender));
			params.add(new BasicNameValuePair("nickname", personName.getText().toString()));
			
			ArrayList<NameValuePair> fileParams = new ArrayList<NameValuePair>();
			// Only one file part, read from the path saveBitmapToLocal wrote. If that file does
			// not exist, the part is skipped and only the text fields are sent.
			fileParams.add(new BasicNameValuePair("avatar", filename));
			
	    	// Each part opens with "--" plus the boundary and CRLF, and the body ends with "--"
	    	// plus the boundary plus "--". The boundary must match the one in the Content-Type
	    	// header.
	    	String lineEnd = "\r\n";
	        String twoHyphens = "--";
	        String boundary = "*****MultipartBoundary";
	        int bytesAvailable;
	        String urlString = "http://203.0.113.10:8088/index.php?m=wapapi&c=userinfo&a=update&_json=1";
	        HttpURLConnection conn = null;
	        DataOutputStream dos = null;
	        try
	        {
	            // The URL passes through ServerSetting.resolve before the connection is opened.
	            URL url = new URL(ServerSetting.resolve(urlString));
	            conn = (HttpURLConnection) url.openConnection();
	            conn.setDoInput(true);
	            conn.setDoOutput(true);
	            conn.setUseCaches(false);
	            conn.setRequestMethod("POST");
	            conn.setRequestProperty("Connection", "Keep-Alive");
	            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
	            // Both the connect timeout and the read timeout are 10 seconds (10*1000 ms).
	            conn.setConnectTimeout(10*1000);
	            conn.setReadTimeout(10*1000);
	            Log.d(TAG, "Opening connectionStream");
	            dos = new DataOutputStream(conn.getOutputStream());
	            Log.d(TAG, "Adding params");
	            	for (NameValuePair param : params)
	                {
	                    dos.writeBytes(twoHyphens + boundary + lineEnd);
	                    dos.writeBytes("Content-Disposition: post-data; name=" + param.getName() + lineEnd);
	                    dos.writeBytes(lineEnd);
	                    // Values are written as UTF-8 bytes, while the headers go through
	                    // writeBytes, which keeps only the low byte of each char.
	                    dos.write(param.getValue().getBytes("UTF-8"));
	                    dos.writeBytes(lineEnd);
	                }
	            Log.d(TAG, "Adding files");
	            for (NameValuePair param : fileParams)
	            {
	            	File file = new File(param.getValue());
	                if (file.exists())
	                {
	                    dos.writeBytes(twoHyphens + boundary + lineEnd);
	                    dos.writeBytes("Content-Disposition: post-data; name=" + param.getName() + "; filename=" + file.getName() + lineEnd);
	                    dos.writeBytes("Content-Type: application/octet-stream" + lineEnd);
	                    dos.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);
	                    dos.writeBytes(lineEnd);
	                    Log.d(TAG, "Opening fileInputStream");
	                    FileInputStream fileStream = new FileInputStream(file);
	                    try {
	                    	// Copies in chunks of at most 4096 bytes, sized by available(). A
	                    	// 10000-byte file goes out as 4096, 4096 and 1808 bytes.
	                    	while ((bytesAvailable = fileStream.available()) > 0) {
								int bufferSize = Math.min(bytesAvailable, 4096);
								byte[] buffer = new byte[bufferSize];
								int bytesRead1 = fileStream.read(buffer, 0, bufferSize);
								dos.write(buffer, 0, bytesRead1);
							}
	                    	dos.writeBytes(lineEnd);
	                    } finally {
	                    	fileStream.close();
	                    }
	                    Log.d(TAG, "Closing fileINputStream");
	                }
	            }
	            // The closing boundary must come after every part and before flushing, or the
	            // server sees an unterminated body.
	            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
	            dos.flush();
	            dos.close();
	            // Any status other than 200 is thrown as an IOException. Only on 200 does the
	            // points action run, before the body is read.
	            if (conn.getResponseCode() != 200)
	            {
	                Log.d(TAG, "Return code is " + Integer.toString(conn.getResponseCode()));
	                throw new IOException("Return code is " + Integer.toString(conn.getResponseCode()));
	            } else {
	            PointsUtil.doPointAction(1);
	            }
	            BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
	            try {
		            // The buffer starts at 50 bytes and grows as 512-byte reads are appended,
		            // until read returns -1 at the end of the stream.
		            ByteArrayBuffer baf = new ByteArrayBuffer(50);
		            int read = 0;
		            int bufSize = 512;
		            byte[] buffer = new byte[bufSize];
		            while(true){
		                read = bis.read(buffer);
		                if(read==-1){ break; }
		                baf.append(buffer, 0, read);
		            }
		            Log.d(TAG, "Connection successful - returning result");
		            return new String(baf.toByteArray(), "UTF-8");
	            } finally {
	            	bis.close();
	            }
	        }
	        catch(MalformedURLException e)
	        {
	            // Malformed-URL and I/O errors are logged with their cause, then rethrown as a new
	            // IOException without it.
	            Log.e(TAG, "Exception: " + e.getMessage(), e);
	            throw new IOException("aaa");
	        }
	        catch(IOException e)
	        {
	            Log.e(TAG, "Exception: " + e.getMessage(), e);
	            throw new IOException();
	        }
	        finally
	        {
	            // Runs on every path, including the normal return. It closes the stream quietly in
	            // case an exception skipped the close above, then releases the connection.
	            UtilFile.closeQuietly(dos);
	            if (conn != null) {
	                conn.disconnect();
	            }
	        }
	    }
	    

	
	
	
}
