/*
 * Shows one forum post with its paged replies, and lets the user reply to the post or to a floor,
 * collect the post and share it. The post comes from the launching intent: either a VIEW uri
 * carrying a tid query parameter or a serialized Forum extra. onCreate builds the views and then
 * requests page mPage from the server. Network and collect callbacks are turned into Handler
 * messages, and their what codes drive the UI updates: 0/1 collect state, 2 reply success, 3 page
 * loaded, 4/5 load failure, 6 toast text. mPage, mDataList, mReplyInfo and is_like are the state
 * shared between the listeners, the handler and the requests.
 */
package com.welvilin.community_detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.welvilin.R;
import com.welvilin.broadcast.ShareViewActivity;
import com.welvilin.community_sub.Forum;
import com.welvilin.emoji.EmojiWidget;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.welvilin.server.request.DownloadForumDetail;
import com.welvilin.server.request.IOnNetListener;
import com.welvilin.server.request.PostNewReply;
import com.welvilin.util.BasicActivity;
import com.welvilin.util.Print;
import com.welvilin.view.RefreshableListView;
import com.welvilin.view.ShowLoadingDialog;
import com.welvilin.view.TestSharePopWindowForum;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情界面
 */
public class DetailActivity extends BasicActivity implements View.OnClickListener{
    private static final String TAG = DetailActivity.class.getSimpleName();
    
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null when no detail screen
     * is alive; a newly created screen replaces the previous reference.
     */
    private static DetailActivity instance;// 单例
    private String detail;
    private String title; 
    private String url; 
    private Context mContext = null;
    private DetailAdapter adapter;
    private ReplyInfo.ReplyListener mReplyListener = null;
    private TextView mTitleBarTV = null;// 控制顶端导航标题栏的窗口
    private ImageView mMoreImgBtn = null;// Title Bar中的More按钮
    private RefreshableListView mList = null;// 显示列表
    private EditText mInputET = null;// 底端输入控制窗口
    private Button mBackBtn = null;// 回退键
    private Button mReplyBtn = null;// 输入窗口中的回复按钮
    private Button mDelBtn = null;// 输入窗口中的删除按钮
    private LinearLayout mInputLayout = null;
    private TextView mHeaderTitleTV = null;// 列表中的ListHeader中的标题
    private TextView mHeaderTagTV = null;// 列表中的ListHeader中的分类：来源
    private TextView mHeaderLastUpdateTV = null;// 列表中的ListHeader中的实显时间
    private TextView mHeaderReplyCountTV = null;// 列表中的ListHeader中的楼层数
    private ArrayList<Detail> mDataList = null;// 存放从服务器获取到的帖子目录列表
    
    private Forum mForum = null;// 从上一层传递的参数，包含了点中的帖子项。
    /**
     * Page number sent to the server, starting at 1. Refresh, updateData and reply success reset
     * it to 1, and the adapter's last-row trigger increments it. Handler case 3 reads it to decide
     * whether to replace the list or append to it.
     */
    private int mPage = 1;
    private String shareTitle = "我在用蛋蛋查理财收益，你也来试试吧 ";
    private String shareUrl = "";
    private TestSharePopWindowForum mPopupWindow;
    private View popLayout;
    private EmojiWidget mEmojiWidget = null;
    private Button shareBtn;
    private Button collectBtn;
    /**
     * Collect state read from the first Detail, where "1" means collected. It is sent as is_like
     * in the collect request, and handler cases 0 and 1 flip it to "1" or "0".
     */
    private String is_like;
    private int heigth;
    /**
     * Target of the next reply. initData sets mode 1 with the post author, and a row tap sets mode
     * 1 for list position 0 or mode 2 for any other row. postReply fills in the content just
     * before sending.
     */
    private ReplyInfo mReplyInfo = new ReplyInfo();
    List<NameValuePair> params;
    
