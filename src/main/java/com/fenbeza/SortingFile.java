/*
 * Parses each call's CreateTime with one shared formatter and compares the second call against the
 * first, so later times sort ahead.
 */
package com.fenbeza;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

/**
 * Orders the recordings of one folder newest first by CreateTime, which Utilis.getCurrentTime
 * writes as "hh-mm-ss aa". Times are compared as clock times, so "01-05-00 PM" comes before
 * "11-00-00 AM". A pair with a time that can't be read keeps its order.
 */
public class SortingFile implements Comparator<CallModel> {

	/**
	 * With hh and aa, hour 12 maps to the first hour after midnight or noon: "12-15-00 AM" parses
	 * as 00:15 and sorts after "11-00-00 AM".
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("hh-mm-ss aa");

	@Override
	public int compare(CallModel first, CallModel second) {
		try {
			return format.parse(second.getCreateTime()).compareTo(format.parse(first.getCreateTime()));
		} catch (ParseException e) {
			return 0;
		}
	}
}
