/*
 * Shows a fund's details in three tabs, chosen with a RadioGroup: an asset chart in a WebView, a
 * table of manager facts with an introduction, and a list of notices. The constructor inflates the
 * layout and checks the asset button, which makes onCheckedChanged show the asset panel first.
 * setData then fills all three panels from a FundPartEntity. The chart page is loaded from app
 * assets and, once it finishes, is given the config data through a javascript: call built by
 * toScriptLiteral. Tapping a notice opens NoticeActivity with that notice's id.
 */
package com.welvilin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.broadcast.NoticeActivity;
import com.welvilin.broadcast.NoticeAdapter;
import com.welvilin.entity.ConditionEntity;
import com.welvilin.entity.FundPartEntity;
import com.welvilin.util.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FundInfoPartView extends LinearLayout implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener{
	private LinearLayout assertLayout;
	private LinearLayout managerView;
	private ListView noticeView;
	private Context context;
	
	private RadioButton assertBtn;
	private RadioButton managerBtn;
	private RadioButton noticeBtn;
	
	private String proId;
	private FundPartEntity entity;
	
	@SuppressLint("NewApi")
	public FundInfoPartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	    this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View selectTab = inflater.inflate(R.layout.fund_info_part_view, this);
		RadioGroup group = (RadioGroup)selectTab.findViewById(R.id.fund_radio_group);
		group.setOnCheckedChangeListener(this);
		
		assertLayout = (LinearLayout)selectTab.findViewById(R.id.fund_asset);
		managerView = (LinearLayout)selectTab.findViewById(R.id.fund_manager_view);
		noticeView = (ListView)selectTab.findViewById(R.id.fund_notice_view);
		
		assertBtn = (RadioButton)selectTab.findViewById(R.id.fund_assert_btn);
		managerBtn = (RadioButton)selectTab.findViewById(R.id.fund_manager_btn);
		noticeBtn = (RadioButton)selectTab.findViewById(R.id.fund_notice_btn);
		// Checking the button after the listener is registered makes onCheckedChanged run, which
		// hides the other panels and colors the buttons.
		assertBtn.setChecked(true);
	}
	
	public FundInfoPartView(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
    }
	
	public FundInfoPartView(Context context) {
	    this(context, null, 0);
    }
	
	/**
	 * Each call adds new rows and a new WebView without removing earlier ones, so it is meant to
	 * be called once per view. The context must be a BaseAcitivity because of the casts below.
	 */
	public void setData(FundPartEntity entity, String proId) {
		this.entity = entity;
		this.proId = proId;
		LinearLayout layout = (LinearLayout)findViewById(R.id.fund_manager_base);
		TextView introStr = (TextView)findViewById(R.id.manager_introduce);
		introStr.setText(entity.getManagerIntrouce());
		if(entity.getBaseList() != null) {
			for (int i = 0; i < entity.getBaseList().size(); i++) {
				List<ConditionEntity> list = entity.getBaseList();
				ConditionEntity conditionEntity = list.get(i);
				
				LayoutInflater inflater = LayoutInflater.from(context);
				View selectTab = inflater.inflate(R.layout.base_info_item, null);
				TextView name = (TextView)selectTab.findViewById(R.id.base_info_name);
				TextView value = (TextView)selectTab.findViewById(R.id.base_info_value);
				String valueS = conditionEntity.getVal();
				System.out.println("------value"+valueS);
				// Values that arrive as the literal text "null" are shown as "--". A real null
				// value would throw at equals.
				if(valueS.equals("null")) {
					valueS = "--";
				}
				name.setText(conditionEntity.getKey());
				value.setText(valueS);
				
				// Only the rows for education and years as manager get red value text.
				if (conditionEntity.getKey().equals("学历") || conditionEntity.getKey().equals("经理年限") ) {
					value.setTextColor(getResources().getColor(R.color.red_color));
            	}
				
				// The last row gets the bottom-corner backgrounds so the table's bottom edge is
				// closed.
				if(i == (list.size() - 1)) {
					name.setBackgroundResource(R.drawable.v_tab_left_bottom);
					value.setBackgroundResource(R.drawable.v_tab_right_bottom);
				}
				layout.addView(selectTab);
			}
		}
		if(entity.getNoticeList() != null) {
			NoticeAdapter adpater = new NoticeAdapter(getContext(), entity.getNoticeList());
			noticeView.setAdapter(adpater);
			noticeView.setOnItemClickListener(this);
			// Sets the list's height to fit every notice so that it does not scroll inside its
			// parent.
			setListHeight(adpater);
		}
		
		final WebView assertView = new WebView(getContext());
		assertView.getSettings().setJavaScriptEnabled(true);
		String url = "file:///android_asset/earn_html/html/fundConfigChart.html";
		assertView.loadUrl(url);
		assertView
                .setWebViewClient(new WebViewClient() {

	                @Override
	                public void onPageFinished(WebView view, String url) {
		                super.onPageFinished(view, url);
		                assertView
		                        .loadUrl("javascript:loadData("
		                                + toScriptLiteral(entity.getConfigData())
		                                + ")");
	                }

	                @Override
	                public void onPageStarted(WebView view, String url,
	                        Bitmap favicon) {
		                super.onPageStarted(view, url, favicon);
	                }

                });
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Multiplying by 3 and dividing by 3 leaves the screen width unchanged, so the chart is a
		// square as wide as the screen.
		params.height = Utils.getScreenWidth((BaseAcitivity) getContext()) * 3 / 3;
		params.width = Utils.getScreenWidth((BaseAcitivity) getContext()) * 3 / 3;
		assertLayout.addView(assertView, params);
	}
	
	/**
	 * Turns the config text into a JavaScript argument. A JSON string is quoted again, and
	 * objects, arrays, numbers and booleans are written with toString. A null input or text that
	 * does not parse gives "null".
	 */
	private static String toScriptLiteral(String data) {
		if (data == null) {
			return "null";
		}
		try {
			Object value = new JSONTokener(data).nextValue();
			String literal;
			if (value instanceof String) {
				literal = JSONObject.quote((String) value);
			} else {
				literal = String.valueOf(value);
			}
			// A javascript: URL is percent-decoded before it runs, so each % is escaped. For
			// example, the string 12.5% becomes "12.5%25" and reaches the script as "12.5%".
			return literal.replace("%", "%25");
		} catch (JSONException e) {
			e.printStackTrace();
			return "null";
		}
	}
	
	private void setListHeight(Adapter listAdapter) {
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, noticeView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = noticeView.getLayoutParams();
		// Example: three rows of 40px with a 1px divider give 120 + 2 plus the margin dimension.
		// With no notices, the divider term is one negative divider height.
		params.height = totalHeight + (noticeView.getDividerHeight() * (listAdapter.getCount() - 1)) + (int)context.getResources().getDimension(R.dimen.earn_day_margain);
		noticeView.setLayoutParams(params);
	}

	@Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
		// The group's current checked id is read instead of checkId. Every case first hides all
		// panels and resets the colors, then shows one panel with white text on its button.
		switch(group.getCheckedRadioButtonId()) {
		case R.id.fund_assert_btn:
			setdefultStatus();
			assertLayout.setVisibility(View.VISIBLE);
			assertBtn.setTextColor(context.getResources().getColor(R.color.white));
			break;
		case R.id.fund_manager_btn:
			setdefultStatus();
			managerView.setVisibility(View.VISIBLE);
			managerBtn.setTextColor(context.getResources().getColor(R.color.white));
			break;
		case R.id.fund_notice_btn:
			setdefultStatus();
			noticeView.setVisibility(View.VISIBLE);
			noticeBtn.setTextColor(context.getResources().getColor(R.color.white));
			break;
		}
    }
	
	private void setdefultStatus() {
		assertLayout.setVisibility(View.GONE);
		managerView.setVisibility(View.GONE);
		noticeView.setVisibility(View.GONE);
		assertBtn.setTextColor(context.getResources().getColor(R.color.red_color));
		managerBtn.setTextColor(context.getResources().getColor(R.color.red_color));
		noticeBtn.setTextColor(context.getResources().getColor(R.color.red_color));
	}

	@Override
    public void onItemClick(AdapterView<?> adapter, View v, int index, long arg3) {
		Intent intent = new Intent(context, NoticeActivity.class);
		// The tapped index is used directly as the position in the notice list the adapter was
		// built from.
		intent.putExtra("id", entity.getNoticeList().get(index).getNoticeId());
		context.startActivity(intent);
    }
}
