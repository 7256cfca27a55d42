/*
 * Builds one row of a product comparison list from a ProductItemEntity, inflating one layout and
 * showing either a fund panel (type "3") or a general product panel. The constructors record the
 * entity, type and index, then initView binds and fills the chosen panel, with the logo loaded
 * through the shared ImageLoader. Callers then reach the exposed views through getters, or call
 * setCheckItemEarnningValue. That method computes earnings for an amount and shows the difference
 * from a reference value, green when the difference text is negative and red otherwise.
 */
package com.welvilin.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.entity.ProductItemEntity;
import com.welvilin.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.Locale;

/***
 * 对比页面列表
 *
 */
public class CheckItemView extends LinearLayout {
	/**
	 * Source of every displayed text and of the wfsy figure used for earnings. It must be non-null
	 * by the time initView runs.
	 */
	private ProductItemEntity itemEntity;
	private TextView oneValue;
	private TextView twoValue;
	private TextView earnningDiff;
	private TextView checkItemEarnning;
	private TextView earnningPer;
	private ImageView introduceBtn;
	private LinearLayout checkMainView;
	/**
	 * "3" selects the fund panel. "1" and "2" only change the second line of the product panel,
	 * and only when index is 1.
	 */
	private String type;
	private int index;

	public TextView getOneValue() {
		return oneValue;
	}

	public TextView getTwoValue() {
		return twoValue;
	}
	
	public TextView getEarnningDiff() {
		return earnningDiff;
	}

	public TextView getEarnningPer() {
		return earnningPer;
	}


	public LinearLayout getCheckMainView() {
		return checkMainView;
	}

	public ImageView getIntroduceBtn() {
		return introduceBtn;
	}


	public TextView getCheckItemEarnning() {
		return checkItemEarnning;
	}

	private Context context;
	public CheckItemView(Context context,ProductItemEntity itemEntity,String type,int index) {
		super(context);
		this.context = context;
		this.itemEntity = itemEntity;
		this.type = type;
		this.index = index;
		initView();
	}
	
