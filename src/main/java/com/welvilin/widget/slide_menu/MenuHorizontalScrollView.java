/*
 * Scrolls a two-child horizontal strip only under program control: its own touch handling never
 * scrolls, and drags are intercepted only when enableScrolling is set. initViews adds the children
 * hidden, then a one-shot layout listener re-adds them at the viewport's size, scrolls on the next
 * message and shows the view. clickMenuBtn flips between offset 0 and the bottom view's width
 * minus ENLARGE_WIDTH, while onScrollChanged snaps menuWidth to the nearer stop. initViews must
 * run before any scroll, since both paths read its listener.
 */
package com.welvilin.widget.slide_menu;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.util.Print;
import com.welvilin.util.Utils;

public class MenuHorizontalScrollView extends HorizontalScrollView {
	private static final String TAG = MenuHorizontalScrollView.class.getSimpleName();
    private Context context;
	  private int current;    
      
    /**
     * Starts true in init and afterwards changes only in menuSlide, not in onScrollChanged.
     */
    private boolean menuOut;    
      
    private MenuHorizontalScrollView me;    
    /** 放大点击效果 */
    private final int ENLARGE_WIDTH = (int) getResources().getDimension(R.dimen.dimens_Menu_enlarge_width);    
      
    private int menuWidth;    
      
    private int sreenWidth;    
      
    private int scrollToViewPos;
    
    public boolean isMenuOut() {
		return menuOut;
	}
	public MenuHorizontalScrollView(Context context) {
		super(context);
		this.context=context;
		init();
	}
	
	public MenuHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}
	
	public MenuHorizontalScrollView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		init();
	}
	
	
	public int getMenuWidth() {
		return menuWidth;
	}
	/**
	 * 获取底层view宽度的回调
	 */
	private IBottomViewListener mIBottomViewListener = null;
    /**
     * 是否允许滚动
     */
	private boolean enableScrolling = false;    
	public boolean isEnableScrolling() {
		return enableScrolling;
	}
	public void setEnableScrolling(boolean enableScrolling) {
		this.enableScrolling = enableScrolling;
	}
	
	private void init() {
		/**
		 * 关闭操作的两边显示阴影
		 */
		setHorizontalFadingEdgeEnabled(false);
		setVerticalFadingEdgeEnabled(false);
		me = this;
		me.setVisibility(View.INVISIBLE);    
		
		menuOut = true;    
		
		//获取屏幕的宽度
		sreenWidth= Utils.getScreenWidth((BaseAcitivity)context);    
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 未允许滚动时不拦截触摸事件
        if(isEnableScrolling() ){
            return super.onInterceptTouchEvent(ev);
        }
        return false;
	}

	// 不处理触摸滑动，只通过代码控制滚动
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	public void initViews(View[] children,final IBottomViewListener mIBottomViewListener) {
		this.mIBottomViewListener = mIBottomViewListener;
		Print.d(TAG, "initViews() width = " + mIBottomViewListener.onGetWidth() + " # MeasuredWidth() = "
				+ mIBottomViewListener.onGetMeasuredWidth());
		// The scroll view's first child is the container that receives the children; they stay
		// invisible until the layout pass re-adds them at full size.
		ViewGroup parent = (ViewGroup) getChildAt(0);
		System.out.println("--------children"+children.length);
		for (int i = 0; i < children.length; i++) {
			children[i].setVisibility(View.INVISIBLE);
			Print.d(TAG, "parent = " + parent + " # children = " + children);
			parent.addView(children[i]);
		}
		ViewTreeObserver.OnGlobalLayoutListener layoutListener = new MenuOnGlobalLayoutListener(parent, children);
		getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}
	
	public class MenuOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private ViewGroup parent;
		private View[] children;
		public MenuOnGlobalLayoutListener(ViewGroup parent,View[] children){
			this.parent=parent;
			this.children=children;
		}
		@Override
		public void onGlobalLayout() {
			// Removed first so the children are re-added only once, even though re-adding them
			// triggers further layout passes.
			me.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			// Removes the first children.length views, which are the ones initViews added only
			// when the container was empty before.
			parent.removeViewsInLayout(0,children.length);    	
				
          	int w =me.getMeasuredWidth();//得到控件的宽度   
          	int h =me.getMeasuredHeight();//得到控件的高度  
				    
				
        	scrollToViewPos=0;//计算要平移的宽度；    
			for(int i=0;i<children.length;i++){
				int dimens[]=getViewDimens(i,w,h);    
				children[i].setVisibility(View.VISIBLE);    
				// Each child gets the scroll view's own measured width and height, so with two
				// children the strip is twice the viewport wide.
				parent.addView(children[i],dimens[0], dimens[1]);    
				
				//需要展示的view    
	            if(i==1){    
	                // Only the second child counts, so scrollToViewPos ends equal to the viewport
	                // width w.
	                scrollToViewPos+=dimens[0];    
	            }    
		    }    
			// 在下一次消息循环中滚动并显示控件
			Handler handle=new Handler();
			// Example: with a 1080-pixel screen and a 1000-pixel viewport it scrolls by 80; a
			// viewport as wide as the screen gives 0.
			handle.post(new Runnable() {
				
				@Override
				public void run() {
					 System.out.println("---------scrollToViewPos+"+scrollToViewPos);
					me.scrollBy(sreenWidth- scrollToViewPos, 0);
					me.setVisibility(View.VISIBLE);      
				}
			});
			
		}
		
		
		/**    
         * 返回子view的宽和高    
         */    
      
        private int[] getViewDimens(int i, int w, int h) {    
            int dimens[]={w,h};    
            if(i!=1){    
                // Adding 0 leaves both sizes unchanged, so every child gets {w, h}.
                dimens[0]+=0;    
            }    
            return dimens;    
        } 
	}
	
	
	/**  
	  * 一个回调接口，用于获取底层View的宽度
	  */  
	public interface IBottomViewListener {   
	    public int onGetWidth();  
	    public int onGetMeasuredWidth();  
	} 
    
	/**    
     * 打开左边菜单    
     * 的方法    
     */    
    public void clickMenuBtn() {    
    	
    	menuSlide();
    }    
  
	private void menuSlide(){    
        // Goes to the side opposite the snap point last computed in onScrollChanged; 0 means the menu is out.
        if(menuWidth==0){  
        	// Example: a bottom view 300 pixels wide with ENLARGE_WIDTH 40 scrolls to 260.
        	menuWidth = mIBottomViewListener.onGetWidth() - ENLARGE_WIDTH;
        	menuOut=false;    
		}    
		else{  
			menuWidth = 0;
			menuOut=true;    
        }   
        System.out.println("-------menuWidth"+menuWidth);
        me.scrollTo(menuWidth, 0);   
    }

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		 
        // The threshold is half of the bottom view's measured width minus ENLARGE_WIDTH. Example:
        // with width and measured width both 300 and ENLARGE_WIDTH 40 it is 130, so scroll 100
        // selects 0 and scroll 200 selects 260; the next menuSlide then goes to the other stop.
        if(l < (mIBottomViewListener.onGetMeasuredWidth()-ENLARGE_WIDTH)/2){//移到了右侧的位置    
            menuWidth = 0;    
        }else{     
            menuWidth = mIBottomViewListener.onGetWidth() - ENLARGE_WIDTH;//平移到了左侧的位置     
        }    
        current=l;  
	}
	
}
