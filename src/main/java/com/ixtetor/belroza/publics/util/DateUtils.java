/*
 * Static date and time helpers built on SimpleDateFormat with the default locale and on Calendar
 * in the default time zone: formatting, parsing, reading single fields from strings, shifting
 * dates by days, months or hours, and testing whether now lies in a date range or a daily time
 * window. Each call makes its own formatter, so no formatter is shared between threads. Field
 * readers return -1 and the list builders return a fixed fallback date when parsing fails, while
 * the parse and reformat helpers throw ParseException. AppHelper relies on the -1 convention to
 * reject malformed ad schedules.
 */
package com.ixtetor.belroza.publics.util;

import android.text.format.Time;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.base.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtils {

	/**
	 * 获取当前日期和时间
	 *
	 * @return "yyyy-MM-dd HH:mm:ss"格式的日期
	 */
	public static String currentDateTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date curDateAndTime = new Date(System.currentTimeMillis());
		return formatter.format(curDateAndTime);
	}

	/**
	 * 将日期数据格式化为给定的模式
	 *
	 * @param date 日期数据
	 * @param pattern 模式
	 * @return 格式化后的字符串表示
	 */
	public static String formatDate(Date date, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		return sdf.format(date);
	}

	/**
	 * 将指定毫秒数格式化为给定的模式
	 *
	 * @param dateMillis 毫秒数
	 * @param pattern 模式
	 * @return 格式化后的字符串表示
	 */
	public static String formatMillis(long dateMillis, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		return sdf.format(dateMillis);
	}

	/**
	 * 将指定日期时间字符串转换为yyyy-MM-dd的日期字符串
	 *
	 * @param dateTimeStr “yyyy-MM-dd HH:mm:ss”格式的日期时间字符串
	 * @return “yyyy-MM-dd”格式的日期字符串
	 * @throws ParseException
	 */
	public static String toDateString(String dateTimeStr) throws ParseException {
		String value = "";
		// 转换成毫秒数
		long millis = parseToMillis(dateTimeStr, "yyyy-MM-dd HH:mm:ss");
		Date date = new Date(millis); // 转换为Date
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		value = sdf.format(date);
		return value;
	}

	public static String reformatDate(String dateStr, String sourcePattern, String targetPattern)
			throws ParseException {
		String value = "";
		// 转换成毫秒数
		long millis = parseToMillis(dateStr, sourcePattern);
		Date date = new Date(millis); // 转换为Date
        SimpleDateFormat sdf = new SimpleDateFormat(targetPattern, Locale.getDefault());
		value = sdf.format(date);
		return value;
	}

	/**
	 * 创建指定毫秒值的Date类型对象，毫秒部分将被舍去
	 *
	 * @throws ParseException
	 */
	private static Date normalizeDate(long dateMillis) throws ParseException {
		Date date = new Date(dateMillis);
		// The round trip through a seconds-only string clears the milliseconds: a value ending in
		// 789 ms comes back ending in 000.
		String dateTimeString = formatDateTime(date);
		date = parseDateTime(dateTimeString); // 按秒精度重新解析
		return date;
	}

	/**
	 * 将指定Date类型对象格式化为“yyyy-MM-dd HH:mm:ss”样式的字符串
	 */
	private static String formatDateTime(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return formatter.format(date);
	}

	/**
	 * 将指定格式日期字符串转换为毫秒数
	 *
	 * @throws ParseException
	 */
	public static long parseToMillis(String dateStr, String pattern) throws ParseException {
		long dateMillis = 0;
		// A string that does not match the pattern throws ParseException here, so 0 is not
		// returned for bad input.
		Date date = parseDate(dateStr, pattern);
		if (date != null) {
			dateMillis = date.getTime();
		}
		return dateMillis;
	}

	/**
	 * 将“yyyy-MM-dd HH:mm:ss”时间格式的字符串转换为Date类型
	 *
	 * @throws ParseException
	 */
	private static Date parseDateTime(String dateTimeStr) throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return formatter.parse(dateTimeStr);
	}

	/**
	 * 将指定格式日期字符串转换为Date类型的对象
	 *
	 * @throws ParseException
	 */
	public static Date parseDate(String dateStr, String pattern) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		return sdf.parse(dateStr);
	}

	// 取年：
	public static int getYear() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR);
	}

	// 取月：
	public static int getMonth() {
		Calendar c = Calendar.getInstance();
		// Calendar months count from 0, so 1 is added: January gives 1.
		return c.get(Calendar.MONTH) + 1;
	}

	// 取日：
	public static int getDayOfMonth() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.DAY_OF_MONTH);
	}

	// 取小时
	public static int getHourOfDay() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.HOUR_OF_DAY);
	}

	// 从日期中取年
	public static int getYearOf(String dateStr, String pattern) {
		// Each of these readers parses with the given pattern and returns -1 on failure. Fields
		// missing from the pattern take the formatter's defaults, so a time-only string such as
		// HH:mm:ss lands on the epoch day, which does not change the hour or minute read back.
		int year = -1;
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		try {
			Date date = sdf.parse(dateStr);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			year = c.get(Calendar.YEAR);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return year;
	}

	// 从日期中取月
	public static int getMonthOf(String dateStr, String pattern) {
		int month = -1;
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		try {
			Date date = sdf.parse(dateStr);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			month = c.get(Calendar.MONTH) + 1;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return month;
	}

	// 从日期中取日
	public static int getDayOf(String dateStr, String pattern) {
		int day = -1;
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		try {
			Date date = sdf.parse(dateStr);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			day = c.get(Calendar.DATE);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day;
	}

	// 从时间中取小时
	public static int getHourOf(String timeStr, String pattern) {
		int hour = -1;
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		try {
			Date date = sdf.parse(timeStr);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			// HOUR_OF_DAY runs 0 to 23: '18:30:00' with HH:mm:ss gives 18.
			hour = c.get(Calendar.HOUR_OF_DAY);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return hour;
	}

	// 从时间中取分钟
	public static int getMinuteOf(String timeStr, String pattern) {
		int minute = -1;
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		try {
			Date date = sdf.parse(timeStr);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			minute = c.get(Calendar.MINUTE);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return minute;
	}

	/**
	 * Always returns three values: year, month 1 to 12 and day. A parse failure returns the
	 * fallback below instead of throwing.
	 */
	public static List<Integer> parseYmd(String dateStr, String pattern) {
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		List<Integer> ymdList = new ArrayList<Integer>();
		if (date != null) {
			Calendar currentTime = Calendar.getInstance();
			currentTime.setTime(date);
			ymdList.add(currentTime.get(Calendar.YEAR));
			ymdList.add(currentTime.get(Calendar.MONTH) + 1);
			ymdList.add(currentTime.get(Calendar.DAY_OF_MONTH));
		} else {
			// 若解析错误，则默认为1985, 6, 15
			ymdList.add(1985);
			ymdList.add(6);
			ymdList.add(15);
		}
		return ymdList;
	}

	/**
	 * Same three-value list for an epoch millisecond value, read after normalizeDate clears the
	 * milliseconds; the fallback applies if that re-parse fails.
	 */
	public static List<Integer> ymdFromMillis(long millis) {
		Date date = null;
		try {
			date = normalizeDate(millis);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		List<Integer> ymdList = new ArrayList<Integer>();
		if (date != null) {
			Calendar currentTime = Calendar.getInstance();
			currentTime.setTime(date);
			ymdList.add(currentTime.get(Calendar.YEAR));
			ymdList.add(currentTime.get(Calendar.MONTH) + 1);
			ymdList.add(currentTime.get(Calendar.DAY_OF_MONTH));
		} else {
			// 若解析错误，则默认为1985, 6, 15
			ymdList.add(1985);
			ymdList.add(6);
			ymdList.add(15);
		}
		return ymdList;
	}

	public static String addDays(String dateStr, String inputDatePattern, String outputDatePattern,
			int days) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(inputDatePattern, Locale.getDefault());
		Date date = null;
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date == null)
			return "";
		// Setting DATE past the month's end relies on Calendar's lenient rollover: day 30 of a
		// 30-day month plus 3 becomes day 3 of the next month; negative days move back the same
		// way. An unparseable input gives an empty string.
		c.setTime(date);
		int day = c.get(Calendar.DATE);
		c.set(Calendar.DATE, day + days);
		sdf = new SimpleDateFormat(outputDatePattern, Locale.getDefault());
		return sdf.format(c.getTime());
	}

	// 返回加上指定月数后前一日的日期
	public static String addMonths(String dateStr, String inputDatePattern, String outputDatePattern,
			int months) {

		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(inputDatePattern, Locale.getDefault());
		Date date = null;
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date == null)
			return "";
		c.setTime(date);

		sdf = new SimpleDateFormat(outputDatePattern, Locale.getDefault());
		// The month moves first, then one day is taken off: the 15th plus one month gives the 14th
		// of the next month. The 31st moved into a 30-day month first rolls to the 1st of the
		// month after, then back to the 30th.
		int month = c.get(Calendar.MONTH);
		// 加上指定月数
		c.set(Calendar.MONTH, month + months);
		// 取前一日
		int day = c.get(Calendar.DATE);
		c.set(Calendar.DATE, day - 1);
		return sdf.format(c.getTime());

	}

	// 得到指定日期隔days后的日期，并作格式化处理
	public static String addDaysFormatted(String dateStr, String inputDatePattern,
			String outputDatePattern, int days) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(inputDatePattern, Locale.getDefault());
		Date date = null;
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date == null)
			return "";
		c.setTime(date);

		sdf = new SimpleDateFormat(outputDatePattern, Locale.getDefault());
		// Same arithmetic as addDays, including the lenient rollover across month and year ends.
		int day = c.get(Calendar.DATE);
		c.set(Calendar.DATE, day + days);
		return sdf.format(c.getTime());

	}

	public static String hourOffsetFromNow(int hoursOffset, String outputFormat) {
		Calendar c = Calendar.getInstance();
		// Minutes and seconds are cleared before shifting: at 14:37 an offset of 2 formats 16:00,
		// and offsets past midnight roll the date.
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		SimpleDateFormat sdf = new SimpleDateFormat(outputFormat, Locale.getDefault());
		int hour = c.get(Calendar.HOUR_OF_DAY);
		c.set(Calendar.HOUR_OF_DAY, hour + hoursOffset);
		return sdf.format(c.getTime());
	}

	public static String shiftHours(String timeStr, String inputFormat, int hoursOffset) {
		String newTimeStr = "";
		SimpleDateFormat sdf = new SimpleDateFormat(inputFormat, Locale.getDefault());
		Date date = null;
		try {
			date = sdf.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A string that fails to parse falls back to the current hour plus the offset, formatted
		// with the same pattern.
		if (date == null)
			return hourOffsetFromNow(hoursOffset, inputFormat);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// The parsed time is cut to its hour and then shifted: '09:45' with 'HH:mm' and -3 gives
		// '06:00'.
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		sdf = new SimpleDateFormat(inputFormat, Locale.getDefault());
		int hour = c.get(Calendar.HOUR_OF_DAY);
		c.set(Calendar.HOUR_OF_DAY, hour + hoursOffset);
		newTimeStr = sdf.format(c.getTime());
		return newTimeStr;
	}

	/**
	 * 判断当前是否处于指定的时间段内。若当前时间位于时间段开头或结尾，返回true
	 */
	public static boolean isNowWithinTimeRange(int hourFrom, int minuteFrom, int hourTo, int minuteTo) {
		long nowMillis = System.currentTimeMillis();
		Time nowTime = new Time();
		nowTime.set(nowMillis);


		Time fromTime = new Time();
		// From and to copy today's date and now's seconds, and only their hour and minute are
		// replaced, so the whole end minute counts as inside: with an end of 09:00, 09:00:45 still
		// returns true.
		fromTime.set(nowMillis);
		fromTime.hour = hourFrom;
		fromTime.minute = minuteFrom;

		Time toTime = new Time();
		toTime.set(nowMillis);
		toTime.hour = hourTo;
		toTime.minute = minuteTo;

		// 若开始时间不早于结束时间（跨越午夜），则将开始时间向前调一天；
		// 当前时间不早于当天的开始时间时，同样视为在时间段内
		if(!fromTime.before(toTime)){
			// Window 22:00 to 06:00: from becomes yesterday 22:00, so at 02:00 overNightFlag is
			// true; periodFuture is today's 22:00, so at 23:00 overMidNight is true; at 12:00 both
			// are false. Equal start and end also take this branch and then cover the whole day.
			long periodBefore = fromTime.toMillis(true) - 24L * 60L * 60L * 1000;
			fromTime.set(periodBefore);

			Time intervalFutureTime = new Time();
			long periodFuture = fromTime.toMillis(true) + 24L * 60L * 60L * 1000;

			boolean overNightFlag = !(nowTime.before(fromTime) || nowTime.after(toTime));

			intervalFutureTime.set(periodFuture);
			boolean overMidNight = false;
			if(!nowTime.before(intervalFutureTime)){
				overMidNight = true;
			}
			return overNightFlag || overMidNight;

		}else{
			// 若测试时间与开始与结束中任一日期相同，或者位于开始和结束时间之间，则视为在时间段内
			return !(nowTime.before(fromTime) || nowTime.after(toTime));
		}
	}

	public static boolean isNowBetween(String timeStart, String timeEnd) {
        Date now = null;
        Date startTime = null;
        Date endTime = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            // Now is cut to whole seconds so it can equal a start or end given to the second; both
            // ends count as inside. A string not in yyyy-MM-dd HH:mm:ss gives false.
            now = normalizeDate(System.currentTimeMillis());
            startTime = sdf.parse(timeStart);
            endTime = sdf.parse(timeEnd);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        if (now == null || startTime == null || endTime == null) {
            return false;
        }


        boolean result;
        if(now.getTime() == startTime.getTime() || now.getTime() == endTime.getTime()){
            result = true;
        }else{
            Calendar nowTime = Calendar.getInstance();
            nowTime.setTime(now);

            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(startTime);

            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(endTime);

            result = nowTime.after(startCalendar) && nowTime.before(endCalendar);
        }

        return result ;
    }

	public static String formatDuration(long duration) {
		// Minutes wrap at 60 while hours have no cap, and leftover seconds are dropped: 3,725,000
		// ms is 3,725 s, giving 1 hour 2 minutes; 125,000 ms gives 2 with the minutes-only string,
		// and anything under a minute gives 0 minutes.
		int second = (int) (duration / 1000);
		int minute = (second / 60) % 60;
		int hour = second / 3600;
		String durationInfo;
		if (hour > 0) {
			durationInfo = App.getAppResources()
					.getString(R.string.company_hour_minutes, hour, minute);
		} else {
			durationInfo = App.getAppResources()
					.getString(R.string.company_minutes, minute);
		}
		return durationInfo;
	}

}
