/*
 * Shows one forum section, chosen by the "fid" intent extra or by "view" when there is no fid,
 * inside the community_bar layout. initUI inflates and binds the layout and hides the posting
 * button and tab header for low section numbers. initData sets the title and calls showView, which
 * builds the list view for a section number once and caches it in mHashMap. The left tab shows the
 * section's own number, and the right tab maps 5, 11, 12 and 13 to 6, 7, 8 and 9. The posting
 * button opens CommunityAddActivity, and onResume rebuilds the screen when that activity's static
 * flag is set.
 */
package com.welvilin.community_sub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.util.Print;

import java.util.HashMap;
import java.util.Map;

public class CommunityBarActivity extends BaseAcitivity implements
		View.OnClickListener {
	public static final String TAG = CommunityBarActivity.class.getSimpleName();
	private Intent intent;
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private LinearLayout layout;
	private TextView leftTV;
	private TextView rightTV;
	private TextView leftDownLine;
	private TextView rightDownLine;
	private LinearLayout mAddLayout;
	private View mUpperMainView;
	private Button backBtn;
	private Context mContext;
	private TextView titleView;
	private TextView fatie;
	private String value;
	private String Value;
	private String title;

	/**
	 * Maps a section number to the view built for it and keeps it for the life of the activity, so
	 * switching tabs reuses a view. onResume removes the entry for the section number itself
	 * before rebuilding.
	 */
	private Map<Integer, View> mHashMap = new HashMap<Integer, View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取上下文
		mContext = this;
		// 获取上个页面传递过来的数据
		intent = getIntent();
		// Only the "fid" extra is kept in value. The posting button reads value only; the tabs and
		// the refresh in onResume fall back to Value when value is null.
		value = intent.getStringExtra("fid");
		title = intent.getStringExtra("title");
		// 初始化界面
		if (value != null) {
			System.out.println(value + "***********fid***************");
			// initUI must run first, because initData writes to titleView and showView writes to
			// mAddLayout, and both are bound there.
			initUI(value);
			initData(value);
		} else {
			// If neither extra is present, Value is null too; initUI then skips the number checks
			// and initData shows no list.
			Value = intent.getStringExtra("view");
			System.out.println(Value + "**********view****************");
			initUI(Value);
			initData(Value);
		}
	}

	/**
	 * 绑定所有的控件id
	 */

	private void initUI(String value) {
		// 对Activity窗口进行初始化
		mUpperMainView = LayoutInflater.from(mContext).inflate(
				R.layout.community_bar, null);

		layout = (LinearLayout) mUpperMainView
				.findViewById(R.id.community_bar_head_layout);
		leftLayout = (LinearLayout) mUpperMainView
				.findViewById(R.id.community_bar_news);
		rightLayout = (LinearLayout) mUpperMainView
				.findViewById(R.id.community_bar_height);

		leftTV = (TextView) mUpperMainView
				.findViewById(R.id.community_bar_left_tv);
		rightTV = (TextView) mUpperMainView
				.findViewById(R.id.community_bar_right_tv);

		rightDownLine = (TextView) mUpperMainView
				.findViewById(R.id.community_bar_right_down_line);
		leftDownLine = (TextView) mUpperMainView
				.findViewById(R.id.community_bar_left_down_line);

		titleView = (TextView) mUpperMainView
				.findViewById(R.id.community_bar_Title_bar_tv);

		backBtn = (Button) mUpperMainView
				.findViewById(R.id.community_bar_Back_btn);
		fatie = (TextView) mUpperMainView
				.findViewById(R.id.community_bar_fatie);

		// Section numbers below 4 hide both the posting button and the tab header. For example,
		// "2" gives 2 < 4, so both become GONE, while "5" keeps them. Text that is not a number
		// makes parseInt throw NumberFormatException.
		if (value != null) {
			if (Integer.parseInt(value) < 4) {
				fatie.setVisibility(View.GONE);
				layout.setVisibility(View.GONE);
			}
		}

		// 力采提问的发帖按钮显示为"提问"
		if (value != null && value.equals("13")) {
			fatie.setText("提问");
		}

		mAddLayout = (LinearLayout) mUpperMainView
				.findViewById(R.id.community_bar_Add_layout);
		// 填充数据
		backBtn.setOnClickListener(this);// 返回
		fatie.setOnClickListener(this);// 发帖
		leftLayout.setOnClickListener(this);// 网站资讯、力采提问左
		rightLayout.setOnClickListener(this);// 网站资讯、力采提问右
		// The content view is set only after every view is bound and every listener is attached. A
		// second call from onResume inflates a new layout and rebinds every view field to it.
		setContentView(mUpperMainView);
	}

	// 加载数据
	private void initData(String tid) {
		// 标题
		if (title != null) {
			titleView.setText(title);
		}
		// 判断是哪个界面
		if (tid != null) {
			// For example, "11" becomes 11, and showView builds or reuses the SubViewLiCaiTongBa
			// for "11". A null tid leaves the container empty.
			int i = Integer.parseInt(tid);
			showView(i);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set after a post is added. The cached list for this section is dropped so showView
		// builds it again instead of reusing it. Clearing the flag makes this run once per change.
		// The fid path is rebuilt, or the view path when there is no fid.
		if (CommunityAddActivity.isUpdateDetailFlag()) {
			mAddLayout.removeAllViews();
			if (value != null) {
				mHashMap.remove(Integer.parseInt(value));
				System.out.println(value + "***********fid***************");
				initUI(value);
				initData(value);
			} else if (Value != null) {
				mHashMap.remove(Integer.parseInt(Value));
				initUI(Value);
				initData(Value);
			}
			CommunityAddActivity.setUpdateDetailFlag(false);
		}
	}

	/**
	 * 这里把要显示的View设置进去
	 * 
	 * @param pos
	 *            要显示的页面的position
	 */
	private void showView(int pos) {
		// On a cache miss the switch builds the view. Numbers 1 to 3 use the personal lists, 5 and
		// 11 to 13 use SubViewLiCaiTongBa with the matching string, and 6 to 9 use
		// SubViewLiCaiJiQiao, where 6 passes "5". The result is cached under pos.
		View subView = getMapView(pos);
		Print.d(TAG, "showView() # pos = " + pos + " # subView = " + subView);
		if (subView == null) {
			switch (pos) {
			// 我的论坛
			case 1:
				subView = new UserCenMyForum(mContext).getView();
				break;
			// 我的回复
			case 2:
				subView = new UserCenMyReply(mContext).getView();
				break;
			// 我的收藏
			case 3:
				subView = new UserCenMyFav(mContext).getView();
				break;
			// 力采同吧
			case 5:
				subView = new SubViewLiCaiTongBa(mContext, "5").getView();
				break;
			// 力采技巧
			case 6:
				subView = new SubViewLiCaiJiQiao(mContext, "5").getView();
				break;
			// 产品建议
			case 7:
				subView = new SubViewLiCaiJiQiao(mContext, "11").getView();
				break;
			// 用户试用
			case 8:
				subView = new SubViewLiCaiJiQiao(mContext, "12").getView();
				break;
			// 力采提问
			case 9:
				subView = new SubViewLiCaiJiQiao(mContext, "13").getView();
				break;
			// 产品建议
			case 11:
				subView = new SubViewLiCaiTongBa(mContext, "11").getView();
				break;
			// 用户试用
			case 12:
				subView = new SubViewLiCaiTongBa(mContext, "12").getView();
				break;
			// 力采提问
			case 13:
				subView = new SubViewLiCaiTongBa(mContext, "13").getView();
				break;
			default:
				break;
			}
			mHashMap.put(pos, subView);
		}
		// Clearing first keeps only one list in the container and detaches a cached view, since a
		// View that still has a parent cannot be added again.
		mAddLayout.removeAllViews();
		mAddLayout.addView(subView);
	}

	private View getMapView(int pos) {
		View subView = mHashMap.get(pos);
		Print.d(TAG, "getMapView() # pos = " + pos + " # subView = " + subView);
		if (subView == null) {
			subView = null;
		}
		return subView;
	}

	@Override
	public void onClick(View v) {
		// The same fid-else-view choice as onCreate picks the section for both tabs.
		String section = value != null ? value : Value;
		switch (v.getId()) {
		case R.id.community_bar_Back_btn:
			// 返回按钮
			finish();
			break;
		case R.id.community_bar_fatie:
			// 发帖
			Intent intent = new Intent(mContext, CommunityAddActivity.class);
			// Only value is sent, so the "mFid" extra is null when the screen was opened by
			// "view".
			intent.putExtra("mFid", value);
			startActivity(intent);
			break;
		case R.id.community_bar_news:
			// 左边按钮点击时效果
			leftTV.setTextColor(0xFFFF7C00);
			leftDownLine.setBackgroundColor(0xFFFF7C00);
			rightTV.setTextColor(0xFFCCCCCC);
			rightDownLine.setBackgroundColor(0xFFFFFFFF);
			// 调用显示的View
			showView(Integer.parseInt(section));
			break;
		case R.id.community_bar_height:
			// 右边按钮点击时效果
			leftTV.setTextColor(0xFFCCCCCC);
			leftDownLine.setBackgroundColor(0xFFFFFFFF);
			rightTV.setTextColor(0xFFFF7C00);
			rightDownLine.setBackgroundColor(0xFFFF7C00);
			// 调用显示的View

			// 力采同吧
			if (section.equals("5")) {
				showView(6);
				// 产品建议
			} else if (section.equals("11")) {
				showView(7);
				// 用户试用
			} else if (section.equals("12")) {
				showView(8);
				// 力采提问
			} else if (section.equals("13")) {
				showView(9);
			}
			Print.d(TAG, value + "**************heigt*********************");
			break;
		default:
			break;
		}
	}
}
