/*
 * Shows an investment calculator whose expected-earnings text is recomputed from the typed amount,
 * the rate and the cycle in years. initData stores the rate and cycle values and fills every
 * field. After that, each edit of the amount is debounced through mHandler and runnable, which run
 * calulate on the handler's thread.
 */
package com.welvilin.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.util.Utils;

import java.text.NumberFormat;

public class CalulateView extends LinearLayout implements TextWatcher{
	private Context context;
	private EditText amoutText;
	private TextView exceptedEarn;
	private TextView exceptedRate;
	private TextView cycleText;
	private String rate;
	private String cycle;
	private String cycleYear;
	private String amount;
	long lastTime;
	public CalulateView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.calculate_view, this);
		amoutText = (EditText)findViewById(R.id.invest_amount_text);
		exceptedRate = (TextView)findViewById(R.id.excepted_rate);
		cycleText = (TextView)findViewById(R.id.invest_cycle_text);
		exceptedEarn = (TextView)findViewById(R.id.excepted_earn);
		amoutText.addTextChangedListener(this);
	}
	
	public void initData(String amout,String rate,String cycle,String cycleYear){
		this.rate = rate;
		this.cycle = cycle;
		this.cycleYear = cycleYear;
		amoutText.setText(amout);
		amount = amount;
		exceptedRate.setText(rate);
		cycleText.setText(cycle);
		// parseInt throws NumberFormatException for a blank or decimal amount, so the initial
		// amount must be a whole number.
		exceptedEarn.setText(calulate(Integer.parseInt(amout))+"");
	}
	
	/***
	 * 预期收益
	 * @param amout
	 */
	private String calulate(int amout){
		// Earnings are amount × rate% × years. For example, amount 10000 with rate "5%" and
		// cycleYear "0.5" gives 10000 × 0.05 × 0.5 = 250, formatted with at most two decimals in
		// the default locale.
		double rateVaule = 0.0;
		if(Utils.isExistValue(rate)){
			rateVaule = Double.parseDouble(rate.replace("%", ""));
		}
		// The "null" text is rewritten to "0" in the field itself, so this call and later ones
		// yield zero earnings.
		if(cycleYear.equals("null")){
			cycleYear = "0";
		}
		double cycleMark = Double.parseDouble(cycleYear);
		double rateMark = rateVaule*0.01;
		double d = (double)amout*rateMark*cycleMark;
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(2);
		return nf.format(d);
	}

	/**
	 * Message 1 cancels the pending runnable and posts it again, so a burst of edits recomputes
	 * only once, 300 ms after the last edit.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what ==1){
				mHandler.removeCallbacks(runnable);
				System.out.println("---------------remove----");
				mHandler.postDelayed(runnable, 300);
				System.out.println("---------------remove----add");
			}
		};
	};
	
	/**
	 * amount is read when the runnable runs, so it uses the latest accepted text rather than the
	 * text at posting time.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			int value = Integer.parseInt(amount);
			exceptedEarn.setText(calulate(value)+"");
		}
	};
	
	@Override
	public void afterTextChanged(Editable editText) {
		String str = editText.toString();
		if(Utils.isExistValue(str)){
			amount = editText.toString();
			long now = System.currentTimeMillis();
			// An edit within 300 ms of the previous one goes through message 1 to restart the
			// delay. A slower edit just schedules the runnable.
			if(now - lastTime < 300){
				mHandler.sendEmptyMessage(1);
			}else{
				mHandler.postDelayed(runnable, 300);
			}
			lastTime = now;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before,
			int count) {
		
	}
}
