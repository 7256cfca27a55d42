/*
 * Shows the result of a risk questionnaire, taking the result entity from RiskQuestionActivity's
 * static getter rather than from this activity's intent. onCreate sets the layout and then
 * initView, which registers this activity as the click listener, shows the level name, and styles
 * the screen by the numeric financing type. onClick picks an action by view id: redo restarts at
 * RiskInfoActivity and closes this screen, while the other buttons open note, product, info or
 * share screens with survey data passed as extras.
 */
package com.welvilin.broadcast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;

public class RiskResultActivity extends BaseAcitivity implements
		View.OnClickListener {

	private TextView riskLevelText;
	private TextView levelTopText;
	private LinearLayout levelTopView;
	private RelativeLayout levelBottomView;
	/**
	 * The three arrays are parallel and read with index type - 1, so the financing type must parse
	 * to a number from 1 to 5.
	 */
	private int[] topViewRes = { R.drawable.keep_top,
			R.drawable.firmakeep_top, R.drawable.firm_top,
			R.drawable.aggressive_top, R.drawable.radical_top };
	private int[] bottomViewRes = { R.drawable.keep_bottom,
			R.drawable.firmakeep_bottom, R.drawable.firm_bottom,
			R.drawable.aggressive_bottom, R.drawable.radical_bottom };
	private int[] textColors = { R.color.risk_keep_color,
			R.color.risk_firm_keep_color, R.color.risk_firm_color,
			R.color.risk_firm_radic_color, R.color.risk_radic_color };

	/**
	 * The share link is this prefix with the survey id appended by String.format in onClick.
	 */
	private final String prefix = "http://www.finance-app.example/survey/index.php/admin/remotecontrol/view/id/";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.risk_result_activity);
		// initView must run after setContentView, since every findViewById lookup depends on the
		// inflated layout.
		initView();
	}

	private void initView() {
		// Each view registered here sends its clicks to onClick, so any new button also needs a
		// branch there.
		findViewById(R.id.redo_btn).setOnClickListener(this);
		findViewById(R.id.konw_more_btn).setOnClickListener(this);
		findViewById(R.id.result_back_btn).setOnClickListener(this);
		findViewById(R.id.risk_note).setOnClickListener(this);
		findViewById(R.id.recommened_product).setOnClickListener(this);

		riskLevelText = (TextView) findViewById(R.id.risk_level_text);

		findViewById(R.id.risk_share_btn).setOnClickListener(this); // 分享按钮
		riskLevelText.setText(RiskQuestionActivity.getFinanceEntity()
				.getFinancingName());
		levelTopView = (LinearLayout) findViewById(R.id.level_top_view);
		levelTopText = (TextView) findViewById(R.id.level_top_text);
		levelBottomView = (RelativeLayout) findViewById(R.id.level_bottom_view);

		/**
		 * 1 2 3 4 5
		 */
		int type = Integer.parseInt(RiskQuestionActivity.getFinanceEntity()
				.getFinancingType());
		// For example, a financing type of "3" gives index 2, which selects firm_top, firm_bottom
		// and risk_firm_color.
		levelTopView.setBackgroundResource(topViewRes[type - 1]);
		levelBottomView.setBackgroundResource(bottomViewRes[type - 1]);
		// getColor turns the color resource id into an actual color value, which setTextColor
		// needs.
		riskLevelText.setTextColor(getResources().getColor(
				textColors[type - 1]));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.redo_btn) {
			Intent intent = new Intent(this, RiskInfoActivity.class);
			startActivity(intent);
			// Finishing here means that pressing back from the restarted survey does not return to
			// this old result.
			finish();
		} else if (v.getId() == R.id.konw_more_btn) {
			Intent intent = new Intent(this, ProticalActivity.class);
			intent.putExtra("url",
					"http://www.finance-app.example/read.php?tid=1002&fid=11");
			startActivity(intent);
		} else if (v.getId() == R.id.result_back_btn) {
			finish();
		} else if (v.getId() == R.id.risk_note) {
			Intent intent = new Intent(this, RiskNoteActivity.class);
			intent.putExtra("survey_id", RiskQuestionActivity
					.getFinanceEntity().getSurveyId());
			intent.putExtra("financing_type", RiskQuestionActivity
					.getFinanceEntity().getFinancingType());
			startActivity(intent);
		} else if (v.getId() == R.id.recommened_product) {
			Intent intent = new Intent(this, RiskProductActivity.class);
			intent.putExtra("survey_id", RiskQuestionActivity
					.getFinanceEntity().getSurveyId());
			intent.putExtra("financing_name", RiskQuestionActivity
					.getFinanceEntity().getFinancingName());
			intent.putExtra("financing_type", RiskQuestionActivity
					.getFinanceEntity().getFinancingType());
			intent.putExtra("level", RiskQuestionActivity.getFinanceEntity()
					.getLevel());
			startActivity(intent);
		} else if (v.getId() == R.id.risk_share_btn) { // 分享按钮
			Intent shareintent = new Intent(this, ShareViewActivity.class);
			shareintent.putExtra("shareUrl", String.format("%s%s",prefix,
					RiskQuestionActivity.getFinanceEntity().getSurveyId()));
			shareintent.putExtra("shareTitle", getResources().getString(R.string.risk_share_title));
			shareintent.putExtra("shareText", getResources().getString(R.string.risk_share_content));
			// The share screen is started for a result under request code 11.
			startActivityForResult(shareintent, 11);
		}
	}

}
