/*
 * Builds a six-week month grid of day cells for an Android grid view, marking each day with an
 * amount taken from a list of Line_Calendar entries. The constructor taking a Calendar moves that
 * calendar back to the start of the grid's first week and collects 42 consecutive dates into
 * titles. getView then draws one vertical cell per date: the day number, then an amount line
 * coloured by the entry's tag. setLine_Calendars and setSelectedDate swap in new data and ask the
 * attached view to redraw.
 */
package com.welvilin.calendar;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarGridViewAdapter extends BaseAdapter
{

	/**
	 * Same object as the Calendar passed to the constructor, so the caller's calendar is moved
	 * too; after getDates it sits 42 days past the first cell.
	 */
	private Calendar calStartDate = Calendar.getInstance();
	private Calendar calSelected = Calendar.getInstance();
	private ArrayList<Line_Calendar> line_Calendars = new ArrayList<Line_Calendar>();

	private Calendar calToday = Calendar.getInstance();
	/**
	 * 声明一个全局变量，用于存放APP显示的月份
	 */
	private int iMonthViewCurrentMonth = 0;
	/**
	 * The 42 dates backing the grid; stays null with the one-argument constructor, so getCount
	 * returns 0.
	 */
	ArrayList<java.util.Date> titles;
	/**
	 * Replaced on every getView call, so these always hold the views of the most recently built
	 * cell.
	 */
	private TextView txt1;
	private TextView txtToDay1;

	private Activity activity;
	Resources resources;


	public CalendarGridViewAdapter(Activity a)
	{
		activity = a;
		resources = activity.getResources();
	}

	public CalendarGridViewAdapter(Activity a, Calendar cal)
	{
		calStartDate = cal;
		activity = a;
		resources = activity.getResources();
		titles = getDates();
	}

	public ArrayList<Line_Calendar> getLine_Calendars()
	{
		return line_Calendars;
	}

	public void setLine_Calendars(ArrayList<Line_Calendar> line_Calendars)
	{
		this.line_Calendars = line_Calendars;
		// Both notifications are sent so the grid rebuilds every cell with the new amounts.
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}

	public void setSelectedDate(Calendar cal)
	{
		calSelected = cal;
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}

	/**
	 * 更新开始日期
	 */
	private void UpdateStartDateForMonth()
	{
		// The month is read only after moving to day 1, so it is the displayed month (0-based)
		// that getView compares against.
		calStartDate.set(Calendar.DATE, 1); // 设置成当月第一天
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);// 得到当前日历显示的月
		int iDay = 0;
		int iFirstDayOfWeek = Calendar.MONDAY;
		if (iFirstDayOfWeek == Calendar.MONDAY)
		{
			// MONDAY is 2, so a first day on Wednesday (4) gives 2 and a Sunday (1) gives -1,
			// which is turned into 6.
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;

			if (iDay < 0)
				iDay = 6;
		}
		if (iFirstDayOfWeek == Calendar.SUNDAY)
		{
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;

			if (iDay < 0)
				iDay = 6;
		}
		// Steps back to the Monday on or before the 1st.
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
		// One more day back makes the grid start on a Sunday; if the 1st is a Sunday, the whole
		// first row belongs to the previous month.
		calStartDate.add(Calendar.DAY_OF_MONTH, -1);

	}

	/**
	 * 根据当前月份，计算这个日历上要显示的所有天。 包括上个月、下个月要显示的天。
	 */
	private ArrayList<java.util.Date> getDates()
	{

		UpdateStartDateForMonth();

		ArrayList<java.util.Date> alArrayList = new ArrayList<java.util.Date>();

		/**
		 * 日历上一共显示42天
		 */
		for (int i = 1; i <= 42; i++)
		{
			// getTime returns a new Date each call, so the entries stay fixed while the calendar
			// keeps advancing.
			alArrayList.add(calStartDate.getTime());
			calStartDate.add(Calendar.DAY_OF_MONTH, 1);
		}
		return alArrayList;
	}

	public int getCount()
	{

		if (titles != null && titles.size() > 0)
			return titles.size();
		else
			return 0;

	}

	public Object getItem(int position)
	{
		if (titles != null && titles.size() > 0 && position >= 0 && position < titles.size())
			return titles.get(position);
		else
			return null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		LinearLayout iv;
		LinearLayout.LayoutParams params;

		// A fresh cell is built on every call and convertView is not reused.
		iv = new LinearLayout(activity);
		// Cell ids are 5000 + position and day-text ids are 500 + position, so the two ranges do
		// not overlap across the 42 cells.
		iv.setId(5000 + position);

		LinearLayout imageLayout = new LinearLayout(activity);
		imageLayout.setOrientation(LinearLayout.HORIZONTAL);
		iv.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
		iv.setOrientation(LinearLayout.VERTICAL);
		iv.setBackgroundColor(resources.getColor(R.color.white));

		Date myDate = (Date) getItem(position);

		Calendar calCalendar = Calendar.getInstance();
		calCalendar.setTime(myDate);
		int iMonth = calCalendar.get(Calendar.MONTH);
		int iDay = calCalendar.get(Calendar.DAY_OF_WEEK);
		iv.setBackgroundColor(resources.getColor(R.color.white));
		if (iDay == 7)
		{
			iv.setBackgroundColor(resources.getColor(R.color.white));
		}
		else if (iDay == 1)
		{
			iv.setBackgroundColor(resources.getColor(R.color.white));
		}
		// 当前日期
		TextView txtToDay = new TextView(activity);
		txtToDay.setGravity(Gravity.CENTER_HORIZONTAL);
		txtToDay.setTextSize(15);

		// Compares by calendar day only, ignoring time of day.
		if (equalsDate(calSelected.getTime(), myDate))
		{
			iv.setBackgroundColor(resources.getColor(R.color.white));
			System.out.println("ssssssssssscalToday.getTime()" + calToday.getTime());
		}
		txt1 = new TextView(activity);
		txt1.setGravity(Gravity.CENTER_HORIZONTAL);

		txtToDay1 = new TextView(activity);
		txtToDay1.setGravity(Gravity.CENTER_HORIZONTAL);
		txtToDay1.setTextColor(resources.getColor(R.color.blue));
		// Every entry on this day is applied in list order, so when two entries share a date, the
		// later one's text and colour win.
		if (line_Calendars != null && line_Calendars.size() > 0)
		{
			for (int i = 0; i < line_Calendars.size(); i++)
			{
				Date date = DateUtil.getChooseDate(line_Calendars.get(i).getDate());
				String tag = line_Calendars.get(i).getTag();

				if (equalsDate(date, myDate))
				{
					// Tag "0" shows red, with the text "大于" turned into ">" (e.g. "大于100" becomes
					// ">100"); any other tag shows green with each "-" removed (e.g. "-50" becomes
					// "50").
					if (tag.equals("0"))
					{
						txt1.setTextSize(10);
						String amount;
						if (line_Calendars.get(i).getAmount().contains("大于"))
						{
							amount = line_Calendars.get(i).getAmount().replace("大于", ">");
						}
						else
						{
							amount = line_Calendars.get(i).getAmount();
						}
						txt1.setText(amount);
						txt1.setTextColor(resources.getColor(R.color.red_color));

					}
					else
					{
						txt1.setTextSize(10);
						String amount;

						if (line_Calendars.get(i).getAmount().contains("-"))
						{
							amount = line_Calendars.get(i).getAmount().replace("-", "");
						}
						else
						{
							amount = line_Calendars.get(i).getAmount();
						}
						txt1.setText(amount);
						txt1.setTextColor(resources.getColor(R.color.green_color));
					}
					String dd = txt1.getText().toString();
					// If the cleaned amount is empty, the raw amount is shown instead at a larger
					// size.
					if (dd == null || dd.equals(""))
					{
						txt1.setTextSize(13);

						txt1.setText(line_Calendars.get(i).getAmount().toString());
					}

				}
			}
		}

		TextView txtDay = new TextView(activity);
		txtDay.setGravity(Gravity.CENTER_HORIZONTAL);
		txtDay.setTextSize(15);
		// Days outside the displayed month get the same colour resource as the cell background, so
		// only this month's numbers stand out.
		if (iMonth == iMonthViewCurrentMonth)
		{
			txtToDay.setTextColor(resources.getColor(R.color.white));
			txtDay.setTextColor(resources.getColor(R.color.Text));
		}
		
		else
		{
			txtDay.setTextColor(resources.getColor(R.color.white));
			txtToDay.setTextColor(resources.getColor(R.color.white));
		}
	
		// Date.getDate is the day of the month, 1 to 31.
		txtDay.setText(String.valueOf(myDate.getDate()));
		txtDay.setId(500 + position);
		iv.setTag(myDate);

		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.addView(txtDay, params);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.addView(txt1, params);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.addView(txtToDay1, params);

		return iv;
	}

	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}

	public void notifyDataSetInvalidated()
	{
		super.notifyDataSetInvalidated();
	}

	/**
	 * 判断是否是同一天
	 */
	private Boolean equalsDate(Date date1, Date date2)
	{
		// The deprecated Date getters work in the default time zone, so two dates match when year,
		// month and day agree there.
		if (date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDate() == date2.getDate())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
