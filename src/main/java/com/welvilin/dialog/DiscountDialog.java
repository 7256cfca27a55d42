/*
 * Shows a discount picker for a base rate. The user taps a 4, 6 or 8 preset or types a factor in
 * tenths, and the dialog shows the resulting rate as a percentage and the factor followed by 折.
 * The preset buttons and the text watcher both overwrite feilv, so whichever acted last wins. On
 * OK the rate is formatted into fl and okBtn(index) is called, so the caller reads getFl inside
 * that callback. Neither button dismisses the dialog.
 */
package com.welvilin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilin.R;

import java.text.DecimalFormat;

/**
 * @包名 com.welvilin.dialog
 * @说明 选择折扣对话框
 */
public class DiscountDialog extends Dialog implements View.OnClickListener {

	/**
	 * Caller-chosen position, handed back unchanged in both listener callbacks.
	 */
	private int index;
	/**
	 * Two-decimal text of the chosen rate; a rate of 0.96 becomes "0.96". It stays empty until OK
	 * is pressed, and with no choice made it becomes "0.00".
	 */
	private String fl;
	float baseRate;
	private String baseRateText;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getFl() {
		return fl;
	}

	public void setFl(String fl) {
		this.fl = fl;
	}

	private DiscountListener discountListener;
	private float feilv;
	private EditText discountEdit;
	private TextView gouFeiLv;
	private TextView biaozhun;
	private TextView discountText;
	public void setDiscountListener(DiscountListener discountListener) {
		this.discountListener = discountListener;
	}
	/**
	 * Only this constructor fills baseRate, and Float.parseFloat throws on non-numeric text.
	 * Through the theme-only constructor baseRate stays 0, so every computed rate is 0.
	 */
	public DiscountDialog(Context context,String baseRateText) {
		this(context, R.style.MyDialog);
		this.baseRateText=baseRateText;
		baseRate=Float.parseFloat(baseRateText);
	}
	public DiscountDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discount_dialog);
		initUI();
	}
	private void initUI() {
		findViewById(R.id.discount_dialog_four_btn).setOnClickListener(this);
		findViewById(R.id.discount_dialog_six_btn).setOnClickListener(this);
		findViewById(R.id.discount_dialog_eight_btn).setOnClickListener(this);
		findViewById(R.id.discount_dialog_cancel_btn).setOnClickListener(this);
		findViewById(R.id.discount_dialog_ok_btn).setOnClickListener(this);
		discountEdit = (EditText) findViewById(R.id.discount_dialog_orther_edit);
		gouFeiLv = (TextView) findViewById(R.id.discount_dialog_feilv_text);
		biaozhun = (TextView)findViewById(R.id.discount_dialog_biaozhun);
		biaozhun.setText(baseRateText + "%");
		discountText = (TextView) findViewById(R.id.discount_dialog_zhe_text);
		discountEdit.addTextChangedListener(mTextWatcher);
	}
	private final TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}
		// Limits input to one digit, optionally followed by a point and one digit, so factors run
		// from 0 to 9.9. Each setText here fires the watcher again, and that nested call
		// recomputes the labels for the corrected text.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			//			折扣：小数点后只能输一位
			//			以"."开头时前面补0
			//			以数字开头时第二位只能是小数点
			if (s.toString().contains(".")) {
				// More than one digit after the point is cut to one, so "7.55" becomes "7.5", and
				// the rest of this call uses the shortened text.
				if (s.length() - 1 - s.toString().indexOf(".") > 1) {
					s = s.toString().subSequence(0,
							s.toString().indexOf(".") + 2);
					discountEdit.setText(s);
					discountEdit.setSelection(s.length());
				}
			}
			// A lone point becomes "0.", which parses as 0, and the cursor goes after it.
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				discountEdit.setText(s);
				discountEdit.setSelection(2);
			}

			if (s.toString().startsWith("0")
					|| s.toString().startsWith("1")
					|| s.toString().startsWith("2")
					|| s.toString().startsWith("3")
					|| s.toString().startsWith("4")
					|| s.toString().startsWith("5")
					|| s.toString().startsWith("6")
					|| s.toString().startsWith("7")
					|| s.toString().startsWith("8")
					|| s.toString().startsWith("9")) {
				// If the second character is not a point, only the first digit is kept, so typing
				// "75" leaves "7". The return leaves the labels to the nested call.
				if (s.toString().trim().length() > 1
						&& !s.toString().substring(1, 2).equals(".")) {
					discountEdit.setText(s.subSequence(0, 1));
					discountEdit.setSelection(1);
					return;
				}
			}
			if (s.toString().trim() == null || s.toString().trim().length()<=0) {
				feilv = 0;
				gouFeiLv.setText("");
				discountText.setText("");
			} else {
				// With baseRate 1.2, typing "5" gives 5 / 10 * 1.2 = 0.6, shown as "0.60%" and
				// "5折".
				feilv = Float.parseFloat(String.valueOf(s)) / 10 * baseRate;
				gouFeiLv.setText(new DecimalFormat("0.00").format(feilv) + "%");
				discountText.setText(s + "折");
			}
		}
		@Override
		public void afterTextChanged(Editable s) {
			editStart = discountEdit.getSelectionStart();
			editEnd = discountEdit.getSelectionEnd();

		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.discount_dialog_four_btn:
			// Same tenths rule as typing: with baseRate 1.2 this gives 0.96, shown as "0.96%".
			feilv = (float) (0.4 * baseRate);
			gouFeiLv.setText(new DecimalFormat("0.00").format(feilv) + "%");
			discountText.setText("4折");
			break;
		case R.id.discount_dialog_six_btn:
			feilv = (float) (0.6 * baseRate);
			gouFeiLv.setText(new DecimalFormat("0.00").format(feilv) + "%");
			discountText.setText("6折");
			break;
		case R.id.discount_dialog_eight_btn:
			feilv = (float) (0.8 * baseRate);
			gouFeiLv.setText(new DecimalFormat("0.00").format(feilv) + "%");
			discountText.setText("8折");
			break;
		case R.id.discount_dialog_cancel_btn:
			if (discountListener != null) {
				discountListener.cancelBtn(index);
			}
			break;
		case R.id.discount_dialog_ok_btn:
			// fl is refreshed only when a listener exists; without one getFl keeps its earlier
			// value.
			if (discountListener != null) {
				setFl(new DecimalFormat("0.00").format(feilv));
				discountListener.okBtn(index);
			}
			break;
		default:
			break;
		}
	}
	public interface DiscountListener {
		public void okBtn(int index);
		public void cancelBtn(int index);//cancel
	}

}
