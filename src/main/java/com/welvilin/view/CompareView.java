/*
 * Builds a comparison panel for up to five products of one KindEntity. It picks a chart mode from
 * the section name, trims the product list, joins product ids or bank figures and chart colors
 * into comma-separated strings, and loads a bundled HTML chart into a WebView it creates. Once the
 * page has loaded, and again whenever a period button or a CompareItemView selection changes,
 * those strings are pushed into the page through a javascript:loadData call. The fields
 * compareIds, bank_names, bank_rate, comparecolors and time_type are that shared state. showView
 * rebuilds them and every loadData call reads them.
 */
package com.welvilin.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.broadcast.AssertActivity;
import com.welvilin.common.StaticClass;
import com.welvilin.entity.ConditionEntity;
import com.welvilin.entity.KindEntity;
import com.welvilin.entity.ProductItemEntity;
import com.welvilin.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the listener for its radio group, its toggle button and every CompareItemView it
 * creates, so all three kinds of event end in this object's fields.
 */
public class CompareView extends LinearLayout implements RadioGroup.OnCheckedChangeListener,View.OnClickListener,
CompareItemView.LoadWebViewListener{
	public static final int BAOBAO_TYPE  = 1; //宝宝
	public static final int BANK_TYPE    = 2; //银行
	public static final int FUND_TYPE    = 3; //基金
	/**
	 * Period codes sent to the chart, picked by index in onCheckedChanged. For example, the first
	 * baobao button sends TIME_MARK[0] = 7 and the first fund button sends TIME_MARK[1] = 1.
	 */
	private final int[]  TIME_MARK       = {7,1,2,3,6,12};
	/**
	 * Comma-separated product ids for baobao and fund charts, e.g. "11,12"; bank charts use
	 * bank_names and bank_rate instead. All four strings start empty and stay empty when no
	 * product is charted.
	 */
	private String compareIds            = "";
	private String bank_names            = "";
	private String bank_rate             = "";
	private String comparecolors         = ""; 
	private RadioGroup radioGroup;
	private RadioButton typeFourBtn;
	private RadioButton typethreeBtn;
	private RadioButton typetwoBtn;
	private RadioButton typeoneBtn;
	private Button compareToggleBtn;
	private TextView compareBaseText;
	private LinearLayout compareInfoView;
	private TextView titleText;
	private List<ProductItemEntity> list;
	private LinearLayout compareSubView;
	/**
	 * True while compareSubView is shown; onClick flips it on each press of the toggle button.
	 */
	private boolean flag = true;
	private WebView webview;
	/**
	 * Period code sent as the first loadData argument; it stays 0 for bank charts, since no branch
	 * sets it for BANK_TYPE.
	 */
	private int time_type;
	private KindEntity kindEntity;
	/**
	 * One of BAOBAO_TYPE, BANK_TYPE or FUND_TYPE, chosen from the section name. It stays 0 when
	 * the name matches none of them, and then no chart page is loaded, though item views are still
	 * built.
	 */
	private int type;

	public CompareView(Context context,KindEntity kindEntity) {
		super(context);
		this.kindEntity = kindEntity;
		LayoutInflater.from(context).inflate(R.layout.compare_view, this);
		radioGroup = (RadioGroup)findViewById(R.id.time_group);
		radioGroup.setOnCheckedChangeListener(CompareView.this);
		typeFourBtn = (RadioButton)findViewById(R.id.type_four);
		typethreeBtn = (RadioButton)findViewById(R.id.type_three);
		typetwoBtn = (RadioButton)findViewById(R.id.type_two);
		typeoneBtn = (RadioButton)findViewById(R.id.type_one);
		compareToggleBtn = (Button)findViewById(R.id.compare_toggle_btn);
		compareToggleBtn.setOnClickListener(this);
		compareBaseText = (TextView)findViewById(R.id.compare_base_text);
		compareInfoView = (LinearLayout)findViewById(R.id.compare_info_view);
		titleText = (TextView)findViewById(R.id.compare_title_text);
		compareSubView = (LinearLayout)findViewById(R.id.compare_subview);
		LinearLayout webviewLayout = (LinearLayout)findViewById(R.id.webview);
		// Created in code rather than taken from the layout, and added to webviewLayout further
		// down with a computed size.
		webview = new WebView(context);
		list = kindEntity.getList();
		// The section name decides the mode. The checks run in order, so a name holding more than
		// one marker takes the first match.
		if(kindEntity.getSectionEntity().getName().contains("宝宝")){
			// Baobao lists longer than five are cut to a copy of their first five entries, and any
			// entry in that copy whose product id is "2" is then dropped.
			if(kindEntity.getList().size()>5){
				list = new ArrayList<ProductItemEntity>(kindEntity.getList().subList(0, 5));
				for (int i = 0; i < list.size(); i++) {
					if("2".equals(list.get(i).getProductId())){
						list.remove(i);
					}
				}
			}
			type = BAOBAO_TYPE;
			// Starts on the first period, matching the first radio button checked on the next
			// line.
			time_type = TIME_MARK[0];
			typeoneBtn.setChecked(true);
			titleText.setText("宝宝万元收益对比");
		}else if(kindEntity.getSectionEntity().getName().contains("银行")){
			if(kindEntity.getList().size()>5){
				// Bank lists keep only their first five entries; shorter lists are used as given.
				list = kindEntity.getList().subList(0, 5);
			}
			type = BANK_TYPE;
			titleText.setText("银行收益率对比");
		}else if(kindEntity.getSectionEntity().getName().contains("基金")){
			// Fund mode keeps, in order, the first five products whose getIs_hb() is "0" and skips
			// the rest. The loop ends when a sixth qualifying product is reached.
			list = new ArrayList<ProductItemEntity>();
			Iterator<ProductItemEntity>  iter = kindEntity.getList().iterator();
			while(iter.hasNext()){
				ProductItemEntity currentEntity = iter.next();
				String is_bg = currentEntity.getIs_hb();
				if(!"0".equals(is_bg)) continue;
				if(list.size() == 5) break;
				list.add(currentEntity);
			}
			type = FUND_TYPE;
			time_type = TIME_MARK[1];
			typeoneBtn.setChecked(true);
			titleText.setText("基金涨跌幅对比");
		}
		ConditionEntity entity= new ConditionEntity();
		String fundUrl = "file:///android_asset/earn_html/html/fundCompareChart.html";
		String baobaoUrl = "file:///android_asset/earn_html/html/baobaoCompareChart.html";
		String bankUrl = "file:///android_asset/earn_html/html/bankCompareChart.html";
		// Caps the charted count at five. i also indexes StaticClass.COMPARE_COLORS_VALUE, so
		// product i is always drawn in color i.
		int listSize = list.size();
		if(listSize>5){
			listSize = 5;
		}
		if(type == BANK_TYPE){
			for (int i = 0; i < listSize; i++) {
				// Each value is appended with a leading comma and the first character is cut
				// afterwards, e.g. two banks give ",a,b" and then "a,b". The length check keeps an
				// empty list at "" instead of cutting an empty string.
				bank_names += String.format(",%s", list.get(i).getInc_date_day());
				bank_rate  += String.format(",%s", list.get(i).getPro_max_yld_de());
				comparecolors += String.format(",%s", StaticClass.COMPARE_COLORS_VALUE[i]);
			}
			if(bank_names.length()>1){
				bank_rate = bank_rate.substring(1);
				bank_names = bank_names.substring(1);
				System.out.println("-----bank----" + bank_rate);
				System.out.println("-----bank_names----" + bank_names);
				comparecolors = comparecolors.substring(1);
			}
		}else{
			for (int i = 0; i < listSize; i++) {
				compareIds += String.format(",%s", list.get(i).getProductId());
				comparecolors += String.format(",%s", StaticClass.COMPARE_COLORS_VALUE[i]);
			}
			if(compareIds.length()>1){
				compareIds = compareIds.substring(1);
				comparecolors = comparecolors.substring(1);
			}
		}
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient(){
		
			// After the chart page loads, its loadData function is called with the field values as
			// they are at that moment, so anything showView set before the load is what gets
			// drawn. Bank charts pass rates first and names second.
			@Override
            public void onPageFinished(WebView view, String url) {
            	super.onPageFinished(view, url);
            	if(type == BAOBAO_TYPE){
            		webview.loadUrl("javascript:loadData('"+time_type+"','"+compareIds+"','"+comparecolors+"')");
            	}else if(type == BANK_TYPE){
            		System.out.println("---bank--javascript:loadData('"+bank_names+"','"+bank_rate+"','"+comparecolors+"')");
            		webview.loadUrl("javascript:loadData('"+bank_rate+"','"+bank_names+"','"+comparecolors+"')");
            	}else if(type == FUND_TYPE){
            		webview.loadUrl("javascript:loadData('"+time_type+"','"+compareIds+"','"+comparecolors+"')");
            	}
            	System.out.println("--2323--javascript:loadData('"+time_type+"','"+compareIds+"','"+comparecolors+"')");
            }
			
			// Load errors are only printed; no retry or fallback page is loaded.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				System.out.println("----------description" + description);
			}
		});
		LinearLayout.LayoutParams layoutparams = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		// Sizes the chart from the screen width. For example, a 1080 px screen at density 3 gives
		// height 1080*2/3 = 720 and width 1080 - dip2px(12) = 1080 - 36 = 1044. getContext() must
		// be an Activity for these casts.
		layoutparams.height = Utils.getScreenWidth((Activity) getContext()) * 2/3;
		layoutparams.width = Utils.getScreenWidth((Activity) getContext()) * 3/3 - dip2px(getContext(), 12);
		layoutparams.gravity = Gravity.CENTER;
		webviewLayout.addView(webview, layoutparams);
		// checkList starts with every list index, 0 to size-1, and the same instance is given to
		// every CompareItemView.
		checkList = new ArrayList<Integer>();
		for (int i = 0; i < list.size(); i++) {
			checkList.add(i);
		}
		System.out.println("-----checkList size-----" + checkList.size());
		// Baobao mode puts two products in each CompareItemView; the other modes use one per view
		// in the loop further down.
		if(type == CompareView.BAOBAO_TYPE){
			compareBaseText.setText("——余额宝");
			typeFourBtn.setVisibility(View.GONE);
			webview.loadUrl(baobaoUrl);
			int size = list.size();
			if(list.size()>5){
				size = 5;
			}
			
			// two products per row
			if(size%2 > 0){
				// Row count is size/2 rounded up, e.g. 5 products give 3 rows and 4 give 2.
				size = size/2 + 1;
			}else{
				size = size/2;
			}
			for(int i=0;i<size;i++){
				List<ConditionEntity> coditionList = new ArrayList<ConditionEntity>();
				// Only the last row of an odd-sized list holds a single product. With 5 products,
				// rows 0 and 1 take list[0..1] and list[2..3], and row 2 takes list[4] alone.
				if(i == size-1 && list.size() == (size-1)*2+1){
					ProductItemEntity leftItem = list.get(i*2);
					ConditionEntity leftEntity = new ConditionEntity(leftItem.getProductId(), String.format("——%s",leftItem.getName()));
					coditionList.add(leftEntity);
				}else{
					ProductItemEntity leftItem = list.get(i*2);
					ProductItemEntity rightItem = list.get(i*2+1);
					ConditionEntity leftEntity = new ConditionEntity(leftItem.getProductId(), String.format("——%s",leftItem.getName()));
					ConditionEntity rightEntity = new ConditionEntity(rightItem.getProductId(), String.format("——%s",rightItem.getName()));
					coditionList.add(leftEntity);
					coditionList.add(rightEntity);
				}
				
				CompareItemView itemView = new CompareItemView(context,i,coditionList,type,checkList);
				itemView.setLoadWebViewListener(this);
				compareInfoView.addView(itemView);
			}
			// Returns so the one-product-per-view loop below does not also run for baobao.
			return;
		}else if(type == CompareView.FUND_TYPE){
			// Fund mode shows all four period buttons and relabels them; onCheckedChanged shows
			// which code each one sends.
			typeFourBtn.setVisibility(View.VISIBLE);
			compareBaseText.setText("——沪深300");
			typeFourBtn.setText("1年");
			typethreeBtn.setText("6个月");
			typetwoBtn.setText("3个月");
			typeoneBtn.setText("1个月");
			webview.loadUrl(fundUrl);
		}else if(type == CompareView.BANK_TYPE){
			// Bank charts have no period choice, so the radio group and the base label are hidden.
			radioGroup.setVisibility(View.GONE);
			compareBaseText.setVisibility(View.GONE);
			webview.loadUrl(bankUrl);
		}
		
		
		int size = list.size();
		if(list.size()>5){
			size = 5;
		}
		// One CompareItemView per product, each given its position i and the shared checkList.
		for (int i=0; i<size; i++) {
			List<ConditionEntity> coditionList = new ArrayList<ConditionEntity>();
			
			ProductItemEntity leftItem = list.get(i);
			ConditionEntity leftEntity = new ConditionEntity(leftItem.getProductId(), String.format("——%s",leftItem.getName()));
			coditionList.add(leftEntity);
			
			
			
			CompareItemView itemView = new CompareItemView(context,i,coditionList,type,checkList);
			itemView.setLoadWebViewListener(this);
			compareInfoView.addView(itemView);
		}
	}
	
	/**
	 * Converts dp to pixels with rounding, e.g. 12 dp at density 3 gives (int)(36.5) = 36.
	 */
	public int dip2px(Context context, float dipValue){   
        float m=context.getResources().getDisplayMetrics().density;   
        return (int)(dipValue*m+0.5f);   
 } 
	
	/**
	 * Field initializers run before the constructor body, so this null is replaced by the list
	 * built in the constructor.
	 */
	private List<Integer> checkList = null;
	public List<Integer> getCheckList(){
		return checkList;
	}


	/**
	 * Maps the checked button to a period code by index and redraws with the current ids and
	 * colors. For example, fund with type_two gives TIME_MARK[3] = 3, while baobao with type_two
	 * gives TIME_MARK[1] = 1. A button with no branch for the current type keeps the previous
	 * time_type.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		if(id == R.id.type_one){
			if(type == BAOBAO_TYPE){
				time_type = TIME_MARK[0];
			}else if(type == FUND_TYPE){
				time_type = TIME_MARK[1];
			}
		}else if(id == R.id.type_two){
			if(type == BAOBAO_TYPE){
				time_type = TIME_MARK[1];
			}else if(type == FUND_TYPE){
				time_type = TIME_MARK[3];
			}
		}else if(id == R.id.type_three){
			if(type == BAOBAO_TYPE){
				time_type = TIME_MARK[2];
			}else if(type == FUND_TYPE){
				time_type = TIME_MARK[4];
			}
		}else if(id == R.id.type_four){
			if(type == FUND_TYPE){
				time_type = TIME_MARK[5];
			}
		}
		webview.loadUrl("javascript:loadData('"+time_type+"','"+compareIds+"','"+comparecolors+"')");
	}


	/**
	 * Only the toggle button is handled. Hiding uses INVISIBLE, which keeps the space, when
	 * AssertActivity's kind list has exactly two entries, and GONE otherwise. If the instance or
	 * its list is null the view stays visible, yet the icon and flag still switch.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.compare_toggle_btn){
			if(flag){
				if(AssertActivity.getInstance() != null){
					if(AssertActivity.getInstance().getKindList() != null){
						if(AssertActivity.getInstance().getKindList().size() == 2){
							compareSubView.setVisibility(View.INVISIBLE);
						}else{
							compareSubView.setVisibility(View.GONE);
						}
					}
				}
				compareToggleBtn.setBackgroundResource(R.drawable.v_product_info_open);
				flag = false;
			}else{
				compareSubView.setVisibility(View.VISIBLE);
				compareToggleBtn.setBackgroundResource(R.drawable.v_product_info_close);
				flag = true;
			}
		}
	}
	/**
	 * Rebuilds the chart strings from the reported indices and redraws. Sorting in place changes
	 * the caller's list and keeps products in list order. Colors are taken by original index, so a
	 * product keeps its color: [3,0] becomes [0,3] with COMPARE_COLORS_VALUE[0] and [3]. Every
	 * index must be valid for list; an empty list clears the strings and loadData gets empty
	 * values.
	 */
	@Override
	public void showView(List<Integer> checkedList) {
		Collections.sort(checkedList); 
		for(int i=0;i<checkedList.size();i++){
			System.out.println("---checkedList---"+checkedList.get(i));
		}
		if(type == BANK_TYPE){
			bank_names ="";
			bank_rate = "";
			comparecolors = "";
			for (int i = 0; i < checkedList.size(); i++) {
				bank_names += String.format(",%s", list.get(checkedList.get(i)).getInc_date_day());
				bank_rate  += String.format(",%s", list.get(checkedList.get(i)).getPro_max_yld_de());
				comparecolors += String.format(",%s", StaticClass.COMPARE_COLORS_VALUE[checkedList.get(i)]);
			}
			if(bank_names.length()>1){
				bank_rate = bank_rate.substring(1);
				bank_names = bank_names.substring(1);
				System.out.println("-----bank----" + bank_rate);
				System.out.println("-----bank_names----" + bank_names);
				comparecolors = comparecolors.substring(1);
			}
		}else{
			compareIds = "";
			comparecolors = "";
			for (int i = 0; i < checkedList.size(); i++) {
				compareIds += String.format(",%s", list.get(checkedList.get(i)).getProductId());
				comparecolors += String.format(",%s", StaticClass.COMPARE_COLORS_VALUE[checkedList.get(i)]);
			}
			if(compareIds.length()>1){
				compareIds = compareIds.substring(1);
				comparecolors = comparecolors.substring(1);
			}
		}
		
		
		
		if(type == BAOBAO_TYPE){
    		webview.loadUrl("javascript:loadData('"+time_type+"','"+compareIds+"','"+comparecolors+"')");
    	}else if(type == BANK_TYPE){
    		System.out.println("---bank--javascript:loadData('"+bank_names+"','"+bank_rate+"','"+comparecolors+"')");
    		webview.loadUrl("javascript:loadData('"+bank_rate+"','"+bank_names+"','"+comparecolors+"')");
    	}else if(type == FUND_TYPE){
    		webview.loadUrl("javascript:loadData('"+time_type+"','"+compareIds+"','"+comparecolors+"')");
    	}
    	System.out.println("--2323--javascript:loadData('"+time_type+"','"+compareIds+"','"+comparecolors+"')");
	}
}