	public CheckItemView(Context context,ProductItemEntity itemEntity,String type) {
		super(context);
		this.context = context;
		this.itemEntity = itemEntity;
		this.type = type;
		// 10 never matches the index == 1 checks, so rows built this way keep the default
		// second-line text.
		this.index = 10;
		initView();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.check_item_view, this);
		LinearLayout checkFundView = (LinearLayout) findViewById(R.id.check_fund_view);
		checkMainView = (LinearLayout) findViewById(R.id.check_main_view);
		ImageView logo = (ImageView) findViewById(R.id.check_item_list_logo);
		introduceBtn = (ImageView) findViewById(R.id.first_introduce_btn);
		// Only the taken branch assigns its fields, so in the fund layout oneValue and twoValue
		// stay null.
		if ("3".equals(type)) {
			checkMainView.setVisibility(View.GONE);
			checkFundView.setVisibility(View.VISIBLE);
			checkItemEarnning = (TextView) findViewById(R.id.check_item_earnning);
			earnningDiff = (TextView) findViewById(R.id.check_earnning_diff);
			earnningPer = (TextView) findViewById(R.id.check_earnning_percent);
			logo = (ImageView) findViewById(R.id.check_fund_logo);
			TextView fundTitle = (TextView) findViewById(R.id.fund_title);
			ImageView markView = (ImageView) findViewById(R.id.mark_view);
			TextView fundCodeText = (TextView) findViewById(R.id.check_fund_code);
			TextView fundOneText = (TextView) findViewById(R.id.fund_one_value);
			TextView fundTwoText = (TextView) findViewById(R.id.fund_two_value);
			TextView fundEarnningText = (TextView) findViewById(R.id.fund_earning_view);

			fundTitle.setText(itemEntity.getName());
			// Each of the three fund type labels picks its own badge drawable. Any other label
			// leaves markView's background as the layout defines it.
			if ("债券型".equals(itemEntity.getInvst_type_mark())) {
				markView.setBackgroundResource(R.drawable.style_bond);
			} else if ("混合型".equals(itemEntity.getInvst_type_mark())) {
				markView.setBackgroundResource(R.drawable.style_mix);
			} else if ("股票型".equals(itemEntity.getInvst_type_mark())) {
				markView.setBackgroundResource(R.drawable.style_stock);
			}
			fundCodeText.setText(itemEntity.getFund_code());
			// The formatted resource text goes through Html.fromHtml, so markup inside it is
			// rendered rather than shown literally.
			String amount = getResources().getString(R.string.check_fund_one_text, "￥"+itemEntity.getAmuont());
			fundOneText.setText(Html.fromHtml(amount));
			String unit = getResources().getString(R.string.check_fund_two_text, String.format("%s(%s)", itemEntity.getUnit_net(),itemEntity.getYestoday_unit_net()));
			fundTwoText.setText(Html.fromHtml(unit));
			fundEarnningText.setText(String.format("￥%s",itemEntity.getAmuont()));
			showLogo(logo);
		} else {
			checkMainView.setVisibility(View.VISIBLE);
			checkFundView.setVisibility(View.GONE);
			TextView productName = (TextView) findViewById(R.id.check_product_name);
			TextView orgName = (TextView) findViewById(R.id.check_name);
			oneValue = (TextView) findViewById(R.id.one_value);
			twoValue = (TextView) findViewById(R.id.two_value);
			checkItemEarnning = (TextView) findViewById(R.id.check_item_earnning);
			earnningDiff = (TextView) findViewById(R.id.check_earnning_diff);
			earnningPer = (TextView) findViewById(R.id.check_earnning_percent);
			showLogo(logo);
			String proName = itemEntity.getName();
			// A name over 18 characters is cut to its first 14 plus six dots. For example, a
			// 20-character name becomes 14 characters followed by "......", 20 characters in all.
			if (itemEntity.getName().length() > 18){
				proName = proName.substring(0,14);
				proName += "......";
			}
			productName.setText(proName);
			orgName.setText(itemEntity.getOrg_name());
			String wfsy = getResources().getString(R.string.check_item_text, itemEntity.getWfsy());
			oneValue.setText(Html.fromHtml(wfsy));
			twoValue.setText(String.format(" %s"," 最多人购买，规模最大"));
			
			// Only index 1 with type "1" or "2" replaces the default text set just above. Every
			// other combination keeps it.
			if("1".equals(type) && index == 1){
				twoValue.setText(String.format(" %s"," 最多人购买，规模排名第二"));
			}else if("2".equals(type) && index == 1){
				twoValue.setText(String.format(" %s"," 相同周期收益最高"));
			}else if("3".equals(type)){
			}
		}
	}

	private void showLogo(ImageView logo) {
		ImageLoader mImageLoader = ImageLoader.getInstance();
		// logo图片
		if (itemEntity.getLogo() != null && itemEntity.getLogo().length() > 0) {
			String url = itemEntity.getLogo();
			AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
			// One placeholder covers loading, an empty URI and failure. Images are cached in
			// memory and on disk and drawn with rounded corners of radius 20.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.rc_item_bg)
					.showImageForEmptyUri(R.drawable.rc_item_bg)
					.showImageOnFail(R.drawable.rc_item_bg)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();
			mImageLoader.displayImage(url, logo, options, animateFirstListener);
		}
	}


	/**
	 * Works only in the product panel, since the fund panel never assigns oneValue or twoValue.
	 */
	public void setOneValue(String value){
		oneValue.setText(value);
	}
	
	public void setTwoValue(String value){
		twoValue.setText(value);
	}
	
	public void setCheckItemEarnningValue(String amount,String earn){
		// amount, earn and the entity's wfsy must all parse as doubles, or parseDouble throws
		// NumberFormatException.
		String wfsy = itemEntity.getWfsy();
		double itemAmount = Double.parseDouble(amount);
		double itemWfsy = Double.parseDouble(wfsy);
		// For example, amount "50000" with wfsy "1.2" gives 50000 × 1.2 / 10000 = 6.0. This is
		// shown as "￥6" because the "#.##" pattern drops trailing zeros.
		double earnning = itemAmount * itemWfsy / 10000.0;
		double pre_earnning = Double.parseDouble(earn);
		DecimalFormat df = new DecimalFormat("#.##");
		checkItemEarnning.setText(String.format("￥%s",df.format(earnning)));
		if("3".equals(type)){
			checkMainView.setVisibility(View.GONE);
		}
		// round to two decimals; a fixed locale keeps the text parseable
		earnning = Double.parseDouble(String.format(Locale.US, "%.2f",earnning));
		earnningDiff.setVisibility(View.VISIBLE);
		earnningPer.setVisibility(View.VISIBLE);
		// format is String's static method, so the concatenated string before it is ignored and
		// the result is the value with two decimals in the default locale. With earn "5" the
		// example yields "1.00" and a percent of 100 × 1 / 5 = "20.00". An earn of 0 makes the
		// percent non-finite.
		String earnDiffValue = ((earnning - pre_earnning) + "").format("%.2f", (earnning - pre_earnning)).toString();
		String percent = ((100.0 * (earnning - pre_earnning) / pre_earnning) + "").format("%.2f", (100.0 * (earnning - pre_earnning) / pre_earnning)).toString();
		if(earnDiffValue != null){
			// The sign is read from the formatted text, so a tiny negative difference that prints
			// as "-0.00" still shows green. Non-negative values get a "+" prefix, giving "+1.00"
			// and "+20.00%" in the example.
			if(earnDiffValue.startsWith("-")){
				earnningDiff.setTextColor(getContext().getResources().getColor(R.color.green_color));
				earnningPer.setTextColor(getContext().getResources().getColor(R.color.green_color));
			}else{
				earnDiffValue = String.format("+%s",earnDiffValue);
				percent = "+" + percent;
				earnningDiff.setTextColor(getResources().getColor(R.color.red_color));
				earnningPer.setTextColor(getResources().getColor(R.color.red_color));
			}
		}
		earnningDiff.setText("￥" + earnDiffValue);
		earnningPer.setText(percent+"%");
	}

}
