/*
 * BaseAdapter that renders FundProductEntity rows into recycled fund_item_list views, using one of
 * two label sets chosen by modify. With modify false, rows show net values, a day change whose
 * sign sets its color, and one extra figure that showParam selects through strs. With modify true,
 * they show yield-style figures as given. getView also drives paging: rendering the last row of a
 * list of at least 10 items calls the LastOneRefreshListener once per last index. Logos load
 * through the shared ImageLoader with rounded corners, and the first row carries a question icon
 * that opens a note dialog.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.dialog.FindPassDialog;
import com.welvilin.entity.FundProductEntity;
import com.welvilin.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class FundOtherStyleProductAdapter extends BaseAdapter implements View.OnClickListener{

	public static final String TAG = FundOtherStyleProductAdapter.class.getSimpleName();

	private ArrayList<FundProductEntity> mArrays;
	private Context mContext;
	private boolean modify;// =true 进入网络和逆回购页面，false 进入货币基金
	private final int PAGE_SIZE = 10;
	String showParam = "money";
	String showParamName = "";
	/**
	 * Keys matched against showParam; index i selects the i-th entry of the strsValue array built
	 * in getView, so the two orders must stay aligned.
	 */
	private String[] strs = { "on_top", "unit_net_chng_pct",
			"unit_net_chng_pct_1_mon", "unit_net_chng_pct_1_week",
			"unit_net_chng_pct_1_year", "unit_net_chng_pct_3_mon",
			"unit_net_chng_pct_6_mon" };
	// 图片缓存相关配置
	private ImageLoader mImageLoader;
	private ImageLoadingListener animateFirstListener;
	/**
	 * Logo display uses the same placeholder for loading, an empty URI and failure, caches in
	 * memory and on disk, and rounds corners with radius 20.
	 */
	DisplayImageOptions options;

	/**
	 * Index of the last row that fired the auto-load callback; it stops the same last row from
	 * firing again until the list grows or setmLastRefreshPos changes it.
	 */
	private int mLastRefreshPos = 0;// 最后一个item的位置
	private LastOneRefreshListener mLastOneRefreshListener = null;// 刷新监听器
	public FundOtherStyleProductAdapter(ArrayList<FundProductEntity> mArray, Context context, boolean modify) {
		mArrays = mArray;
		mContext = context;
		this.modify = modify;//判断列表项是逆回购还是网络
		// 初始化图片缓存
		mImageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();

		options = new DisplayImageOptions.Builder()  
				.showImageOnLoading(R.drawable.rc_item_bg)
				.showImageForEmptyUri(R.drawable.rc_item_bg)
				.showImageOnFail(R.drawable.rc_item_bg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();
	}

	public boolean isModify() {
		return modify;
	}

	public void setModify(boolean modify) {
		this.modify = modify;
	}

	public void setShowParam(String showParam) {
		this.showParam = showParam;

	}

	public void setShowParamName(String showParamName) {
		this.showParamName = showParamName;
	}

	public int getCount() {
		// A null or empty list gives a count of 0.
		return mArrays != null && mArrays.size() > 0 ? mArrays.size() : 0;
	}

	public Object getItem(int position) {
		return mArrays != null && mArrays.size() > 0 ? mArrays.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View contentView, ViewGroup arg2) {
		if (mArrays != null && mLastOneRefreshListener != null) {// 到达最后一个且未刷新过时，进行刷新操作
			int i = mArrays.size() - 1;
			// Fires only for the last index, when that index differs from the stored one and is at
			// least 9. Example: 10 rows fire at position 9 and store 9; redrawing row 9 does
			// nothing; after 10 more rows arrive, position 19 fires.
			if (position == i && mLastRefreshPos != i && i >= 10-1) {
				System.out.println("----mLastRefreshPos----" +mLastRefreshPos);
				this.mLastRefreshPos = position;
				
				mLastOneRefreshListener.onLastOneTrigger();
			}
		}
		
		FundProductEntity mBean = mArrays.get(position);
		viewHolder viewHod;
		// View-holder reuse: child views are looked up once per inflated row and cached in its
		// tag.
		if (contentView == null) {
			viewHod = new viewHolder();
			contentView = LayoutInflater.from(mContext).inflate(R.layout.fund_item_list, null);
			viewHod.productNameText = (TextView) contentView.findViewById(R.id.fund_name);//基金名称
			viewHod.productCodeText = (TextView) contentView.findViewById(R.id.fund_code);//基金代码
			viewHod.LatestValueText = (TextView) contentView.findViewById(R.id.fund_qrnh);//最新净值/七日年化
			viewHod.rightText = (TextView) contentView.findViewById(R.id.fund_right);
			viewHod.TotalValueText = (TextView) contentView.findViewById(R.id.fund_month_profit);//累计净值/万元收益
			
			viewHod.fundChangeName=(TextView)contentView.findViewById(R.id.fund_change_name);
			viewHod.LatestValueName = (TextView) contentView.findViewById(R.id.latest_value_name);
			viewHod.TotalValueName = (TextView) contentView.findViewById(R.id.total_value_name);
			
			viewHod.logo = (ImageView) contentView.findViewById(R.id.fund_item_list_logo);
			viewHod.threeMonthprofitPrefix = (TextView)contentView.findViewById(R.id.fund_three_month_prefix);
			viewHod.threeMonthprofit = (TextView) contentView.findViewById(R.id.fund_three_month);
			viewHod.rankText = (TextView) contentView.findViewById(R.id.rank_value);
			
			viewHod.questionView = (ImageView) contentView.findViewById(R.id.question_image);
			
			contentView.setTag(viewHod);
		} else
			viewHod = (viewHolder) contentView.getTag();
		
		// Visibility is set in both branches because a recycled row view may have shown the icon
		// before.
		if(position == 0) {
			viewHod.questionView.setVisibility(View.VISIBLE);
			viewHod.questionView.setOnClickListener(this);
		}
		else {
			viewHod.questionView.setVisibility(View.GONE);
		}
		
		// A non-empty logo is treated as a path appended to the server base address.
		if(mBean.getLogo() != null && mBean.getLogo().length() > 0) {
			String uri = "http://203.0.113.1:8088" + mBean.getLogo();
			mImageLoader.displayImage(uri, viewHod.logo, options, animateFirstListener);
		} else {
			// Cancelling stops a pending load for this recycled ImageView from replacing the
			// placeholder with another row's image.
			mImageLoader.cancelDisplayTask(viewHod.logo);
			viewHod.logo.setImageResource(R.drawable.rc_item_bg);
		}
		System.out.println("--------------change on");
		if(!modify) {			
			viewHod.rankText.setText(mBean.getRank());
			viewHod.fundChangeName.setText("日涨跌幅");
			viewHod.LatestValueName.setText("最新净值");
			viewHod.TotalValueName.setText("累计净值");
			viewHod.threeMonthprofitPrefix.setText(showParamName);
			// Sets threeMonthprofit from the strsValue entry at the matching key's index. Index 0
			// is always red; other values are green when they start with "-" and red otherwise. If
			// showParam matches no key, as with the default "money", this text and its color are
			// left unchanged.
			for (int i = 0; i < strs.length; i++) {
				if (showParam.equals(strs[i])) {
					System.out.println("--------------change views"+showParam);
					String[] strsValue = {mBean.getOnTop(),mBean.getUnit_net_chng(),
							mBean.getUnit_net_chng_pct_1_mon(),
							mBean.getUnit_net_chng_pct_1_week(),
							mBean.getUnit_net_chng_pct_1_year(),
							mBean.getUnit_net_chng_pct_3_mon(),
							mBean.getUnit_net_chng_pct_6_mon() };
					viewHod.threeMonthprofit.setText(strsValue[i]);
					if (i > 0 && strsValue[i].startsWith("-")) {
							viewHod.threeMonthprofit
									.setTextColor(mContext
											.getResources()
											.getColor(
													R.color.green_color));
					} else {
							viewHod.threeMonthprofit
									.setTextColor(mContext.getResources()
											.getColor(R.color.red_color));
					}
				}
			}
			
			
			
			String rzdf = mBean.getRzdf();
			
			
			
			// A leading "-" is removed and the number is shown green; for example "-0.35" displays
			// as "0.35" in green, while "0.35" stays red.
			if (mBean.getRzdf().startsWith("-")) {
				rzdf = rzdf.substring(1);
				viewHod.rightText
						.setTextColor(mContext.getResources().getColor(
								R.color.green_color));
			} else {
				viewHod.rightText.setTextColor(mContext.getResources().getColor(R.color.red_color));
			}
						
			viewHod.LatestValueText.setText(mBean.getUnitNet());
			viewHod.TotalValueText.setText(mBean.getAccumNet());
			viewHod.rightText.setText(rzdf);
		} else {
			// Yield mode shows the entity's values as given, with no sign handling or coloring.
			viewHod.fundChangeName.setText("活期利率");
			viewHod.LatestValueText.setText(mBean.getQrnh());
			viewHod.TotalValueText.setText(mBean.getWfsy());
			
			viewHod.LatestValueName.setText("七日年化(%)");
			viewHod.TotalValueName.setText("万元收益(元)");
			viewHod.threeMonthprofitPrefix.setText("万元30日收益(元)");
			
			viewHod.rightText.setText(mBean.getRateTimes());
			viewHod.threeMonthprofit.setText(mBean.getMonthProfit());
			viewHod.rankText.setText(mBean.getRank());
		}

		viewHod.productNameText.setText(mBean.getProName());
		viewHod.productCodeText.setText(mBean.getFundCode());
		return contentView;
	}

	/**
	 * Caches a row's child views and is stored in that row's tag.
	 */
	private class viewHolder {
		ImageView logo;
		TextView productNameText, productCodeText,
				monthProfit, LatestValueText, TotalValueText, 
				LatestValueName, TotalValueName,fundChangeName, 
				 rightText,threeMonthprofit,threeMonthprofitPrefix,rankText;
		ImageView questionView;
		
	}
	/**
	 * Setting 0 lets the current last row fire the auto-load callback again.
	 */
	public void setmLastRefreshPos(int mLastRefreshPos) {
		this.mLastRefreshPos = mLastRefreshPos;
	}

	/** 设置自动加载数据的监听器 */
	public void setAutoRefreshListener(LastOneRefreshListener l) {
		this.mLastOneRefreshListener = l;
	}

	/** 自动加载监听器 */
	public static interface LastOneRefreshListener {
		/**
		 * 说明：当启动了自动加载后，如果到达了Listview的底端后，会进行数据的执行刷新
		 */
		public void onLastOneTrigger();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.question_image:
			String note;
			// The note text follows modify; the dialog gets a title, left-aligned content and no
			// cancel button.
			if(modify) {
				note = mContext.getResources().getString(R.string.network_question_note);
			}
			else {
				note = mContext.getResources().getString(R.string.fund_question_note);
			}

			final FindPassDialog dialog = new FindPassDialog(mContext, "", note, "提示");
			dialog.show();
			dialog.setContentLeft();
			dialog.setCancelBtnGone();
			break;
		}
	}
}
