/*
 * Base for the forum-board list pages: a pull-to-refresh list of Forum items with a non-selectable
 * footer, an optional header from getListHeaderView, and CommunityAdapter wrapped in a
 * ScaleInAnimationAdapter. The constructor stores the board id in mFid, builds the UI, then calls
 * the subclass's getDataFromServer. Results return through onRefreshDataList and one of the two
 * refreshMainView overloads. Pull-down clears the list and, for seven named subclasses, resets to
 * page 1 and refetches, while the adapter's last-item callback loads the next batch. A Handler
 * updates header widgets and shows toasts by message code, and each getView call logs an analytics
 * event.
 */
package com.welvilin.community_sub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.adapter.prepared.ScaleInAnimationAdapter;
import com.welvilin.cache.ImageLoader;
import com.welvilin.community_detail.DetailActivity;
import com.welvilin.entity.TieBaNavEntity;
import com.welvilin.util.AbsBaseView;
import com.welvilin.view.RefreshableListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public abstract class AbsSubView extends AbsBaseView implements ISubView, AdapterView.OnItemClickListener,
		CommunityAdapter.LastOneRefreshListener{
	
	List<NameValuePair> params;
	
	protected Context mContext = null;
	protected View mMainView = null;
	protected RefreshableListView mListView = null;
	protected ArrayList<Forum> mDataList = new ArrayList<Forum>();
	
	private TextView qrnh = null;
	private TextView ptime = null;
	
	private TextView zan = null;
	
	private TextView minbuy = null;
	private TextView lcash = null;
	private TextView scash = null;
	private ImageView logo = null;
	private LinearLayout zanBtn = null;
	

	/**
	 * Cached strings that the handler's what == 1 branch copies into the header widgets above.
	 */
	private String mQrnh;
	private String mPtime;
	private String mZan;
	private String mMinbuy;
	private String mLcash;
	private String mScash;
	private String mLogo;
	private String mbuyUrl;

	
	private String value;

	
	

	protected CommunityAdapter mListAdapter = null;
	
	protected String mFid = "";
	
	/**
	 * Assigned at declaration, so it is set before initUI's refresh listener and getTag test it.
	 */
	private AbsSubView instance=this;
	private Button purchaseBtn;

	private View headerView;

	private ImageLoader mImageLoader;
	
	/**
	 * Static, so it holds the tag from whichever AbsSubView instance last ran getView, shared
	 * across all instances.
	 */
	public static String tag="";

	
	/**
	 * initUI runs before getDataFromServer so the list and adapter exist when data arrives. mFid
	 * and mImageLoader are set first so both are available to those calls.
	 */
	public AbsSubView(Context context, String fid) {
		super(context);
		mContext = context;
		mFid = fid;
		mImageLoader = new ImageLoader(mContext);
		initUI();
		getDataFromServer();
	}
	
	protected abstract void getDataFromServer();
	
	@Override
	public View getView() {
		
		 // Every getView call logs an analytics event under this view's tag (the umeng jar has no
		 // timed events). It is therefore not a plain getter.
		 tag = getTag();
         System.out.println("-------onSubResume"+tag);
         MobclickAgent.onEvent(mContext, tag);
		
		return mMainView;
	}
	
	
	protected void initUI() {
		mMainView = LayoutInflater.from(mContext).inflate(R.layout.community_list, null);
		mListView = (RefreshableListView) mMainView.findViewById(R.id.community_list);
		View mFooterContainer = LayoutInflater.from(mContext).inflate(R.layout.refreshable_list_footer, null);
		// Passing false for isSelectable makes the footer row not selectable.
		mListView.addFooterView(mFooterContainer, null, false);
		// 设置页面刷新监听事件
		
		mListView.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
			
			// 本函数在手机滑动列表顶端的时被触发
			@Override
			public void onRefresh(RefreshableListView listView) {
				// 清空数据
				mDataList.clear();
				mListAdapter.notifyDataSetChanged();
				// Resets the adapter's last refresh position to 0 together with the emptied list.
				mListAdapter.setmLastRefreshPos(0);
				// Each of the seven branches resets its own subclass to page 1 and refetches; any
				// other subclass only gets an emptied list.
				if(instance instanceof SubViewJingHua){
					((SubViewJingHua) instance).setmPage(1);
					((SubViewJingHua) instance).getDataFromServer();
				}else if(instance instanceof SubViewNewest){
					((SubViewNewest) instance).setmPage(1);
					((SubViewNewest) instance).getDataFromServer();
				}else if(instance instanceof SubViewLastReply){
					((SubViewLastReply) instance).setmPage(1);
					((SubViewLastReply) instance).getDataFromServer();
				}else if(instance instanceof SubViewLiCaiJiQiao){
					((SubViewLiCaiJiQiao) instance).setmPage(1);
					((SubViewLiCaiJiQiao) instance).getDataFromServer();
				}else if(instance instanceof SubViewLiCaiTongBa){
					((SubViewLiCaiTongBa) instance).setmPage(1);
					((SubViewLiCaiTongBa) instance).getDataFromServer();
				}else if(instance instanceof SubViewYuEBao){
					((SubViewYuEBao) instance).setmPage(1);
					((SubViewYuEBao) instance).getDataFromServer();
				}else if(instance instanceof SubViewChanPinJianYi){
					((SubViewChanPinJianYi) instance).setmPage(1);
					((SubViewChanPinJianYi) instance).getDataFromServer();
				}
			}
		});
		
		
		
		// Headers and footers are added before setAdapter, which ListView required on older
		// Android versions.
		headerView = getListHeaderView();
		if(headerView != null)
			mListView.addHeaderView(headerView);
		
		mListView.setOnItemClickListener(this);
		// getAdapter creates mListAdapter here, before the refresh listener can run, and the list
		// shows the animation wrapper rather than CommunityAdapter directly.
		ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter((BaseAdapter)getAdapter(),0.0f);
		scaleInAnimationAdapter.setListView(mListView);
		mListView.setAdapter(scaleInAnimationAdapter);
		mListView.setinitStatus();
      
	}
	
	/**
	 * Returns null by default, so no header is added unless a subclass overrides it.
	 */
	protected View getListHeaderView() {
		return null;
	}
	
	protected ListAdapter getAdapter() {
		if (mListAdapter == null) {
			mListAdapter = new CommunityAdapter(mContext, mDataList);
			mListAdapter.setAutoRefreshListener(this);
		}
		return mListAdapter;
	}
	/**
	 * Stops the pull-to-refresh indicator without touching the list data.
	 */
	public void hideRefreshView() {
		mListView.completeRefreshing();
	}
	
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		     }
		};
	
	View.OnClickListener purchaseListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens mbuyUrl with ACTION_VIEW, leaving the choice of app to the system.
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mbuyUrl)); 
			mContext.startActivity(myIntent);
			
		}
	} ;
	/**
	 * Built with the no-arg constructor, so messages run on the Looper of the thread that
	 * constructs this view.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Code 1 fills the header from the cached strings and arms the purchase button; the
			// logo is loaded only when mLogo is non-null.
			if (msg.what == 1){
				qrnh.setText(mQrnh+"%");
				ptime.setText("("+mPtime+")");
				zan.setText(mZan);
				minbuy.setText(mMinbuy);
				lcash.setText(mLcash);
				scash.setText(mScash);
				purchaseBtn.setOnClickListener(purchaseListener);
				if (mLogo != null) {
					mImageLoader.DisplayImage(mLogo, logo, false);
				}
				
			}
			else if(msg.what == 2){
				// mZan itself is not updated: with mZan "12" this shows 13, and a second code 2
				// shows 13 again. A non-numeric mZan throws NumberFormatException.
				int num = Integer.parseInt(mZan);
				num++;
				zan.setText(new StringBuilder(String.valueOf(num)).toString());
				
				Toast toast = Toast.makeText(mContext, "点赞成功!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
			}
			else if(msg.what == 3){
				Toast toast = Toast.makeText(mContext, "已经赞过了!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
			}
			
		}
	};
	

	/**
	 * Appends only; unlike the user-center list views, it toggles no empty-state layout.
	 */
	protected void onRefreshDataList(ArrayList<Forum> list) {
		if (mDataList == null) {
			mDataList = new ArrayList<Forum>();
		}
		if (list.size() > 0) {
			for (Forum data:list) {
				mDataList.add(data);
			}
		}
	}
	
	/**
	 * notifyDataSetChanged comes before requestLayout here; the indicator is stopped whether or
	 * not data changed.
	 */
	protected void refreshMainView(boolean isDataChanged) {
		mListView.completeRefreshing();
		if (isDataChanged) {
			((CommunityAdapter)getAdapter()).setDataList(mDataList);
			mListAdapter.notifyDataSetChanged();
			mListView.requestLayout();
		}
	}
	/**
	 * Same as the one-argument overload, but also passes showTopMenu and navList to the adapter
	 * with the list.
	 */
	protected void refreshMainView(boolean isDataChanged, boolean showTopMenu, List<TieBaNavEntity> navList) {
		mListView.completeRefreshing();
		if (isDataChanged) {
			((CommunityAdapter)getAdapter()).setDataList(mDataList, showTopMenu, navList);
			mListAdapter.notifyDataSetChanged();
			mListView.requestLayout();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Uses the id arg3 as the index, not the position arg2, which the header and refresh rows
		// would offset; this relies on the adapter's ids being list indices.
		Forum info = mDataList.get((int)arg3);
		Intent intent = new Intent(mContext, DetailActivity.class);
		intent.putExtra(Forum.TAG, info);
		mContext.startActivity(intent);
	}
	
	@Override
	public void onLastOneTrigger() {
		System.out.println("-----load more");
		// Fetches without clearing, so results passed to onRefreshDataList are added after the
		// rows already shown.
		getDataFromServer();
	}
	
	@Override
	public void onSubCreate() { }
	
	@Override
	public void onSubResume() { }
	
	@Override
	public void onSubPause() {  }
	
	@Override
	public void onSubDestory() { }
	
	/**
	 * intent进来时的解析
	 */
	@Override
	public void onSubParseIntent(Intent intent) {	}
	
	/**
	 * Maps the concrete subclass to its class-name string for the analytics event; any subclass
	 * not listed gets an empty tag.
	 */
	private String getTag() {
		String tag = "";
		if (instance instanceof SubViewJingHua) {
			tag = "SubViewJingHua";
		} else if (instance instanceof SubViewNewest) {
			tag = "SubViewNewest";
		} else if (instance instanceof SubViewLastReply) {
			tag = "SubViewLastReply";
		} else if (instance instanceof SubViewLiCaiJiQiao) {
			tag = "SubViewLiCaiJiQiao";
		} else if (instance instanceof SubViewLiCaiTongBa) {
			tag = "SubViewLiCaiTongBa";
		} else if (instance instanceof SubViewYuEBao) {
			tag = "SubViewYuEBao";
		} else if (instance instanceof SubViewChanPinJianYi) {
			tag = "SubViewChanPinJianYi";
		}
		return tag;
	}
	
}
