/*
 * Shows the user's assets split across four categories. onCreate takes a key/value list from
 * AssertActivity's singleton and binds the views. getProductInfo then maps keys 1 to 4 onto four
 * amount strings and works out each one's share of their sum with getPercent. It writes amounts
 * and shares into text views and passes the amounts to a bundled HTML chart shown in a WebView. A
 * title-bar button opens a popup whose items start another screen and finish this one.
 */
package com.welvilin.broadcast;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.calendar.CalendarViewActivity;
import com.welvilin.entity.ConditionEntity;
import com.welvilin.util.Utils;
import com.welvilin.view.InvestmentPopwindowView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AssetsStatisticsActivity extends BaseAcitivity implements View.OnClickListener{

	private ScrollView scroll;
	private LinearLayout titleBar;
	private TextView baobaoAmuontText;
	private TextView baobaoText;
	private TextView bankAmuontText;
	private TextView bankText;
	private TextView fundAmuontText;
	private TextView fundText;
	private TextView zidingyiAmuontText;
	private TextView zidingyiText;
	/**
	 * Key/value pairs filled in onCreate; this must be set before getProductInfo loops over it.
	 */
	private ArrayList<ConditionEntity> list;
	/**
	 * The amount strings start as "0", so a category absent from list still parses as a float and
	 * adds zero to the total.
	 */
	private String baobaoAmuont="0";
	private String bankAmuont="0";
	private String fundAmuont="0";
	private String zidingyiAmuont="0";
	private String baobaoPercent;
	private String bankPercent;
	private String fundPercent;
	private String zidingyiPercent;

	private Button backBtn;

	private InvestmentPopwindowView popwindowView;
	private String url;
	private WebView wb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assets_statistics_activity);
		// initUI runs before getProductInfo because getProductInfo writes into the text views that
		// initUI looks up.
		list=AssertActivity.getInstance().getTotalInfo();
		initUI();
		getProductInfo();  
	}

	private void initUI(){
		scroll=(ScrollView) findViewById(R.id.assets_statistics_activity_scroll);
		scroll.setOnTouchListener(new TouchListenerImpl());
		titleBar=(LinearLayout) findViewById(R.id.assets_statistics_activity_titlebar);
		baobaoAmuontText=(TextView) findViewById(R.id.assets_statistics_activity_baobao_amuont);
		baobaoText=(TextView) findViewById(R.id.assets_statistics_activity_baobao);
		bankAmuontText=(TextView) findViewById(R.id.assets_statistics_activity_bank_amuont);
		bankText=(TextView) findViewById(R.id.assets_statistics_activity_bank);
		fundAmuontText=(TextView) findViewById(R.id.assets_statistics_activity_fund_amuont);
		fundText=(TextView) findViewById(R.id.assets_statistics_activity_fund);
		zidingyiAmuontText=(TextView) findViewById(R.id.assets_statistics_activity_zidingyi_amuont);
		zidingyiText=(TextView) findViewById(R.id.assets_statistics_activity_zidingyi);
		findViewById(R.id.assets_statistics_activity_open).setOnClickListener(this);
		backBtn=(Button) findViewById(R.id.assets_statistics_activity_back);
		backBtn.setOnClickListener(this);
	}
 

	/**
	 * Creates a WebView with JavaScript on and loads the local chart page. Once the page has
	 * loaded, it calls the page's loadData function with the four labels, the four amounts joined
	 * by commas in the same order, and one colour per label. The view is added as a square whose
	 * sides equal the screen width.
	 */
	private void getWebView(final String baobao,final String fund,final String bank,final String zidingyi) {
		LinearLayout webContainer=(LinearLayout) findViewById(R.id.assets_webview);
		final WebView wb=new WebView(this);
		wb.getSettings().setJavaScriptEnabled(true);
		url= "file:///android_asset/earn_html/html/amountConfigChart.html";
			wb.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					wb.setVisibility(View.VISIBLE);
					 // This call sits in onPageFinished because loadData is only defined once the
					 // page has finished loading.
					 wb.loadUrl("javascript:loadData('宝宝,基金,银行,自定义','" + baobao+","+ fund+","+  bank+","+zidingyi  + "','#dd4d79,#ff5534,#bf3c49,#feb800')");   
				}
				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}
			});
		wb.loadUrl(url);  
		LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				 LinearLayout.LayoutParams.WRAP_CONTENT);
		params.height=Utils.getScreenWidth(this);
		params.width=Utils.getScreenWidth(this);
		webContainer.addView(wb,params);
	}

	/**
	 * On each drag move it shows the back button only when the view is scrolled to the top
	 * (scrollY 0) and hides it at any other offset. Returning false leaves the event to the
	 * ScrollView, so scrolling still works.
	 */
	private class TouchListenerImpl implements View.OnTouchListener{

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int scrollY=view.getScrollY();
				int height=view.getHeight();
				int scrollViewMeasuredHeight=scroll.getChildAt(0).getMeasuredHeight();
				if(scrollY == 0){
					backBtn.setVisibility(View.VISIBLE);
				}
				if(scrollY > 0){
					backBtn.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
			return false;
		}

	}
	//获取产品数量
	private void getProductInfo(){
		// Each key is parsed as an integer: 1 fills baobao, 2 bank, 3 fund and 4 zidingyi, and any
		// other number is skipped. A non-numeric key throws NumberFormatException, and a repeated
		// key keeps its last value.
		for(int i=0;i<list.size();i++){
			String key=list.get(i).getKey();
			String value=list.get(i).getVal();
			switch (Integer.valueOf(key)) {
			case 1:
				baobaoAmuont=value;
				break;
			case 2:
				bankAmuont=value;
				break;
			case 3:
				fundAmuont=value;
				break;
			case 4:
				zidingyiAmuont=value;
				break;
			default:
				break;
			}
		}  
		// Each value must parse as a float. Example: amounts 50, 30, 20 and 0 sum to 100 and give
		// 50.00%, 30.00%, 20.00% and 0.00%.
		float amuont=Float.valueOf(baobaoAmuont)+Float.valueOf(bankAmuont)
				+Float.valueOf(fundAmuont)+Float.valueOf(zidingyiAmuont);
		baobaoPercent=getPercent(Float.valueOf(baobaoAmuont),amuont); 
		bankPercent=getPercent(Float.valueOf(bankAmuont),amuont);  
		fundPercent=getPercent(Float.valueOf(fundAmuont),amuont);  
		zidingyiPercent=getPercent(Float.valueOf(zidingyiAmuont),amuont);
		baobaoAmuontText.setText(baobaoAmuont);
		baobaoText.setText(baobaoPercent);
		bankAmuontText.setText(bankAmuont);
		bankText.setText(bankPercent);
		fundAmuontText.setText(fundAmuont);
		fundText.setText(fundPercent);
		zidingyiAmuontText.setText(zidingyiAmuont);
		zidingyiText.setText(zidingyiPercent);
		getWebView(baobaoAmuont, fundAmuont, bankAmuont, zidingyiAmuont);
	}

	/**
	 * Divides x by total, and a total of 0 yields 0 so the result is "0.00%" rather than NaN. The
	 * percent pattern multiplies by 100 and keeps two decimals, so 1 out of 3 becomes "33.33%".
	 */
	public String getPercent(float x,float total){
		String result="";//接受百分比的值
		float tempresult = total == 0 ? 0 : x/total; 
		DecimalFormat df1 = new DecimalFormat("0.00%");    //百分比格式，后面不足2位的用0补齐
		result = df1.format(tempresult);
		return result;   
	}

	/**
	 * Handed to the popup in onClick. Each item starts its screen, dismisses popwindowView (the
	 * popup most recently created) and finishes this activity.
	 */
	View.OnClickListener itemsOnClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.investment_popwindow_layout1: {
				Intent intent = new Intent(AssetsStatisticsActivity.this,InvestmentRecordsActivity.class);
				startActivity(intent);
				popwindowView.dismiss();
				finish();
				break;
			}
			case R.id.investment_popwindow_layout2: {
				Intent intent = new Intent(
						AssetsStatisticsActivity.this,
						CalendarViewActivity.class);
				startActivity(intent);
				popwindowView.dismiss();
				finish();
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.assets_statistics_activity_open:
			// Each tap builds a new popup and replaces the field that itemsOnClick uses to dismiss
			// it.
			popwindowView = new InvestmentPopwindowView(this,
					itemsOnClick, 3);
			popwindowView.showAsDropDown(titleBar,0,0);  
			break;
		case R.id.assets_statistics_activity_back:
			finish();
			break;
		default:
			break;
		}
	}

 
}
