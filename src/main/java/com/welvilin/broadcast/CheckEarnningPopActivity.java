/*
 * A bottom popup where the user picks a percentage for either the redemption-arrival rate or the
 * stop-loss rate and pushes it back into the open CheckSetting screen. Five preset buttons fill
 * the text field with 10 to 50 and mark themselves selected, and typing by hand clears that mark
 * through the text watcher. On confirm, the "type" extra picks which CheckSetting button and
 * checkbox receive the value. Confirm, cancel and the close image each finish the popup with the
 * slide animation.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;

/**
 * 赎回到账率
 *
 */
public class CheckEarnningPopActivity extends BaseAcitivity implements
		View.OnClickListener {
	private Button teMarkBtn, twMarkBtn, thirdMarkBtn, fourMarkBtn,
			fifMarkBtn;
	private Context context;
	private EditText earnningPercentText;
	
	private String type;
	/**
	 * Any change to the field, whether typed or set by a preset button, clears every preset
	 * selection, so a highlighted preset only stays while the text still matches it.
	 */
	TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			setBtnDefalut();
		}

	};

	/**
	 * The "type" extra stays null when the launcher omits it, and null falls into the non-"1"
	 * branch of the confirm handler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_earning_popup);
		findViewById(R.id.trans_image).setOnClickListener(this);
		findViewById(R.id.cancel_text).setOnClickListener(this);
		teMarkBtn = (Button) findViewById(R.id.te_mark);
		teMarkBtn.setOnClickListener(this);
		twMarkBtn = (Button) findViewById(R.id.tw_mark);
		twMarkBtn.setOnClickListener(this);
		thirdMarkBtn = (Button) findViewById(R.id.third_mark);
		thirdMarkBtn.setOnClickListener(this);
		fourMarkBtn = (Button) findViewById(R.id.four_mark);
		fourMarkBtn.setOnClickListener(this);
		fifMarkBtn = (Button) findViewById(R.id.fif_mark);
		fifMarkBtn.setOnClickListener(this);
		findViewById(R.id.ok_text).setOnClickListener(this);
		findViewById(R.id.cancel_text).setOnClickListener(this);
		earnningPercentText = (EditText) findViewById(R.id.earning_percent);
		earnningPercentText.addTextChangedListener(mWatcher);
		if (getIntent() != null) {
			type = getIntent().getStringExtra("type");
		}
	}

	/**
	 * Unselects all five presets and leaves the text field as it is.
	 */
	private void setBtnDefalut() {
		teMarkBtn.setSelected(false);
		twMarkBtn.setSelected(false);
		thirdMarkBtn.setSelected(false);
		fourMarkBtn.setSelected(false);
		fifMarkBtn.setSelected(false);
		
	}

	/**
	 * Views carrying a tag are ignored, apart from the close image, which is checked before the
	 * tag test.
	 */
	@Override
	public void onClick(View v) {
		// 关闭
		if (v.getId() == R.id.trans_image) {
			finish();
			overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_bottom_out);
			return;
		}
		// 其他有效操作
		if (v.getTag() == null) {
			// 默认10%的按键
			if (v.getId() == R.id.te_mark) {
				// setText must run before setSelected, because setText fires the watcher, which
				// clears all selections; the other order would unselect the button just pressed.
				// Example: tapping the 10 button sets "10", the watcher clears all marks, then
				// that button is marked.
				earnningPercentText.setText("10");
				teMarkBtn.setSelected(true);
			} else if (v.getId() == R.id.tw_mark) {
				earnningPercentText.setText("20");
				twMarkBtn.setSelected(true);
			} else if (v.getId() == R.id.third_mark) {
				earnningPercentText.setText("30");
				thirdMarkBtn.setSelected(true);
			} else if (v.getId() == R.id.four_mark) {
				earnningPercentText.setText("40");
				fourMarkBtn.setSelected(true);
			} else if (v.getId() == R.id.fif_mark) {
				earnningPercentText.setText("50");
				fifMarkBtn.setSelected(true);
			}
			// 确定
			else if (v.getId() == R.id.ok_text) {
				// The raw field text is used with no validation, so an empty field gives "%" and
				// typed text such as "15" gives "15%".
				String value = earnningPercentText.getText().toString();
				if (CheckSetting.getInstance() != null) {
					// "1" targets the stop-loss button and checkbox, and any other value, null
					// included, targets the redemption-arrival ones; both branches also tick the
					// matching checkbox. If no CheckSetting screen is alive, the value is dropped
					// and the popup still closes.
					if("1".equals(type)){
						CheckSetting.getInstance().getLossBtn().setText(value+"%");
						CheckSetting.getInstance().getLossCheck().setChecked(true);
					}
					else{
						CheckSetting.getInstance().getEarnBtn().setText(value+"%");
						CheckSetting.getInstance().getEarningCheck().setChecked(true);
					}
				}
				finish();
				overridePendingTransition(R.anim.push_bottom_in,
						R.anim.push_bottom_out);

			}
			// 取消
			else if (v.getId() == R.id.cancel_text) {
				finish();
				overridePendingTransition(R.anim.push_bottom_in,
						R.anim.push_bottom_out);
			}
		}
	}

}
