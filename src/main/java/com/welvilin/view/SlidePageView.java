/*
 * A paged view that builds one CheckItemView per CheckEntity and shows them in a ViewPager.
 * initView stores the entries and the type string, and initData rebuilds the pages and fills in
 * their texts. Types other than "3" get invest, earning and a type-specific second line. Selecting
 * a page updates the page marks in the CheckActivity singleton, then either makes its WebView load
 * data (type "3") or updates its compare earnings. A flickering button on the first page sends the
 * pager to the second page through the handler.
 */
package com.welvilin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvilin.R;
import com.welvilin.broadcast.CheckActivity;
import com.welvilin.entity.CheckEntity;

import java.util.ArrayList;
import java.util.List;

public class SlidePageView extends LinearLayout implements View.OnClickListener{
	/**
	 * 装ImageView数组
	 */
	private ArrayList<CheckItemView> mImageViews = new ArrayList<CheckItemView>();
	// 图片滚动当前图片下标
	private int currentIndex = 0;

	private ViewPager mViewPager;
	private int size;

	private String type;

	private List<CheckEntity> items;

	private Context context;
	private PagerAdapter adapter;
	public ViewPager getmViewPager() {
		return mViewPager;
	}

	@SuppressLint("NewApi")
	public SlidePageView(Context context, AttributeSet attrs, int defStyle)

	{
		super(context, attrs, defStyle);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.custom_slide_views, this);
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		// Pages come straight from mImageViews, so the page count and each page object follow
		// whichever list initData built last.
		adapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object)

			{
				return view == object;
			}

			@Override
			public int getCount()

			{
				return mImageViews.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position)

			{
				// With more than one page, creating page 0 shows its introduce button, starts the
				// flicker and sends its clicks to onClick; with a single page the button stays as
				// the layout set it.
				if(mImageViews.size()>1&&position==0)
				{
					mImageViews.get(0).getIntroduceBtn().setVisibility(View.VISIBLE);
					int[] location = new int[2];
					mImageViews.get(0).getIntroduceBtn().getLocationOnScreen(location);
					setFlickerAnimation(mImageViews.get(0).getIntroduceBtn(), location);
					System.out.println("---------location---"+mImageViews.get(0).getIntroduceBtn().getTop());
					System.out.println("---------location---"+mImageViews.get(0).getIntroduceBtn().getLeft());
					mImageViews.get(0).getIntroduceBtn().setOnClickListener(SlidePageView.this);
				}
				container.addView(mImageViews.get(position));
				return mImageViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position,

			Object object)

			{

				// The page given, which after a reload is no longer in mImageViews.
				container.removeView((View) object);

			}

			// 在notifyDataSetChanged时返回POSITION_NONE，强迫It回调instantiateItem
			@Override
			public int getItemPosition(Object object)

			{
				return POSITION_NONE;
			}
		};
		mViewPager.setAdapter(adapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()

		{
			@Override
			public void onPageSelected(int arg0)

			{
				// currentIndex follows the selected page; for example, swiping to the third page
				// sets it to 2.
				currentIndex = arg0;
				CheckActivity.getInstance().setMarkViewDefault();
				// The marks are reset first, and one is selected only when there is more than one
				// mark, using the page index as the mark index.
				if(CheckActivity.getInstance().getMarkView().getChildCount()>1)
				{
					CheckActivity.getInstance().getMarkView().getChildAt(arg0).setSelected(true);
				}
				// For type "3" the WebView runs loadData with the month and the page's product id
				// as quoted string arguments, such as loadData('5','P1') for month 5.
				if("3".equals(type))
				{
					
					int month = CheckActivity.getInstance().getMonth();
					System.out.println("-----------month"+month);
					System.out.println("-----------month"+items.get(arg0).getItem().getProductId());

					CheckActivity.getInstance().getWebview().loadUrl(
							"javascript:loadData('"+month+"','"+items.get(arg0).getItem().getProductId()+"')");
				}
				if (!"3".equals(type))
					CheckActivity.getInstance().updateCompareViewEarnning(items.get(arg0).getItem().getAmuont(), items.get(arg0).getItem().getEarning());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)

			{

			}

			@Override
			public void onPageScrollStateChanged(int arg0)

			{

			}
		});

	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public SlidePageView(Context context, AttributeSet attrs)

	{
		this(context, attrs, 0);
	}

	public SlidePageView(Context context)

	{
		this(context, null);
	}

	public void initView(List<CheckEntity> items,String type)

	{

		this.type  = type;
		// A null list leaves the previous entries and pages in place; only type is replaced.
		if (items != null)
		{
			this.items = items;
			size = items.size();
			initData();
		}
		
	}
	/**
	 * Message 1 comes from the introduce button and moves to the second page; message 2 comes from
	 * initData and returns to the first page.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==1)
			{
				mViewPager.setCurrentItem(1);
			}else if(msg.what==2)
			{
				mViewPager.setCurrentItem(0);
			}
			
		}
	};
	private void initData()

	{
		// getItemPosition returns POSITION_NONE for every page, so emptying the list and notifying
		// the adapter here makes the pager remove the previous pages before the new list is
		// filled.
		mImageViews.clear();
		adapter.notifyDataSetChanged();
		mImageViews = new ArrayList<CheckItemView>();

		for (int i = 0; i < size; i++)

		{
			CheckItemView imageView = new CheckItemView(context,items.get(i).getItem(),type);
			mImageViews.add(imageView);
			if(!"3".equals(type))
			{
				// Each text is a format resource with the value inserted and is then parsed as
				// HTML. Type "1" adds the wfsy line and type "2" the days line; any other type
				// except "3" leaves the second line unset.
				String amuont = getResources().getString(R.string.check_invest_text, String.format("￥%s",items.get(i).getItem().getAmuont()));
				imageView.getOneValue().setText(Html.fromHtml(amuont));
				if("1".equals(type))
				{
					String wfsy = getResources().getString(R.string.check_item_text, items.get(i).getItem().getWfsy());
					imageView.getTwoValue().setText(Html.fromHtml(wfsy));
				}else if("2".equals(type))
				{
					String wfsy = getResources().getString(R.string.check_bank_time_text, items.get(i).getItem().getDays());
					
					imageView.getTwoValue().setText(Html.fromHtml(wfsy));
				}
				String earnning = getResources().getString(R.string.check_earnning_text, "￥"+items.get(i).getItem().getEarning());
				System.out.println("----earnning------"+earnning);
				imageView.getCheckItemEarnning().setText(Html.fromHtml(earnning));
			}
			
			
			
		}
		// The pager goes back to page 0 after a reload unless CheckActivity reports that its
		// select flag is shown.
		if(!CheckActivity.getInstance().isShowSelectFlag())
		{
		handler.sendEmptyMessage(2);
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * 提示间间隔动画
	 */
	private void setFlickerAnimation(ImageView iv_chat_head,int[] location) {
		// With repeat count 5 in reverse mode there are six 700 ms runs, 4.2 s in all, switching
		// between opaque and clear and ending opaque; fill-after keeps that final state.
		Animation animation = new AlphaAnimation(1, 0);
		animation.setDuration(700);// 设置动画持续时间
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(5);//设置动画循环次数
		animation.setRepeatMode(Animation.REVERSE);
		animation.setFillAfter(true);//动画执行完后停在扭曲后的位置
		iv_chat_head.setAnimation(animation);
	}
	public void onClick(View v) {
		// Only the first page's introduce button acts here, by posting message 1 to move to page
		// 1.
		if(v.getId()==R.id.first_introduce_btn)
		{
			handler.sendEmptyMessage(1);
		}
	}

}
