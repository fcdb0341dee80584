/*
 * Converts epoch seconds, given as decimal strings, to yyyy-MM-dd text in the default time zone,
 * and parses such text back to seconds.
 */
package com.brideza.yihutong.net;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**转换时间
 * @ClassName: UnixTime
 */
public class UnixTime {

	@SuppressLint("SimpleDateFormat")
	public static String unixTime2Simple(String unixtime) {
		// Seconds times 1000 gives milliseconds. For example, "86400" becomes 86400000, which is
		// 1970-01-02 in UTC. A non-numeric string throws NumberFormatException.
		Long lDate = Long.parseLong(unixtime + "") * 1000;
		SimpleDateFormat simpleFormatter = new SimpleDateFormat("yyyy-MM-dd"); // 这里的格式是可变的
		Date date = new Date(lDate); // 放入long类型的date
		return simpleFormatter.format(date);

	}

	@SuppressLint("SimpleDateFormat")
	public static long simpleTime2Unix(String simpleTime) {
		Date date;
		// Stays 0 when parsing fails, so unparsable text reads as the epoch start.
		long vRes = 0l;
		try {
			SimpleDateFormat simpleFormatter = new SimpleDateFormat("yyyy-MM-dd"); // 这里的格式是可变的
			date = simpleFormatter.parse(simpleTime);
			vRes = date.getTime() / 1000;
		} catch (ParseException e) {

		}
		return vRes;
	}

	public static String getStrTime(String cc_time) {

		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long lcc_time = Long.valueOf(cc_time);
		// 秒
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;

	}
}
