/*
 * Runs a daily lucky draw: up to three draws per calendar day, tracked in preferences by date and
 * remaining count, plus a stored flag that records whether the prize was already won. A tap on the
 * start image goes through a five-second lock. It then spends one draw and starts NetAsyncTask.
 * That task calls winResult on the UI thread to fix the number, steps a highlight around eight
 * images from a background thread, and stops it on the drawn cell. A win then opens a dialog that
 * leads to ChoujiangViewActivity.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.dialog.ChoujiangResultDialog;
import com.welvilin.util.SharePreferUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChoujiangActivity extends BaseAcitivity implements OnClickListener{

	/**
	 * Eight highlight cells indexed 0–7; the drawn number is also the cell index where the final
	 * lap stops.
	 */
	private ImageView[] array_imv = new ImageView[8];
	private TextView tv1;
	private ImageView start_lot;
	
	private String dateValue;
	/**
	 * Set by winResult: 2 wins, 3 and 7 lose.
	 */
	private int winNum = 1;
	/**
	 * Full laps before the final partial lap; lap k (from 0) waits (k+1)×10 ms per cell, so lap 0
	 * takes 80 ms, lap 8 takes 720 ms, 3.6 s for all nine.
	 */
	private int run_count = 9;
	//是否还能抽中奖品，能抽中为true
	private boolean flag;
	//state = "0"代表还没有中过奖，state = "1"代表已经中过奖。
	private String state;
	/**
	 * Draws left today, 0–3; shown in tv1 and saved under choujiangflag after each allowed tap.
	 */
	private int count;
	/**
	 * Tap lock, set in exitBy2Click and cleared by a background thread five seconds later.
	 */
	private boolean isExit = false;
	/**
	 * Loss message from winResult; a win leaves it unchanged.
	 */
	private String lotteryResult;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choujiang_activity);
		setupView();
		// Formatting to day precision makes any time on the same day equal to the stored
		// choujiangdate; the default "0" never matches, so a first run also gets three draws.
		Date d = new Date();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		
		/**
		 * 每天可以抽三次，换了一天就重新恢复为三次
		 * */
		dateValue = sdf.format(d);
		
		String oldDate = getSharedPreferences("Versiondata",
				Context.MODE_PRIVATE).getString("choujiangdate", "0");
		if (!oldDate.equals(dateValue)) {
			count = 3;
			getSharedPreferences("Versiondata", Context.MODE_PRIVATE).edit().putString("choujiangdate", dateValue)
					.commit();
		} else {
			// Same day: reuse the saved count, treating -1 as nothing saved and granting the full
			// three.
			int a = SharePreferUtil.getInt(ChoujiangActivity.this, "choujiangflag");
			if (a != -1) {
				count = a;
			} else {
				count = 3;
			}
		}
		state = SharePreferUtil.getString(ChoujiangActivity.this, "choujiangstate");
		// A missing or empty state counts as never won; when state is set, only "0" keeps a win
		// possible.
		if (state != null && state.length() > 0) {
			if (state.equals("0")) {
				flag = true;
			} else {
				flag = false;
			}
		} else {
			flag = true;
		}

		tv1.setText(count + "");
	}

	private void setupView() {
		array_imv[0] = (ImageView) findViewById(R.id.imv1_out);
		array_imv[1] = (ImageView) findViewById(R.id.imv2_out);
		array_imv[2] = (ImageView) findViewById(R.id.imv3_out);
		array_imv[3] = (ImageView) findViewById(R.id.imv4_out);
		array_imv[4] = (ImageView) findViewById(R.id.imv5_out);
		array_imv[5] = (ImageView) findViewById(R.id.imv6_out);
		array_imv[6] = (ImageView) findViewById(R.id.imv7_out);
		array_imv[7] = (ImageView) findViewById(R.id.imv8_out);

		tv1 = (TextView) findViewById(R.id.choujiang_count);
		start_lot = (ImageView) findViewById(R.id.imv13);
		start_lot.setOnClickListener(this);
		findViewById(R.id.choujiang_back_btn).setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choujiang_back_btn:
			finish();
			break;
		// The start button goes through the lock instead of starting a spin directly.
		case R.id.imv13:
			exitBy2Click();
			break;
		default:
			break;
		}
	}

	/**
	 * Fixes the outcome before the animation starts. A win stores state "1" and clears flag, so
	 * later draws pick only 3 or 7 and keep state "1".
	 */
	private void winResult() {
		/**
		 * 号码2为中奖，3和7为不中奖；中过一次奖之后只会抽到3或7
		 * */
		winNum = getRandom(initArray(flag));
		// While flag is true, a loss writes "0", so a win stays possible on later launches too.
		if (winNum == 3) {
			winNum = 3;
			SharePreferUtil.putString(ChoujiangActivity.this, "choujiangstate", flag ? "0" : "1");
			lotteryResult = "很遗憾，你没有中奖，再试试手气";
		} else if(winNum == 7){
			winNum = 7;
			SharePreferUtil.putString(ChoujiangActivity.this, "choujiangstate", flag ? "0" : "1");
			lotteryResult = "很遗憾，你没有中奖，再试试手气";
		}else {
			// Any other draw is 2, the win; clearing flag drops 2 from later draws in this
			// session, and the stored "1" does the same after the next onCreate.
			winNum = 2;
			flag = false;
			SharePreferUtil.putString(ChoujiangActivity.this, "choujiangstate", "1");
		}
	}
	
	/**
	 * Runs one spin: result fixed first, cell stepping off the UI thread, result handling back on
	 * the UI thread.
	 */
	public class NetAsyncTask extends AsyncTask<Void, Integer, Void> {
		// This spin's own number: a tap after the five-second lock draws again while it still runs.
		private int num;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so num is already set when the final
			// partial lap reads it.
			winResult();
			num = winNum;
			System.out.println("抽到的号码为：" + winNum);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			int cur_run = 0;

			while (cur_run < run_count) {
				for (int i = 0; i < array_imv.length; i++) {
					// publishProgress hands the cell index to onProgressUpdate on the UI thread,
					// so views are never touched from this thread.
					publishProgress(i);
					try {
						Thread.sleep((cur_run + 1) * 10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				cur_run++;
			}

			// Stops the highlight on index num with num × 100 ms per step. For 2 that is 3
			// steps of 200 ms; for 7 it is 8 steps of 700 ms.
			for (int i = 0; i < num + 1; i++) {
				publishProgress(i);
				try {
					Thread.sleep(num * 100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Shows only the cell at the given index and hides the other seven.
			switch (values[0]) {
			case 0:
				array_imv[0].setVisibility(View.VISIBLE);
				for (int i = 0; i < array_imv.length; i++) {
					if (i != 0) {
						array_imv[i].setVisibility(View.INVISIBLE);
					}
				}
				break;
			case 1:
				array_imv[1].setVisibility(View.VISIBLE);
				for (int i = 0; i < array_imv.length; i++) {
					if (i != 1) {
						array_imv[i].setVisibility(View.INVISIBLE);
					}
				}
				break;
			case 2:
				array_imv[2].setVisibility(View.VISIBLE);
				for (int i = 0; i < array_imv.length; i++) {
					if (i != 2) {
						array_imv[i].setVisibility(View.INVISIBLE);
					}
				}
				break;
			case 3:
				array_imv[3].setVisibility(View.VISIBLE);
				for (int i = 0; i < array_imv.length; i++) {
					if (i != 3) {
						array_imv[i].setVisibility(View.INVISIBLE);
					}
				}
				break;
			case 4:
				array_imv[4].setVisibility(View.VISIBLE);
				for (int i = 0; i < array_imv.length; i++) {
					if (i != 4) {
						array_imv[i].setVisibility(View.INVISIBLE);
					}
				}
				break;
			case 5:
				array_imv[5].setVisibility(View.VISIBLE);
				for (int i = 0; i < array_imv.length; i++) {
					if (i != 5) {
						array_imv[i].setVisibility(View.INVISIBLE);
					}
				}
				break;
			case 6:
				array_imv[6].setVisibility(View.VISIBLE);
				for (int i = 0; i < array_imv.length; i++) {
					if (i != 6) {
						array_imv[i].setVisibility(View.INVISIBLE);
					}
				}
				break;
			case 7:
				array_imv[7].setVisibility(View.VISIBLE);
				for (int i = 0; i < array_imv.length; i++) {
					if (i != 7) {
						array_imv[i].setVisibility(View.INVISIBLE);
					}
				}
				break;
			case 8:
				array_imv[8].setVisibility(View.VISIBLE);
				for (int i = 0; i < array_imv.length; i++) {
					if (i != 8) {
						array_imv[i].setVisibility(View.INVISIBLE);
					}
				}
				break;

			default:
				break;
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			// Only the winning number opens the result dialog, and only while the screen is open.
			if (num == 2 && !isFinishing()) {
				// The dialog's OK action opens the web page screen.
				getDialog();
			}
			super.onPostExecute(result);
		}
	}

	private void getDialog() {
		ChoujiangResultDialog resultDialog = new ChoujiangResultDialog(
				ChoujiangActivity.this);
		resultDialog.setOkListener(new ChoujiangResultDialog.OKListener() {

			@Override
			public void positiveAction() {
				// Only the OK action navigates; negativeAction has no body.
				Intent intent = new Intent(ChoujiangActivity.this,ChoujiangViewActivity.class);
				ChoujiangActivity.this.startActivity(intent);
			}

			@Override
			public void negativeAction() {
			}
		});
		resultDialog.show();
	}

	/**
	 * 还能中奖时候选号码里包含中奖号码2，否则只有3和7
	 * */
	private int[] initArray(boolean flag) {
		int[] array_ran = null;
		if (flag) {
			// 2 fills two of four slots, so while a win is possible it comes up half the time, and
			// 3 and 7 a quarter each.
			array_ran = new int[] { 2, 3, 7,2 };
		} else {
			// After a win, only the two losing numbers remain, each with probability one half.
			array_ran = new int[] { 3 ,7};
		}
		return array_ran;
	}

	private int getRandom(int[] array_ran) {
		// Math.random lies in [0,1), so the cast gives an index from 0 to length-1; for example,
		// with four entries 0.6 gives 2.4, then 2, which picks 7.
		int ran = (int) (Math.random() * array_ran.length);
		return array_ran[ran];
	}
	
	/**
	 * 开始抽奖，5秒内不能再次抽奖
	 */
	private void exitBy2Click() {
		if (isExit == false) {
			isExit = true;
			// Only counts 1–3 start a spin; each one spends a draw, updates the label and saves
			// the new count.
			if (count <= 3 && count > 0) {
				count--;
				new NetAsyncTask().execute();
				tv1.setText(count + "");
				SharePreferUtil.putInt(ChoujiangActivity.this, "choujiangflag", count);
				start_lot.setFocusable(true);
			} else {
				// At zero, 0 is saved, so a later launch on the same day also reads no draws left.
				start_lot.setFocusable(false);
				SharePreferUtil.putInt(ChoujiangActivity.this, "choujiangflag", 0);
			}
			
			// The lock runs five seconds from the tap, not from the end of the spin. A spin lasts
			// about 4.2 s for 2 (3.6 s plus 3×200 ms), 4.8 s for 3 and 9.2 s for 7.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					SystemClock.sleep(5000);
					isExit = false;
				}
			}).start();
			
		} else {
			// Taps during the lock do nothing but log.
			System.out.println("抽奖中");
		}
	}

}
