/*
 * Captures the local date and time once at construction, as numeric fields plus underscore-joined
 * strings.
 */
package jp.co.zenlara.Gussurinya;

import java.util.Calendar;

public class NSDate {
	public int year;
	public int month;
	public int day;
	public int hour;
	public int min;
	public int sec;
	public String strDate;
	public String strTime;
	public long currentTimeMillis;

	// コンストラクタ
	public NSDate() {
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so month holds 0–11.
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		min = calendar.get(Calendar.MINUTE);
		sec = calendar.get(Calendar.SECOND);

		// Parts are not zero-padded; hour 9, minute 5, second 3 gives "9_5_3" for strTime.
		strDate = year+"_"+(month+1)+"_"+day;
		strTime = hour+"_"+min+"_"+sec;

		currentTimeMillis=System.currentTimeMillis();
	}
}
