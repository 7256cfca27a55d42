/*
 * Builds a year, month and day picker from three cyclic wheels, returned by getView. The
 * constructor sets each wheel's range and its starting position from the given date or from now.
 * One shared listener rebuilds the day wheel after any wheel changes, so the day count matches the
 * month and leap year. getDate turns the three wheel indices back into a Date using the shared
 * calendar.
 */
package com.welvilin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvilin.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 生日日期选择滚轮
 */
public class BirthdayWheel {
	
	private LayoutInflater inflater; 
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private List<Integer> specialMonths; 
	/**
	 * Shared calendar: it holds the current time or the initial date, and getDate overwrites its
	 * date fields, keeping its time-of-day.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * First year on the year wheel; it is lowered to the initial date's year when that year is
	 * earlier, and wheel index plus startYear gives the year.
	 */
	private int startYear = 1980;
	private View view;

	/**日期控件
	 * @param context
	 */
	public BirthdayWheel(Context context, Date initDate) {
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.wheel_birthday_lauout, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		// 1-based months that have 31 days.
		specialMonths = Arrays.asList(1, 3, 5, 7, 8, 10, 12);
		initWheel(initDate);
		setListener();
	}

	public View getView() {
		return view;
	}

	
	private void initWheel(Date initDate){
		year= (WheelView) view.findViewById(R.id.registerBirthdayWheelView1);
		month = (WheelView) view.findViewById(R.id.registerBirthdayWheelView2);
		day = (WheelView) view.findViewById(R.id.registerBirthdayWheelView3);
		if(initDate != null){
			calendar.setTime(initDate);
			// For example, an initial date in 1975 makes startYear 1975, so the wheel shows 1975
			// through 2034 and 1975 is index 0.
			startYear = Math.min(startYear, calendar.get(Calendar.YEAR));
		}
		year.setAdapter(new NumberWheelAdapter(startYear, 2034));
		month.setAdapter(new NumberWheelAdapter(1, 12,"%02d"));
		day.setAdapter(new NumberWheelAdapter(1, 31,"%02d"));
		year.setCyclic(true);
		month.setCyclic(true);
		day.setCyclic(true);
		if(initDate != null){
			calendar.setTime(initDate);
			year.setCurrentItem(calendar.get(Calendar.YEAR)-startYear);
			// Calendar.MONTH is zero-based, which matches the month wheel where index 0 shows 01;
			// the day index is DATE minus 1.
			month.setCurrentItem(calendar.get(Calendar.MONTH));
			day.setCurrentItem(calendar.get(Calendar.DATE)-1);
		}else{
			// Without an initial date startYear stays 1980, and the calendar holds the current
			// time.
			year.setCurrentItem(calendar.get(Calendar.YEAR)-1980);
			month.setCurrentItem(calendar.get(Calendar.MONTH));
			day.setCurrentItem(calendar.get(Calendar.DATE)-1);
		}
	}
	
	private void setListener() {
		
		// Every wheel change recomputes the day range, because both year and month decide it.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				reAdap();
			}
			
		};
		
		year.addChangingListener(listener);
		month.addChangingListener(listener);
		day.addChangingListener(listener);
	}
	
	

	private void reAdap(){
		int newY=year.getCurrentItem() + startYear;
		// Month index 1 is February; the leap rule makes 2000 and 2024 leap years but not 1900.
		if (month.getCurrentItem() == 1) {
 			if (newY % 4 == 0 && newY % 100 != 0 || newY % 400 == 0) {
				day.setAdapter(new NumberWheelAdapter(1, 29,"%02d"));
				// Day index 28 is the 29th; a later day is clamped so the selection stays inside
				// the shorter wheel.
				if (day.getCurrentItem() >= 28) {
					day.setCurrentItem(28);
				}
			} else {
				day.setAdapter(new NumberWheelAdapter(1, 28,"%02d"));
				if (day.getCurrentItem() >= 27) {
					day.setCurrentItem(27);
				}
			}
		} else if (specialMonths.contains(month.getCurrentItem()+1)){
			day.setAdapter(new NumberWheelAdapter(1, 31,"%02d"));
		}else{
			day.setAdapter(new NumberWheelAdapter(1, 30,"%02d"));
			if (day.getCurrentItem() >= 29) {
				day.setCurrentItem(29);
			}
			
		}
	}
	
	public Date getDate(){
		// Calendar months are zero-based, so the month index is used as is, while the day index
		// gets 1 added; indices 10, 2 and 14 with startYear 1980 give 15 March 1990.
		calendar.set(year.getCurrentItem() + startYear, month.getCurrentItem(), day.getCurrentItem() + 1);
		return calendar.getTime();
	}
}
