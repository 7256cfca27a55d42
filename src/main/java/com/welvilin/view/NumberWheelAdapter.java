/*
 * Supplies a wheel with every integer from minValue to maxValue inclusive, optionally formatted
 * with String.format.
 */
package com.welvilin.view;

/**
 * 数字滚轮的数据：min到max（含）
 */
public class NumberWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;
	private String format;

	public NumberWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumberWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		// Indices outside 0 to count-1 give null. With a minimum of 5, index 2 gives 7.
		if (index < 0 || index >= getItemsCount())
			return null;
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getMaximumLength() {
		// Width of the longest label, counting a minus sign, so -12 to 5 gives 3. Padding added by
		// a format string is not counted.
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int length = Integer.toString(max).length();
		if (minValue < 0)
			length++;
		return length;
	}
}
