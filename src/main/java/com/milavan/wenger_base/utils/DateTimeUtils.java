/*
 * Converts between epoch timestamps, Date and Calendar objects and formatted strings, and answers
 * time questions such as whether a moment is today, inside a window or expired. Every method is
 * static and builds a new SimpleDateFormat on each call, so no formatter state is shared between
 * calls. Several formatters accept either seconds or milliseconds and tell them apart by a fixed
 * magnitude threshold. The string-to-time paths return null or 0 when parsing fails. Formatting
 * uses the device default time zone, except in the day-boundary helpers, which fix the zone at
 * GMT+8.
 */
package com.milavan.wenger_base.utils;

import android.text.TextUtils;
import android.util.Log;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * @describe: 时间转化对象方法
 */
public class DateTimeUtils
{
	private static final String TAG = "DateTimeUtils";
	/**
	 * The int product is 86,400,000, which fits in an int before it is widened to long.
	 */
	public static final long MILLIS_OF_ONE_DAY = 24 * 3600 * 1000;  //一天毫秒数
	public static final long SECOND_OF_ONE_DAY = 24 * 3600; //一天的总秒数
	public static final long MILLISECOND_OF_ONE_MINUTE = 60l * 1000l; //EX：1（分）=60 * 1000（毫秒数）

	/**
	 * Compares the yyyy-MM-dd text of the input with that of the current time, so the result means
	 * "same calendar day in the default time zone". The input may be in seconds or milliseconds.
	 */
	public static boolean isToday(Long longTime){

		return date2String(longTime).contentEquals(date2String(System.currentTimeMillis()));
	}

