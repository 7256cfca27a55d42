/*
 * Sorts products by first_word, putting every "热" entry before all others; the rest are ordered by
 * String.compareTo on first_word.
 */
package com.welvilin.util;

import com.welvilin.broadcast.InternetProduct;

import java.util.Comparator;

/**
 * 根据拼音排序
 * 
 */
public class PinyinComparator implements Comparator<InternetProduct> {
	@Override
	public int compare(InternetProduct o1, InternetProduct o2) {
		if (o2.getFirst_word().equals("热")) {
			return o1.getFirst_word().equals("热") ? 0 : 1;
		} else if (o1.getFirst_word().equals("热")) {
			return -1;
		}

		return o1.getFirst_word().compareTo(o2.getFirst_word());
	}

}