    public static DetailActivity getInstance(){
    	return instance;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		instance = this;
		ShareSDK.initSDK(this);
		// Keeps the keyboard closed when the screen opens; the input bar only appears after a row
		// is tapped.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// parseIntent must run before initUI and getDataFromServer, because the request needs
		// mForum.getTid(). If neither intent source yields a Forum, the activity finishes before
		// building any UI.
		parseIntent(getIntent());
		if (mForum == null) {
			finish();
			return;
		}
		initUI();
		System.out.println("--------begin");
		getDataFromServer();
	}
	/**
	 * Public way to reload from the first page, for example through getInstance(); handler case 3
	 * then replaces the list and rebuilds the adapter.
	 */
	public void updateData(){
		mPage = 1;
		getDataFromServer();
	}
	/**
	 * Looks up the framework dimension named status_bar_height in the system resources and returns
	 * its pixel size.
	 */
	public static int getStatusBarHeight(){
		   Resources resources = Resources.getSystem();
		   //获取来自framework的资源
		   int resourceId = resources.getIdentifier("status_bar_height","dimen","android");
		   //获取状态栏高度的资源id
		   return resources.getDimensionPixelSize(resourceId);
		  }
	@SuppressWarnings("unused")
	private void parseIntent(Intent intent){
		// A VIEW intent whose data uri has a tid creates a bare Forum holding only that id; for
		// example ?tid=42 gives tid "42". The extra is then not read.
		if(Intent.ACTION_VIEW.equals(intent.getAction())){
			Uri uri = intent.getData();
		    if (uri != null) {
		    	String tid = uri.getQueryParameter("tid");
		        mForum = new Forum();
		        mForum.setTid(tid);
		        return;
		    }
		} 
		// Otherwise the Forum is read from the extra stored under Forum.TAG. A missing extra only
		// shows a toast and leaves mForum null.
		Serializable serial = intent == null ? null : intent.getSerializableExtra(Forum.TAG);
        if(serial == null) {
        	Print.ToastShort(mContext, "forum is null");
        }else {		
			Forum forum = (Forum) serial;
			forum.print();
            mForum = forum;
		}
	}
	
	protected void onDestroy(){
		dismissLoadingDialog();
		ShareSDK.stopSDK(this);
		super.onDestroy();
		// instance is cleared last, so getInstance no longer returns this activity once it is
		// destroyed.
		instance = null;
	}
	
