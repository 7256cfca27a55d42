/*
 * Adapter for header rows that show today's income with a sign and two decimals. Each row's
 * background color and bottom note depend on the entry's type. getView reuses a holder per row
 * view and records the latest row's number and income views so callers can read them through the
 * getters. It then calls updateTopView to fill the row. Tapping the note's cancel button hides the
 * button's parent and clears isShowBanner, so type-0 rows bound afterwards keep the note hidden.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.entity.EarningTopEntity;
import com.welvilin.entity.ProductItemEntity;
import com.welvilin.util.RiseNumberTextView;
import com.welvilin.util.Utils;

import java.util.ArrayList;

public class EarningTopAdapter extends BaseAdapter {
	private ArrayList<EarningTopEntity> mArrays;

	public static final String TAG = NetworkProductAdapter.class
			.getSimpleName();
	private Context mContext;
	/**
	 * Point to the views of the row most recently bound in getView, so they change as rows are
	 * rebound.
	 */
	private RiseNumberTextView mRiseNumber;
	private TextView mAllEarningText1;
	private TextView mNoteEarningText;
	
	

	public EarningTopAdapter(ArrayList<EarningTopEntity> mArray, Context context) {
		mArrays = mArray;
		mContext = context;
	}
	
	public RiseNumberTextView getmRiseNumber() {
		return mRiseNumber;
	}

	public TextView getmAllEarningText1() {
		return mAllEarningText1;
	}

	/**
	 * Shared by all rows: once any cancel button is tapped it stays false for the adapter's
	 * lifetime.
	 */
	private boolean isShowBanner = true;

	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows.
		return mArrays != null && mArrays.size() > 0 ? mArrays.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mArrays != null && mArrays.size() > 0 ? mArrays.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		EarningTopEntity mBean = mArrays.get(position);
		viewHolder viewHod;
		// A new row view is inflated and its child views are cached in a holder; a recycled view
		// reuses the holder stored as its tag.
		if (contentView == null) {
			viewHod = new viewHolder();
			contentView = LayoutInflater.from(mContext).inflate(R.layout.my_earning_top_view, null);
			viewHod.riseNumber = (RiseNumberTextView) contentView.findViewById(R.id.risenumber_textview);
			viewHod.allEarningText1=(TextView) contentView.findViewById(R.id.earn_top_all_earining);
			viewHod.topView=(RelativeLayout) contentView.findViewById(R.id.top_view);
			viewHod.topBottomView=(LinearLayout) contentView.findViewById(R.id.earn_top_bottom_view);
			viewHod.noteCancelBtn=(ImageView) contentView.findViewById(R.id.note_cancel_btn);
			contentView.setTag(viewHod);
		}else {
			viewHod=(viewHolder) contentView.getTag();
		}
		mRiseNumber=viewHod.riseNumber;
		mAllEarningText1=viewHod.allEarningText1;
		viewHod.noteCancelBtn.setTag(viewHod);
		updateTopView(viewHod, mBean.getEntity(),mBean.getType());
		// A new listener is set on every bind and replaces the earlier one.
		viewHod.noteCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isShowBanner = false;
				((View)v.getParent()).setVisibility(View.GONE);
			}
		});
		return contentView;
	}


	private void updateTopView(viewHolder viewHod, ProductItemEntity entity, int type) {
		// Stays null when there is no income, so the text is then set to null.
		String todayEarnning = entity.getTodayIncome();
		System.out.println("-------todayEarnning" + todayEarnning);
		if (entity.getTodayIncome() != null) {
			// 包含“-”，则是负数，截取掉第一个
			if (entity.getTodayIncome().startsWith("-")) {
				todayEarnning = todayEarnning.substring(1);
				todayEarnning = String.format("-%s", String.format("%.2f", Double.parseDouble(todayEarnning)));
			} else {
				todayEarnning = String.format("+%s", String.format("%.2f", Double.parseDouble(todayEarnning)));
			}
			todayEarnning = Utils.formatWithString(todayEarnning);
		}
		viewHod.allEarningText1.setText(todayEarnning);
	
			
		
		// Type 0 is the only type whose bottom note can be visible; types 1 to 4 each set a color
		// and hide the note, and any other type leaves both unchanged.
		if (type == 0) {
			viewHod.topView.setBackgroundColor(mContext.getResources().getColor(R.color.sum_content_color));
			if (isShowBanner) {
				viewHod.topBottomView.setVisibility(View.VISIBLE);
			} else {
				viewHod.topBottomView.setVisibility(View.GONE);
			}
		} else if (type == 1) {// 宝宝
			viewHod.topView.setBackgroundColor(mContext.getResources().getColor(R.color.baobao_content_color));
			viewHod.topBottomView.setVisibility(View.GONE);
		} else if (type == 2) {// 银行理财
			viewHod.topView.setBackgroundColor(mContext.getResources().getColor(R.color.bank_content_color));
			viewHod.topBottomView.setVisibility(View.GONE);
		} else if (type == 3) {// 公募基金
			viewHod.topView.setBackgroundColor(mContext.getResources().getColor(R.color.fund_content_color));
			viewHod.topBottomView.setVisibility(View.GONE);
		} else if (type == 4) {// 自定义
			viewHod.topView.setBackgroundColor(mContext.getResources().getColor(R.color.custom_content_color));
			viewHod.topBottomView.setVisibility(View.GONE);
		}
		// Runs on every bind, since updateTopView is called from getView for each row.
		notifyDataSetChanged();
	
	}
	
	
	/**
	 * Holds a row's child views so recycled rows skip findViewById.
	 */
	private class viewHolder{
		RelativeLayout topView;
		RiseNumberTextView riseNumber;
		TextView allEarningText1;
		LinearLayout topBottomView;
		ImageView noteCancelBtn;
	}
	
	
	
}
