/*
 * The reminder-settings screen, whose loss and earn buttons open CheckEarnningPopActivity with
 * type "1" or "2". It publishes itself through a static instance so the popup can write the chosen
 * percentage onto those buttons and tick the matching checkboxes directly. The instance is set in
 * onCreate and cleared in onDestroy.
 */
package com.welvilin.broadcast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;

/**
 * 开启提醒 
 *
 */
public class CheckSetting extends BaseAcitivity implements View.OnClickListener {
	/**
	 * Holds the live screen for CheckEarnningPopActivity; it is null before onCreate and after
	 * this screen's onDestroy.
	 */
	private static CheckSetting instance;
	private CheckBox checkToggle,checkWeek,purchaseCheck,earningCheck,lossCheck;//打开提示开关,每周不提醒,购买提醒开关,赎回到账率提醒开关,止损率提醒开关
	private Button earnBtn,lossBtn;//赎回到账率,止损率
	/**
	 * @return the lossBtn
	 */
	public Button getLossBtn() {
		return lossBtn;
	}

	/**
	 * @return the earnBtn
	 */
	public Button getEarnBtn() {
		return earnBtn;
	}

	
	/**
	 * @return the purchaseCheck
	 */
	public CheckBox getPurchaseCheck() {
		return purchaseCheck;
	}

	/**
	 * @return the earningCheck
	 */
	public CheckBox getEarningCheck() {
		return earningCheck;
	}

	/**
	 * @param purchaseCheck the purchaseCheck to set
	 */
	public void setPurchaseCheck(CheckBox purchaseCheck) {
		this.purchaseCheck = purchaseCheck;
	}

	/**
	 * @return the lossCheck
	 */
	public CheckBox getLossCheck() {
		return lossCheck;
	}

	/**
	 * @param lossCheck the lossCheck to set
	 */
	public void setLossCheck(CheckBox lossCheck) {
		this.lossCheck = lossCheck;
	}

	public static CheckSetting getInstance(){
		return instance;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_setting);
		// Published before initView, so getInstance can return a screen whose view fields are
		// still null if it is read during that window.
		instance = this;
		initView();
	}

	@Override
	protected void onDestroy() {
		// Only clears the reference if it still points to this screen, so destroying an older copy
		// does not wipe out a newer one that has already registered.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	/**
	 * earningCheck and lossCheck are looked up but get no click listener here; the popup sets
	 * their checked state.
	 */
	private void initView() {
		checkToggle = (CheckBox) findViewById(R.id.check_toggle);
		checkWeek = (CheckBox) findViewById(R.id.check_week);
		purchaseCheck = (CheckBox) findViewById(R.id.purchase_check);
		lossBtn = (Button) findViewById(R.id.loss_btn);
		earnBtn = (Button) findViewById(R.id.earn_btn);
		earningCheck = (CheckBox) findViewById(R.id.earning_check);
		findViewById(R.id.check_back_btn).setOnClickListener(this);
		lossCheck = (CheckBox) findViewById(R.id.loss_check);
		checkToggle.setOnClickListener(this);
		checkWeek.setOnClickListener(this);
		purchaseCheck.setOnClickListener(this);
		lossBtn.setOnClickListener(this);
		earnBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		//击右侧按钮选择
		if (v.getId() == R.id.check_toggle||v.getId() == R.id.check_week||v.getId() == R.id.purchase_check) {
			// These checkboxes toggle themselves, so a click needs no further handling.
			return;
		}
		else if (v.getId() == R.id.loss_btn) {
			Intent intent = new Intent(this,CheckEarnningPopActivity.class);
			// "1" tells the popup to write to lossBtn and lossCheck; earn_btn below sends "2",
			// which the popup treats like any non-"1" value.
			intent.putExtra("type", "1");
			startActivity(intent);
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		}
		else if (v.getId() == R.id.earn_btn) {
			Intent intent = new Intent(this,CheckEarnningPopActivity.class);
			intent.putExtra("type", "2");
			startActivity(intent);
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		}
		else if (v.getId() == R.id.check_back_btn) {
			finish();
		}
	}

}
