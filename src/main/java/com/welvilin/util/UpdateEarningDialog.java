/*
 * A title-less alert dialog for editing a money amount. The constructor strips commas from the
 * starting amount, and onCreate fills the input field with it and attaches a watcher that limits
 * what can be typed. OK passes the field text to AssertActivity.getInstance().updateAmout and
 * closes the dialog, while Cancel only closes it. show clears the window flags that keep the input
 * method away, so the soft keyboard can open when the field takes focus.
 */
package com.welvilin.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.welvilin.R;
import com.welvilin.broadcast.AssertActivity;

public class UpdateEarningDialog extends AlertDialog{
	private EditText set_money;
	private Button okBtn;
	private Button cancelBtn;
	private String moneyStr = "";
	private String name;
	private String rate_id;
	private Context context;
	private String amount ;
	
	public EditText getSet_money() {
		return set_money;
	}
	public void setName(String name){
		this.name = name;
	}
	public void setRateId(String rate_id){
		this.rate_id = rate_id;
	}
	public UpdateEarningDialog(Context context,String amount){
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(amount.replace(",", "") != null){
			// Commas are removed so grouped text such as "1,234.50" is held as "1234.50".
			this.amount = amount.replace(",", "");
		}else{
			this.amount = "0";
		}
	}
	
	/**
	 * With an empty amount, onCreate puts "0" in the field.
	 */
	public UpdateEarningDialog(Context context) {
		this(context,"");
	}
	
	@Override
	public void show() {
		super.show();
		// Cleared after super.show(), once the window exists, so the window can take input-method
		// focus and the keyboard can appear for the EditText.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);	
	}
	
	 /**
	  * Text captured just before each edit, so afterTextChanged can put it back when the integer
	  * part grows past six digits.
	  */
	 private String preValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.inputmoney);
		
		set_money =(EditText) findViewById(R.id.set_money);
		okBtn = (Button)findViewById(R.id.money_btn_ok);
		cancelBtn = (Button)findViewById(R.id.money_btn_cancel);
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String temp = set_money.getText().toString();
				// 以小数点开头时，自动补0
				if (temp.contains(".")) {
					// For example ".5" is sent as "0.5".
					int index = temp.indexOf(".");
					if (0 == index) {
						temp = String.format("0%s", temp);
					}
				}
				AssertActivity.getInstance().updateAmout(temp);
				UpdateEarningDialog.this.dismiss();
			}
		});
		
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				UpdateEarningDialog.this.dismiss();
			}
		});
		
		
		set_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Keeps the soft keyboard showing while the amount field has focus.
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		set_money.requestFocus();

		if (null != amount && !amount.equals("")) {
			moneyStr = amount.trim();

			// Amounts with a dot are shown as given. Whole numbers drop one leading zero through
			// formatMoneyStr, so "05" shows as "5". In both cases the cursor goes to the end.
			if (moneyStr.contains(".")) {
				set_money.setText(moneyStr);
				set_money.setSelection(moneyStr.length());
			} else {
			     set_money.setText(formatMoneyStr(moneyStr));
			     set_money.setSelection(formatMoneyStr(moneyStr).length());
			}

			setSelection();
		} else {
			set_money.setText("0");
		}

		// Added after the field is filled, so the initial setText is not run through the watcher.
		set_money.addTextChangedListener(textWatcher);
	}
	
	/**
	 * Removes only one leading zero, and only when more text follows: "007" gives "07", and "0"
	 * stays "0".
	 */
	public String formatMoneyStr(String moneyStr) {
		if (moneyStr.length() > 1
				&& moneyStr.substring(0, 1).equals("0")) {
			return moneyStr.substring(1);
		} else
			return moneyStr;

	}
	
	private void setSelection() {
		
	}

	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			preValue = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			int posDot;
			String value;
			String temp = s.toString();

			//去掉整数头部的0
			if (!temp.contains(".")) {
				// setText re-enters this watcher with the shorter text, which strips the next
				// zero, so "007" ends as "7". A lone "0" becomes empty.
				if (temp.startsWith("0")) {
					temp = temp.substring(1);
					set_money.setText(temp);
					set_money.setSelection(temp.length());
				}
			}
			posDot = temp.indexOf(".");
			// posDot is -1 when there is no dot and 0 when the text starts with one. Both cases
			// take the whole text as the integer part.
			if (posDot <= 0) {
				value = temp; //只有整数部分
			} else {
				value = temp.substring(0, posDot); //截取整数部分
			}
			// A seventh integer digit restores preValue: typing after "123456" puts "123456" back.
			if (value.length() > 6) {
				set_money.setText(preValue);
			} else {
				// With more than two decimals, the character at posDot+3 is deleted, so "1.234"
				// becomes "1.23". Editing s re-runs the watcher, which trims any further extra
				// digits one at a time.
				if ((posDot > 0)
						&& (temp.length() - posDot - 1) > 2) {
					s.delete(posDot + 3, posDot + 4); // 只保留小数点后两位
				}
			}
		}
	};
	public Button getOkBtn() {
		return okBtn;
	}
	public Button getCancelBtn() {
		return cancelBtn;
	}
}