	public static String date2String(Long longTime){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_YEAR_MONTH_DAY_EN, Locale.CHINA);// 设置日期格式
		long timeLen = 1000;
		// Values above this threshold are taken as milliseconds. Anything at or below it is
		// treated as seconds and multiplied by 1000. The same rule appears in each overload below.
		if(longTime > 1400000000000L){
			timeLen = 1;
		}
		return simpleDateFormat.format(new Timestamp(longTime * timeLen));
	}

	/**
	 * 将时间戳按指定格式转成字符串
	 * @param longTime 时间戳（毫秒 or 秒）
	 * @param dateFormat 日期格式
	 * @return 格式化后的字符串
	 */
	public static String date2String(Long longTime, String dateFormat){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.CHINA);// 设置日期格式
		long timeLen = 1000;
		if(longTime > 1400000000000L){
			timeLen = 1;
		}
		return simpleDateFormat.format(new Timestamp(longTime * timeLen));
	}


    public static final String FORMAT_YEAR_MONTH_DAY_HOUR_MIN = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_YEAR_MONTH_DAY_HOUR_MIN_SECOND = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_YEAR_MONTH_DAY_HOUR_MIN_SECOND_2 = "yyyyMMddHHmmss";
    public static final String FORMAT_YEAR_MONTH_DAY_EN = "yyyy-MM-dd";
    public static final String FORMAT_YEAR_MONTH_DAY_ZH = "yyyy年MM月dd日";
    public static final String FORMAT_HOUR_MINUTE = "HH:mm";
    public static final String FORMAT_HOUR_MINUTE_SECOND = "HH:mm:ss";
    public static final String FORMAT_MONTH_DAY_HOUR_MIN = "MM月dd日 HH:mm";
    public static final String FORMAT_YEAR_MONTH_DAY_HOUR2 = "yyyyMMdd_HHmm";
    public static final String FORMAT_YYYY_MM_dd = "yyyyMMdd";
    public static final String FORMAT_YYYY_MM_dd_2 = "yyyy.MM.dd";

	/**
	 * Splits a millisecond span into days, hours, minutes and seconds, dropping leftover
	 * milliseconds. For example, 90061000 gives 1天1小时1分钟1秒.
	 */
	public static String timeGapToString(long timegap){
		long day = timegap / (24 * 3600 * 1000);
		long hour = timegap % (24 * 3600 * 1000) / (3600 * 1000);
		long min = timegap % (3600 * 1000) / 60000;
		long sec = timegap % 60000 / 1000;
		return day + "天" + hour + "小时" + min+"分钟"+sec+"秒";
	}



	/**获得返回的秒级别时间
	 * @param longTime 毫秒 or 秒
	 * @return string eg 2011-11-11 11:11:11
	 */
	public static String date2StringWithSeconds(Long longTime) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_YEAR_MONTH_DAY_HOUR_MIN_SECOND, Locale.CHINA);// 设置日期格式
		long timeLen = 1000;
		if(longTime > 1400000000000L){
			timeLen = 1;
		}
		return simpleDateFormat.format(new Timestamp(longTime * timeLen));
	}


	/**获得返回的秒级别时间
	 * @param longTime 毫秒 or 秒
	 * @return string eg  2011-11-11-11-11-11
	 */
	public static String date2LinkString(Long longTime) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);// 设置日期格式
		long timeLen = 1000;
		if(longTime > 1400000000000L){
			timeLen = 1;
		}
		return simpleDateFormat.format(new Timestamp(longTime * timeLen));
	}

	/**
	 * The argument is always treated as seconds. Multiplying by 1000L widens it to long before the
	 * product can overflow an int.
	 */
	public static String time2String(int seconds) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_YEAR_MONTH_DAY_HOUR_MIN_SECOND, Locale.CHINA);// 设置日期格式
		return simpleDateFormat.format(new Timestamp(seconds * 1000L));
	}


	/**
	 * 获取当前时间 + 自定义的格式
	 * @return 自定义的Time字符串
	 */
	public static String getNowString(String formatString) {
		SimpleDateFormat sf = new SimpleDateFormat(formatString, Locale.CHINA);
		return sf.format(new Timestamp(System.currentTimeMillis()));
	}


	/**
	 * 获取format的当前时间 date
	 * @return date
	 */
	public static Date getNowDate(String formatString){
		Date currTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(formatString);
		String   tmp   =   formatter.format(currTime);
		ParsePosition   pos   =   new   ParsePosition(0);
		return formatter.parse(tmp,pos);
	}


	/**
	将字符串转为时间戳
 	 @param string eg "2011-11-11"
	 @return 时间戳
	 */
	public static long string2Time(String string) {
		// Picks the pattern by string length: 10 for date only, 16 for date plus minutes, and
		// anything else for full seconds. The argument must not be null.
		int length = string.length();
		Date d = null;

		if (length == 10)
			d = string2Date(string, FORMAT_YEAR_MONTH_DAY_EN);
		else if(length == 16){
			d = string2Date(string, FORMAT_YEAR_MONTH_DAY_HOUR_MIN);
		}else {
			d = string2Date(string, FORMAT_YEAR_MONTH_DAY_HOUR_MIN_SECOND);
		}

		// string2Date returns null when nothing parses, and that is reported here as 0.
		if (d == null) {
			return 0;
		}

		return (d.getTime() );
	}

	/**
	 将字符串转为时间
	 */
    public static Date string2Date(String strDate, String pattern) {
		if (strDate == null) {
            return null;
        }

		// The ParsePosition overload returns null instead of throwing on failure. It also accepts
		// input that has extra trailing text after the pattern matches.
		ParsePosition pos = new ParsePosition(0);
		SimpleDateFormat simpledateformat = new SimpleDateFormat(pattern);
		return simpledateformat.parse(strDate, pos);
	}

	/**
	 将字符串转为时间
	 */
	public static Calendar string2Calendar(String string) {
		int length = string.length();
		Date d = null;
		// A 5-character "HH:mm" parse leaves the date fields at the formatter's default epoch day.
		// In the 10-character case the appended " 00:00" lies past the pattern, so it is ignored.
		// Any other length parses nothing.
		switch (length) {
			case 5:
				d = string2Date(string, FORMAT_HOUR_MINUTE);
				break;
			case 10:
				d = string2Date(string+" 00:00", FORMAT_YEAR_MONTH_DAY_EN);
				break;
			case 16:
				d = string2Date(string, FORMAT_YEAR_MONTH_DAY_HOUR_MIN);
				break;
			default:
				break;
		}

		// When no parse succeeded, the calendar keeps the current time rather than being null.
		Calendar calendar =Calendar.getInstance();
		if (d != null) {
			calendar.setTime(d);
		}
		return calendar;
	}


	/**
	 * 格式化时间  年月日->timeStamp
	 * @return timestamp
	 */
	public static long  formatToTimestamp(int year,int month,int day, int hour, int minute, int second){
		// The month is Calendar's zero-based month, so 0 means January. Milliseconds keep their
		// current value, but the division by 1000 drops them from the seconds result.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.set(year, month, day, hour, minute, second);
		return calendar.getTimeInMillis() / 1000L;
	}

	/**
	 * Zero-pads single digits, so (9, 5) gives "09:05". Values of 100 or more just grow the buffer
	 * past its initial capacity.
	 */
	public static String formatToTimeString(long hour, long miniute){
		StringBuffer sb =
				new StringBuffer(5);
		if( hour < 10l){
			sb.append('0');
		}
		sb.append(hour);
		sb.append(':');
		if( miniute < 10l){
			sb.append('0');
		}
		sb.append(miniute);
		return sb.toString();
	}


	/**
	 * 将日期格式的字符串转成Long類型,格式為"20071208"
	 */
	public static long changeStringDateToLong(String p_stringDate){
		// Removes dashes and parses the digits, so "2007-12-08" gives 20071208. Any other
		// non-digit character throws NumberFormatException.
		return Long.parseLong(p_stringDate.replace("-", ""));
	}


	public static String changeDateToLong(String date){
		// The Chinese year and month markers become dashes, the day marker is dropped, and then
		// all dashes are removed. So "2007年12月08日" becomes "20071208".
		return date.replace("年","-").replace("月","-").replace("日","").replace("-","");
	}

	public static long changeStringToLong(String date){
		return Long.parseLong(changeDateToLong(date));
	}


	public static long hour2millis(int hour) {
		return hour*60*60* 1000l;
	}

	public static double millis2seconds(long millis){
		return millis/1000.0;
	}

	public static long second2millis(int second){
		return second * 1000l;
	}

	/**
	 * 时间格式化  date->String
	 * @param date 时间
	 * @return String 年-月-日 时：分
	 */
	public static String formatDateString(Date date){
		if(date == null){
			return null;
		}else{
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
			return sdf.format(date);
		}
	}

	/**
	 * 获取前后几天时间
	 * @param specifiedDay 时间
	 * @param beforeDay 天数（-天数前 天数后）
	 * @param dateFormat 日期格式
	 * @return 按日期格式输出的时间字符串
	 */
	public static String getSpecifiedDayBefore(String specifiedDay, int beforeDay, String dateFormat){
		Calendar c = Calendar.getInstance();
		Date date = null;
		try {
			date = new SimpleDateFormat(dateFormat).parse(specifiedDay);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		c.setTime(date);
		// Calendar is lenient, so subtracting past day 1 rolls back into the previous month and
		// year. A negative beforeDay moves forward instead.
		int day = c.get(Calendar.DATE);
		c.set(Calendar.DATE, day - beforeDay);
		return new SimpleDateFormat(dateFormat).format(c.getTime());
	}

	/**
	 * 获取前后几天时间
	 * @param beforeDay 天数（-天数前 天数后）
	 * @param dateFormat 日期格式
	 * @return long - stringToLong
	 */
	public static long getSpecifiedDayBeforeForNowLong(int beforeDay, String dateFormat){
		// Formatting "now" with dateFormat discards any field the format lacks. With a date-only
		// format, the shift therefore starts from local midnight.
		String specifiedDay = getDateTime(dateFormat);
		return getSpecifiedDayBeforeLong(specifiedDay,beforeDay,dateFormat);
	}

	/**
	 * 获取前后几天long类型
	 * @param specifiedDay 日期
	 * @param beforeDay 天数（-天数前 天数后）
	 * @param dateFormat 日期格式
	 * @return long - GETSpecifiedDayBefore
	 */
	public static long getSpecifiedDayBeforeLong(String specifiedDay, int beforeDay, String dateFormat) {

		String specifiedDayBefore = getSpecifiedDayBefore(specifiedDay, beforeDay,dateFormat);
		// Parses back with the same format, and returns 0 if the shifted text cannot be parsed.
		return stringToLong(specifiedDayBefore, dateFormat);
	}

	public static long getDateTimeLong(String dateFormat){
		// Round-trips the current time through the format, so the result is truncated to the
		// format's precision. For example, "yyyy-MM-dd" yields today's local midnight.
		return stringToLong(getDateTime(dateFormat), dateFormat);
	}

	public static String getDateTime(String dateFormat){
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
		Date date = new Date();
		return formatter.format(date);
	}


	public static String dateToString(Date date, String dateFormat) {
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		return formatter.format(date);
	}

	public static String longFormatToString(long date, String dateFormat) {
		Date date2 = new Date(date);
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		return formatter.format(date2);
	}

	public static String longToString(long date, String dateFormat) {
		// longToDate already truncates to the format's precision, so formatting that Date gives
		// the same text as formatting the raw value.
		Date date2 = longToDate(date, dateFormat);
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		return formatter.format(date2);
	}


	/**
	 * 字符串转为long类型
	 * @param s data
	 * @return long - StringToASCII
	 */
	public static long StringToASCII(String s) {
		// 注意，此处应该转换为字符数组而不是字节数组，不然汉字部分会被转成连续两个无意义字符
		char chars[] = s.toCharArray();
		// Sums UTF-16 char values, so "ab" gives 97 + 98 = 195 and an empty string gives 0.
		long asciiSum = 0;
		for (int i = 0; i < chars.length; i++) {
			asciiSum += chars[i];
		}
		return asciiSum;
	}


/*
@param timeMillis 时间 12 小时制。
 */
    public static String PmOrAm(long timeMillis,String dateFormat) {
        // Hours before 12 are labelled 上午, from 12 on 下午. Hours past 12 have 12 subtracted before
        // reformatting. For example, 15:30 is rendered as 03:30 and 12:30 stays 12:30.
        StringBuilder builder = new StringBuilder();
        Date date = longToDate(timeMillis, dateFormat);
        if (date.getHours() < 12) {
            builder.append("上午 ");
        } else {
            builder.append("下午 ");
            if (date.getHours() > 12) {
                date.setHours(date.getHours() - 12);
            }
        }
        String formatted = dateToString(date, dateFormat);
        // Keeps everything from the first space onward, including that space. The format therefore
        // needs a space between the date and time parts, or substring(-1) throws.
        builder.append(formatted.substring(formatted.indexOf(" ")));
        return builder.toString();
    }

	/**
	 * @param timeMillis 时间 24 小时制。
	 * @param dateFormat 时间格式化
	 * @return Str + 时间24小时制
	 */
	public static String PmOrAm24(long timeMillis, String dateFormat) {
		// Same labelling as PmOrAm, but the hour stays in 24-hour form.
		StringBuilder builder = new StringBuilder();
		Date date = longToDate(timeMillis, dateFormat);
		if (date.getHours() < 12) {
			builder.append("上午 ");
		} else {
			builder.append("下午 ");
		}
		String formatted = dateToString(date, dateFormat);
		builder.append(formatted.substring(formatted.indexOf(" ")));
		return builder.toString();
	}


    public static Date stringToDate(String dateStr, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        Date date = null;
        try {
            date = formatter.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

	public static  Date longToDate(long dateLong,String dateFormat){
    	// Formatting and parsing back truncates the value to the precision of dateFormat. Returns
    	// null if the text will not parse.
		return stringToDate(dateToString(new Date(dateLong),dateFormat),dateFormat);
	}


    /**
	 * @param date   日期
	 * @param format  YYYY-MM-dd...
	 * @return 返回格式化后得long
	 */
	public static long stringToLong(String date, String format) {
		Date d = stringToDate(date, format);
		// Parse failure maps to 0, so callers cannot tell a failed parse apart from the epoch.
		if (d == null) {
			return 0;
		}
		return dateToLong(d);
	}
	public static long dateToLong(Date date) {
		return  date.getTime();
	}


	/**
	 * 24小时转成12小时; 结果如 "12:00 AM"(多了个空格)
	 * @param promoTime 时间，如 12:00
	 * @return 12小时制时间，格式不合法时返回 null
	 */
	public static String Time24To12(String promoTime){
		// The 12-hour formatter is pinned to English so the marker is always AM or PM. For
		// example, "13:05" gives "01:05 PM" and "00:30" gives "12:30 AM".
		SimpleDateFormat _24 = new SimpleDateFormat("HH:mm");
		SimpleDateFormat _12 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
			try {
				String[] split = promoTime.split(":");
				// A non-numeric part, or a missing colon, throws inside the try and ends as null.
				if(Integer.parseInt(split[0]) < 0 || Integer.parseInt(split[0]) > 23){
					return null;
				}else{
					if(Integer.parseInt(split[1]) < 0 || Integer.parseInt(split[1]) > 59){
						return null;
					}else{
						return _12.format(_24.parse(promoTime));//12:00 AM(多了个空格)
					}
				}
			} catch (Exception e) {
			}
		return null;
	}
	/**
	 * 12小时转成24小时; "12:00 AM"(多了个空格)
	 * @param timeSlot 时间
	 * @return 12:00  12转24小时制
	 */
	public static String Time12To24(String timeSlot){

		try {
			// Only the segment after the last "--" is converted. For "10:00--12:00 PM", only
			// "12:00 PM" is used.
			String[] slot = timeSlot.split("--");
			String temp2 = slot[slot.length-1]; //10:00--12:00 PM
			String temp = temp2.substring(0,temp2.indexOf(":"));
			// The letter just before the first M decides AM or PM. 12 AM becomes hour 0, any PM
			// hour other than 12 gains 12, and 12 PM stays 12. For example, "01:30 PM" gives 13,
			// followed by the text from the colon up to the P. An AM hour other than 12 keeps its
			// original digits, such as "01".
			if(( ""+temp2.charAt(temp2.toUpperCase().indexOf("M")-1)).equalsIgnoreCase("a") && temp.equals("12")){
				temp = (Integer.valueOf(temp) - 12)+"";
			}
			if(( ""+temp2.charAt(temp2.toUpperCase().indexOf("M")-1)).equalsIgnoreCase("p") && !(temp.equals("12"))){
				temp = (Integer.valueOf(temp) + 12)+"";
			}
			// 12 点 PM 仍为 12 点
			if(( ""+temp2.charAt(temp2.toUpperCase().indexOf("M")-1)).equalsIgnoreCase("p") && ((temp).equals("12"))){
				return Integer.valueOf(temp)+""+temp2.substring(temp2.toUpperCase().indexOf(":"),temp2.toUpperCase().indexOf("M")-1);
			}
			return temp+temp2.substring(temp2.toUpperCase().indexOf(":"),temp2.toUpperCase().indexOf("M")-1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	//时间戳是否在指定范围内
	public static boolean isBetween(long startAt, long endAt) {
		long now = System.currentTimeMillis();
		// Both ends are exclusive, and the values are compared as milliseconds.
		return now < endAt && now > startAt;
	}

	// 判断时间是否在时间段内
	public static boolean isBetween(String date1, String date2, String type) {
		Date start = string2Date(date1, type);
		Date end = string2Date(date2, type);
		Date current = new Date();
		// Returns true only when start precedes end and the current time lies strictly between
		// them. A string that fails to parse leaves a null Date here.
		return start.before(end) && end.after(current) && start.before(current);
	}

	// 判断时间是否在时间段内，默认类型
	public static boolean isBetween(String date1, String date2) {
		return isBetween(date1, date2, FORMAT_YEAR_MONTH_DAY_HOUR_MIN_SECOND);
	}

	// 判断date1是否在date2 之前
	public static boolean isBefore(String date1, String date2, String type) {
		Date d1 = string2Date(date1, type);
		Date d2 = string2Date(date2, type);
		return d1.before(d2);
	}

	public static boolean isExpired(long expiredAt) {
		long now = System.currentTimeMillis();
		// Returns true only once the current time is strictly past expiredAt, in milliseconds.
		return now > expiredAt;
	}

	/*
	把字符串转为日期，然后判断是否在当前日期之前
	 */
	public static boolean compareBeforeCurrentDate(String expiredAt, String dateFormat) {
		Date currTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		Date time = null;
		boolean before;
		try {
			time = formatter.parse(expiredAt);
			before = time.before(currTime);
		} catch (ParseException e) {
			// Unparseable text counts as not before the current time.
			before = false;
			e.printStackTrace();
		}
		return before;
	}


	public static long getTimeByHourAndMinute(String time, String defaultTime) {
		// The replacement defaultTime is not itself validated, so it must already be in "H:mm" or
		// "HH:mm" form.
		if (!isTimeStringValid(time)) {
			time = defaultTime;
		}
		Calendar now = Calendar.getInstance();
		String[] split = time.split(":");
		int hour = Integer.parseInt(split[0]);
		int minute = Integer.parseInt(split[1]);
		// The result is always tomorrow at the given hour and minute. Seconds and milliseconds
		// carry over from the current time.
		now.add(Calendar.DATE,1);
		now.set(Calendar.HOUR_OF_DAY, hour);
		now.set(Calendar.MINUTE, minute);
		return now.getTime().getTime();
	}


	/**
	 * 判断日期格式是否正确
	 */
	public static boolean isValidDate(String date, String formatter) {
		// Null or empty input returns false before any parsing.
		if (TextUtils.isEmpty(date)) {
			return false;
		}
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(formatter);
			dateFormat.setLenient(false);
			dateFormat.parse(date);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/*
	* 判断是否是正确的时间格式。 如 21:10 是否可以是 21:1 或则 21:1e
	* */
	public static boolean isTimeStringValid(String timeStr) {
		// The hour may be one digit, or two digits from 00 to 23, while minutes must be exactly
		// two digits from 00 to 59. So "9:05" passes, while "21:1" and "21:1e" fail.
		String regex = "^(\\d{1}|0\\d{1}|1\\d{1}|2[0-3]):([0-5]\\d{1})$";
		boolean matches = Pattern.matches(regex, timeStr);
		if(!matches){
			Log.e(TAG, "时间格式不合法："+ timeStr);
		}
		return  matches;
	}

	public static long getStartTimeOfDay(long timeMs){
		// The zone is fixed at GMT+8 whatever the device zone, so the midnight returned is GMT+8
		// midnight.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		calendar.setTimeInMillis(timeMs);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	public static long getEndTimeOfDay(long timeMs){
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		calendar.setTimeInMillis(timeMs);
		// Setting hour 24 on a lenient calendar rolls to midnight of the next day. The result is
		// therefore exactly MILLIS_OF_ONE_DAY after getStartTimeOfDay for the same input, since
		// GMT+8 has no daylight shifts.
		calendar.set(Calendar.HOUR_OF_DAY, 24);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