	private View view ;
	/**
	 * Called from onCreate and again by handler case 2 after a successful reply. The second call
	 * runs setContentView again and re-finds every view, so the new list has no adapter until the
	 * page-1 reload reaches case 3, where initData attaches one.
	 */
	private void initUI(){	
        setContentView(R.layout.community_detail);
        mInputLayout = (LinearLayout) findViewById(R.id.community_detail_Input_layout);
        // The input bar stays hidden until a list row is tapped.
        mInputLayout.setVisibility(View.GONE);
        
        view  = findViewById(R.id.detail_title_view);
        // 控制顶端导航标题栏的窗口
        findViewById(R.id.community_detail_back_btn).setOnClickListener(this);
        //初始化分享按钮
        popLayout = getLayoutInflater().inflate(R.layout.pop_window, null); 
 	   shareBtn = (Button)findViewById(R.id.community_detail_share_btn);
 	   collectBtn = (Button)findViewById(R.id.community_detail_collect_btn);
 	   mDelBtn = (Button)findViewById(R.id.community_detail_delete_btn);
 	   shareBtn.setOnClickListener(this);
 	   collectBtn.setOnClickListener(this);
 	   mDelBtn.setOnClickListener(this);
        // List初始化工作
        mList = (RefreshableListView) findViewById(R.id.community_detail_List);
        View mFooterContainer = LayoutInflater.from(mContext)
				.inflate(R.layout.refreshable_list_footer, null);
		// Passing false for isSelectable makes the footer row unclickable.
		mList.addFooterView(mFooterContainer, null, false);
		// Pull-to-refresh restarts at page 1, so handler case 3 replaces mDataList instead of
		// appending to it.
		mList.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
			@Override
			public void onRefresh(RefreshableListView listView) {
			    mPage = 1;
				getDataFromServer();
			}
		});
        // 底部各按钮的初始化及逻辑事件的实现
        mInputET = (EditText) findViewById(R.id.community_detail_Input_ET);
        mReplyBtn = (Button)findViewById(R.id.community_detail_Reply_btn);
        findViewById(R.id.add_face_btn).setOnClickListener(this);	
		if (mInputET.isFocused()) {
			mEmojiWidget.autoShowOrHideEmoji();
		}
		
		mReplyBtn.setOnClickListener(this);
		mInputET.setOnFocusChangeListener(new View.OnFocusChangeListener() {		
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					mEmojiWidget.hideEmoji();
				}
			}
		});
        //表情选择控件
		mEmojiWidget = (EmojiWidget) findViewById(R.id.FaceRelativeLayout);
		mEmojiWidget.setOnClickListener(this);
		mEmojiWidget.setTargetET(mInputET);
		
        mInputET.setText("");
        mInputET.setHint("回复楼主");
        
        // 选中回复对象时，清空输入框并将提示改为“回复XXX”
        mReplyListener = new ReplyInfo.ReplyListener() {
        	
			@Override
			public void onReply(ReplyInfo replyInfo) {
			    mReplyInfo = replyInfo;
				mInputET.setText("");
				mInputET.setHint("回复"+ replyInfo.getReplyer());
			}
		};
	} 
	
	/**
	 * Runs from handler case 3 whenever a first page arrives, or when no adapter exists yet. It
	 * resets the reply target to the post author, builds a new adapter over mDataList, and reads
	 * the title, share url and collect state from the first Detail.
	 */
	private void initData(){
		if(mReplyListener != null){
		    mReplyInfo.setMode(1);
		    mReplyInfo.setReplyer("楼主");
            mReplyListener.onReply(mReplyInfo.getInfoFromForum(mForum));
		}
		adapter = new DetailAdapter(mContext, mDataList, mReplyListener);
		// The adapter fires this when the last row of a full page is drawn. mPage is incremented
		// first, so the response is appended in handler case 3 rather than replacing the list.
		adapter.setAutoRefreshListener(new DetailAdapter.LastOneRefreshListener() {
		    public void onLastOneTrigger() {
			    mPage++;
			    getDataFromServer();
			}
		});
		Log.d(TAG, "" + mPage);
		mList.setAdapter(adapter);
		Detail itemData = null;
		// A null or empty page leaves title, url and is_like unchanged, and the collect button
		// keeps its current background.
		if(mDataList != null && mDataList.size() != 0){
		    itemData = mDataList.get(0);
		}
		if(itemData!=null){
			is_like = itemData.getMis_like();
			title = itemData.getSubject();
			url = itemData.getmDetailUrl();
			Log.d(TAG, is_like+"#################is_like################");
			
		        if(is_like.equals("1")){
		        	collectBtn.setBackgroundResource(R.drawable.v_collect_btn_bg_sel);
		        	}else{
		        		collectBtn.setBackgroundResource(R.drawable.v_collect_btn_bg);
		        	}
		}
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Tapping any row opens the input bar, focuses the text field and shows the soft
				// keyboard.
				mInputLayout.setVisibility(View.VISIBLE);	
				mInputET.setFocusable(true);  
				mInputET.setFocusableInTouchMode(true);  
		        mInputET.requestFocus();  
        	    InputMethodManager inputManager = (InputMethodManager) mInputET.getContext()   
        	    .getSystemService(Context.INPUT_METHOD_SERVICE);  
        	    inputManager.showSoftInput(mInputET, 0);/**弹出输入法**/
				mList.setSelection(arg2);
				Print.d(TAG, "arg2 = "+arg2+"# arg3 = " +arg3+ "# mDataList.size() = " + mDataList.size());
				Detail itemData = null;
				if(mDataList != null && mDataList.size() != 0){
				    // Indexes mDataList with the row id, which DetailAdapter sets to the data
				    // position, rather than with arg2, which is the position in the list view.
				    itemData = mDataList.get((int)arg3);
				}
                if(itemData != null && mReplyListener != null){
                    // List position 0 is treated as the main post (mode 1), and every other row as
                    // a floor reply (mode 2).
                    if(arg2 == 0){
                        mReplyInfo.setMode(1);
                        mReplyInfo.setReplyer(itemData.getCreatedUserName());
                    }else{
                        mReplyInfo.setMode(2);
                        mReplyInfo.setReplyer(itemData.getCreatedUserName());
                    }
                    mReplyListener.onReply(mReplyInfo.getInfoFromDetail(itemData));
                }
			}
			
		});
		System.out.println("--------update data ");
	}
	public static void ShowKeyboard(View v) {
	   }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.community_detail_back_btn:
		    finish();
		    break;
		// Sends the first Detail's url as shareUrl, its subject as shareTitle and a fixed text as
		// shareText to the share screen, using request code 11.
		case R.id.community_detail_share_btn: 
			 shareTitle = "蛋蛋社区，分享你的理财心得和故事";
			  shareUrl = url;
      		Intent shareintent = new Intent(this, ShareViewActivity.class);
            shareintent.putExtra("shareUrl", shareUrl);
            shareintent.putExtra("shareTitle", title);
            shareintent.putExtra("shareText", shareTitle);
            startActivityForResult(shareintent, 11);
            // Build.VERSION.SDK is a string, so it is parsed; the slide-in animation is applied on
            // API level 5 and above.
            if (Integer.valueOf(Build.VERSION.SDK).intValue()>=5) {
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
              }
            MobclickAgent.onEvent(this, "share_tiezi");
            Log.d(TAG, "***********share_btn**************");
		    break;
		case R.id.community_detail_collect_btn:
			// The collect request is started from a new thread, and its result returns to the UI
			// only through handler messages 0, 1 or 6.
			Thread t = new Thread() {
				@Override
				public void run() {
					super.run();
					// 子线程中进行http请求
					setCollect();
				}
			};

			t.start();

			MobclickAgent.onEvent(this, "collect_tiezi");
			Log.d(TAG, "***********collect_btn**************");
		    break;
		case R.id.add_face_btn:
			// 隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard first, then toggles the emoji panel, but only while the reply
			// field has focus.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			if (mInputET.isFocused()) {
				mEmojiWidget.autoShowOrHideEmoji();
			}
			break;
		case R.id.community_detail_Reply_btn:
			postReply();
		    break;
		default:
		    break;
		}			
	}	
	
	/**
	 * Rejects empty or whitespace-only text with a toast. Otherwise it stores the text in
	 * mReplyInfo and posts it. Every callback dismisses the loading dialog in the UI thread;
	 * success also clears the field and sends message 2 to reload the thread.
	 */
	private void postReply(){
        final String replyContent = mInputET.getText().toString();
        if(replyContent == null || replyContent.equals("")){
            Print.ToastShort(mContext, "内容为空，不能回复！");
        }else{
            if(replyContent.trim().equals("")){
                Print.ToastShort(mContext, "内容为空，不能回复！");
            }else{
                mReplyInfo.setReplyContent(replyContent);
                PostNewReply reply = new PostNewReply(mContext, new IOnNetListener<ReplyInfo>(){                     
                    @Override
                    public void onResultSuccess(int errorCode, ReplyInfo t) {                    
                        doSmthingInUIThread(errorCode, new IUIWorkerListener() {                            
                            @Override
                            public void doItInUI(int msgCode) {
                                dismissLoadingDialog();
                                mInputET.setText("");
                                handler.sendEmptyMessage(2);
                            }
                        });
                    }                    
                    @Override
                    public void onResultFailed(int errorCode) {
                        doSmthingInUIThread(errorCode, new IUIWorkerListener(){                            
                            @Override
                            public void doItInUI(int msgCode) {
                                Print.ToastShort(mContext, "回复失败！");
                                dismissLoadingDialog();
                            }
                        });
                    }                    
                    @Override
                    public void onNetError(int errNetCode) {
                        doSmthingInUIThread(errNetCode, new IUIWorkerListener(){                          
                            @Override
                            public void doItInUI(int msgCode) {
                                Print.ToastShort(mContext, "刷新失败，网络有问题！");
                                dismissLoadingDialog();
                            }
                        });                 
                    }
                });
                reply.start(mReplyInfo);
            }
        }		
		
	}	
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {	
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			    case 0:
			    	collectBtn.setBackgroundResource(R.drawable.v_collect_btn_bg_sel);
			    	Toast.makeText(DetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
			    	is_like = "1";
			    	break;
                case 1:
                	collectBtn.setBackgroundResource(R.drawable.v_collect_btn_bg);
                	Toast.makeText(DetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show(); 
                	is_like = "0";
			    	break;			
			    case 2:
			        // After a reply, the thread is reloaded from page 1 and the views are rebuilt,
			        // which also hides the input bar again.
			        mPage = 1;
			        getDataFromServer();
			        initUI();
			        Print.ToastShort(mContext, "回复成功！");
			        break;
                case 3:
                    // Stops the pull-to-refresh indicator whether the load was a refresh or a
                    // next-page load.
                    mList.completeRefreshing();//更新数据后要加上！
                    dismissDialog();
                    // Appends when mPage > 1 and an adapter exists; for example, page 2 with 10
                    // rows after 10 rows gives 20 rows under the same adapter. Otherwise the page
                    // replaces mDataList and initData builds a new adapter.
                    ArrayList<Detail> page = (ArrayList<Detail>) msg.obj;
                    if (mPage > 1 && adapter != null) {
                        mDataList.addAll(page);
                        adapter.notifyDataSetChanged();
                    } else {
                        mDataList = page;
                        initData();
                    }
                    break;
                case 4:
                    mList.completeRefreshing();
                    Print.ToastShort(mContext, "获取数据失败！");
                    dismissDialog();
                    break;
                case 5:
                    mList.completeRefreshing();
                    Print.ToastShort(mContext, "回复失败，网络有问题！");
                    dismissDialog();
                    break;
                case 6:
                    Toast.makeText(DetailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
			} 
		}
	};	
	
	/**
	 * Maps success, failure and network error to handler messages 3, 4 and 5. Username, uid and
	 * session id are read from the "data" preferences, with null if absent, and are sent with the
	 * post's tid and the current mPage.
	 */
	private void getDataFromServer(){
	    DownloadForumDetail forum = new DownloadForumDetail(new IOnNetListener<ArrayList<Detail>>(){
        @Override
        public void onResultSuccess(int errorCode, ArrayList<Detail> t) {
            System.out.println("--------end");
            handler.obtainMessage(3, t).sendToTarget();
        }
        @Override
        public void onResultFailed(int errorCode) {
        	System.out.println(errorCode);
            handler.sendEmptyMessage(4);
        }
        @Override
        public void onNetError(int errNetCode) {
        	System.out.println(errNetCode);
            handler.sendEmptyMessage(5);
        }
	    
	    });
		String USERNAME = getSharedPreferences("data", MODE_PRIVATE).getString(
				"username", null);// 用户名
		String UID = getSharedPreferences("data", MODE_PRIVATE).getString(
				"uid", null);// 用户id
		String SESSIONID = getSharedPreferences("data", MODE_PRIVATE).getString(
				"sessionid", null);// session码
		forum.start(mForum.getTid(),UID,USERNAME,SESSIONID,mPage);
	}
	
	
//收藏帖子
	private void setCollect(){
		 // 拿到提交的用户信息
		 SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		 // Runs on the background thread started in onClick. It sends the session fields, the post
		 // tid and the current is_like value as the collect request.
		 String username = sharedata.getString("username", null);
		 String uid = sharedata.getString("uid", null);
		 String sessionid = sharedata.getString("sessionid", null);
		 String fromid = mForum.getTid();
		 RequestParams params = new RequestParams();
		 params.put("sess_username", username);
		 params.put("sess_sessionid", sessionid);
	 	 params.put("sess_uid", uid);
	 	 params.put("fromid", fromid);
	 	 params.put("is_like", is_like);
	     AsyncHttpRequestUtil.post("http://203.0.113.10:8088/index.php?m=wapapi&c=mylike&a=doLike&_json=1", params, new AsyncHttpResponseHandler(){  
	         @Override  
	         public void onStart() {  
	        	 
	         }  	         
	         @Override  
	         public void onSuccess(int statusCode, String content) {  
	             try {  
	                 JSONObject jsonObject = new JSONObject(content);  
	                 String state = jsonObject.getString("state");
	                 String fava = jsonObject.getString("faved");
	                 // Only a "success" state looks at faved: "1" sends message 0 (collected), and
	                 // any other value sends message 1 (uncollected).
	                 if (state.equals("success")|| state=="success") {		
	                	if("1".equals(fava))
	                		handler.sendEmptyMessage(0);                	
	                	else
	                		handler.sendEmptyMessage(1);                	
	        		}else{
	        			// A non-success state and a JSON parse error both end in the same failure
	        			// toast through message 6.
	        			handler.obtainMessage(6, "收藏失败").sendToTarget();
	        		}  		
	                 
	             } catch (JSONException e) {  
	                 e.printStackTrace();  
	                 handler.obtainMessage(6, "收藏失败").sendToTarget();
	             }  
	         }  	  
	         @Override  
	         public void onFailure(int statusCode, Throwable error,  
	                 String content) {  
	        	 // A failed HTTP request shows a network toast through message 6.
	        	 handler.obtainMessage(6, "请检查网络").sendToTarget();
	         }   
	     });  
			
	}
	private ShowLoadingDialog mShowLoadingDialog = null;
	/**
	 * Creates one loading dialog lazily and reuses it, showing it only if it is not already
	 * visible.
	 */
	private void showDialog() {
		if (mShowLoadingDialog == null) {
			mShowLoadingDialog = new ShowLoadingDialog(mContext);
		}
		if (!mShowLoadingDialog.isShowing()) {
			mShowLoadingDialog.show();
		}
	}	
	/**
	 * Used by handler cases 3 to 5; it does nothing if no dialog was ever created.
	 */
	private void dismissDialog() {
		if (mShowLoadingDialog != null) {
		    mShowLoadingDialog.dismiss();
		}
	}
	
}
