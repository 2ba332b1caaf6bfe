/*
 * Formats millisecond timestamps as date text and finds nearby Sundays and Mondays from the
 * current calendar time.
 */
package nz.co.ixletro.util;

import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

public class MyDateTimeConverter
{
	public static String getDate(long timestamp)
	{
		String date;
		date = getDate(timestamp, "dd.MM.yy");
		return date;
	}

	public static String getDate(long timestamp, String format)
	{
		String date;
		Date dateValue = new Date(timestamp);
		date = (String) DateFormat.format(format, dateValue);
		return date;
	}

	public static Calendar getNextSunday()
	{
		Calendar date = Calendar.getInstance();
		// Sunday is 1, so a Wednesday (4) gives -3, which wraps to +4; on a Sunday the result is
		// 0, which is today.
		int diff = 1 - date.get(Calendar.DAY_OF_WEEK);
		if (diff < 0)
			diff += 7;
		date.add(Calendar.DATE, diff);
		return date;
	}

	public static Calendar getLastMonday()
	{
		Calendar date = Calendar.getInstance();
		// Monday is 2, so a Sunday (1) gives 1, which wraps to -6; on a Monday the result is 0.
		int diff = 2 - date.get(Calendar.DAY_OF_WEEK);
		if (diff > 0)
			diff -= 7;
		date.add(Calendar.DATE, diff);
		return date;
	}

}
