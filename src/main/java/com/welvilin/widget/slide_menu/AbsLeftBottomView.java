/*
 * Builds a two-layer sliding panel. It inflates a fixed layout, sizes its tab strip to a third of
 * the screen width, and fills a bottom container with the view a subclass returns. addUpperView
 * passes the caller's upper view, with a transparent spacer, to MenuHorizontalScrollView, and the
 * listener it registers reports the bottom view's width as the slide distance. showLeftMenu
 * toggles the slide and shows or hides the overlay to match.
 */
package com.welvilin.widget.slide_menu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvilin.R;
import com.welvilin.util.Utils;

/**
 * 同类的view 左右拖动效果抽象对象
 */
public abstract class AbsLeftBottomView {
	private static final String TAG = AbsLeftBottomView.class.getSimpleName();
	private Context mContext = null; // context对象
	private View mMainView = null;// 底层滑动view
	protected MenuHorizontalScrollView mScrollView = null;
	private LinearLayout mAddLayout = null;
	private View mSubView = null;
	private ICallBackShow mICallBackShow = null; // 点击事件回调
	private RelativeLayout transfortView;

	/**
	 * The context must be an Activity, because initUI casts it to one to read the screen width;
	 * the subclass's returnYouView runs before this constructor returns.
	 */
	public AbsLeftBottomView(Context context, ICallBackShow mICallBackShow) {
		this.mContext = context;
		this.mICallBackShow = mICallBackShow;
		initUI();
	}

	public void addUpperView(View upperView) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.margain_view, null);
		// Color 0 is fully transparent, so the spacer shows what lies beneath it.
		v.setBackgroundColor(0);
		View[] children = new View[] { upperView, v };
		mScrollView.initViews(children, new MenuHorizontalScrollView.IBottomViewListener() {

			@Override
			public int onGetWidth() {
				// Both callbacks read mSubView each time they are called, so the scroll view gets
				// its current size rather than a value fixed here.
				int width = mSubView.getWidth();
				return width;
			}

			public int onGetMeasuredWidth() {
				int MeasuredWidth = mSubView.getMeasuredWidth();
				return MeasuredWidth;
			};
		});
	}
	
	/**
	 * 点击横向滑动控制，只实现了一侧的
	 */
	public boolean showLeftMenu(){
		boolean isOut = false;
		// The toggle runs first, so isMenuOut reflects the new state; the overlay is hidden when
		// the menu is out and shown otherwise.
		mScrollView.clickMenuBtn();
		if(mScrollView.isMenuOut()){
			transfortView.setVisibility(View.GONE);
			isOut = true;
		}else{
			transfortView.setVisibility(View.VISIBLE);
		}
		
		return isOut;
	}
	public View getView() {
		return mMainView;
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		mMainView = LayoutInflater.from(mContext).inflate(R.layout.just_use_for_widget_absleftbottomview, null);
		mScrollView = (MenuHorizontalScrollView) mMainView
				.findViewById(R.id.just_use_for_widget_absleftbottomview_ScrollView);
		mAddLayout = (LinearLayout) mMainView.findViewById(R.id.just_use_for_widget_absleftbottomview_Add_layout);
		transfortView = (RelativeLayout) mMainView.findViewById(R.id.transfort_view);
		LinearLayout tab_view=(LinearLayout) mMainView.findViewById(R.id.tab_view);
		/**
		 * 设置darwer的宽度
		 */
		 
		int screenWidth = Utils.getScreenWidth((Activity)mContext);  
        int commonWidth = screenWidth/3;  
        RelativeLayout.LayoutParams mPara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);  
        // Example: a 1080-pixel-wide screen gives a 360-pixel tab strip, set 3 pixels in from the
        // left.
        mPara.width = commonWidth;  
        mPara.leftMargin=3;
        tab_view.setLayoutParams(mPara);
		// 将需要横竖滑动效果的对象要上面的子view添加到 scrollView中
		mSubView = returnYouView(mContext, mICallBackShow);
		mAddLayout.addView(mSubView);
	}

	/**
	 * 抽象方法让设置你的视图对象
	 * 
	 * @param context
	 * @param mICallBackShow
	 * @return view对象用于添加在 scrollView中显示
	 */
	protected abstract View returnYouView(Context context, ICallBackShow mICallBackShow);

}
