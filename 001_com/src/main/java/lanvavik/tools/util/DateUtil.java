package lanvavik.tools.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date time related Tools
 */
public class DateUtil {
	/**
	 * Get system date and time
	 * @param datepattern Date pattern
	 * @return Date time in datepattern format
	 * @throws Exception Exception when getting date and time
	 */
	public static String getSystemDateTime(String datepattern) throws Exception{
		// A new SimpleDateFormat is made on each call because instances are not thread-safe and
		// must not be shared between threads.
		SimpleDateFormat df=new SimpleDateFormat(datepattern); 
		return df.format(Calendar.getInstance().getTime()); 
	}
	/**
	 * Get last day of setDate, sett Date pattern yyyyMMdd
	 * @param settDate Settlement Date
	 * @return Last day of the settlement date
	 * @throws Exception Exception when getting last day of the settlement date
	 */
	public static String getLastdayOfTheDay( String settDate) throws Exception{
		Calendar c =Calendar.getInstance();
		SimpleDateFormat df =new SimpleDateFormat("yyyyMMddHHmmss");
		// The time is fixed at "000000" so parsing with the full pattern gives midnight, and
		// substring(0, 8) later keeps only yyyyMMdd.
		Date d =df.parse(settDate+"000000");
		c.setTime(d);
		// The calendar is lenient by default, so day 1 minus one becomes day 0 and resolves to the
		// last day of the previous month, e.g. 20240301 gives 20240229.
		c.set(Calendar.DATE, c.get(Calendar.DATE)-1);
		d=c.getTime();
		return df.format(d).substring(0, 8);
	}
	
	/**
	 * Get next day of setDate, sett Date pattern yyyyMMdd
	 * @param settDate Settlement Date
	 * @return Next day of the settlement date
	 * @throws Exception Exception when getting next day of the settlement date
	 */
	public static String getNextdayOfTheDay( String settDate) throws Exception{
		Calendar c =Calendar.getInstance();
		SimpleDateFormat df =new SimpleDateFormat("yyyyMMddHHmmss");
		Date d =df.parse(settDate+"000000");
		c.setTime(d);
		c.set(Calendar.DATE, c.get(Calendar.DATE)+1);
		d=c.getTime();
		return df.format(d).substring(0, 8);
	}
	
	/**
	 * Get the date some days away from the settlement date, days can be positive or negative
	 * @param settDate Settlement date
	 * @param somedays Number of days(+-)
	 * @return Returns settlement date after specified days
	 * @throws Exception Date Format Parse Exception
	 */
	public static String getSomeDayOfTheDay( String settDate,int somedays) throws Exception{
		Calendar c =Calendar.getInstance();
		SimpleDateFormat df =new SimpleDateFormat("yyyyMMddHHmmss");
		Date d =df.parse(settDate+"000000");
		c.setTime(d);
		c.set(Calendar.DATE, c.get(Calendar.DATE)+somedays);
		d=c.getTime();
		return df.format(d).substring(0, 8);
	}
	
	/**
	 * Get last day of moth, Date format yyyyMMdd
	 * @param day Settlement date
	 * @return Final date of the day month
	 * @throws Exception Exception when getting last day of the month
	 */
	public static String getFinalDayOfTheMoth( String day) throws Exception{
		Calendar c =Calendar.getInstance();
		SimpleDateFormat df =new SimpleDateFormat("yyyyMMddHHmmss");
		Date d =df.parse(day+"000000");
		c.setTime(d);
		// Moving to day 1 first and then rolling DATE back by one wraps to the last day of the
		// same month, because roll never changes the month. For example, 20240215 becomes
		// 20240201, then 20240229.
		c.set(Calendar.DATE, 1);
		c.roll(Calendar.DATE, -1);
		d=c.getTime();
		return df.format(d).substring(0, 8);
	}
	
	/**
	 * Calculate the number of months between two months, both months included, Date pattern: yyyyMM
	 * @param largeDate Date greater than
	 * @param smallDate Smaller date relative to largeDate
	 * @return Number of months from smallDate to largeDate, inclusive
	 * @throws Exception
	 */
	public static int calcTwoMonthsDiff(String largeDate , String smallDate) throws Exception{
		int largeYear =Integer.parseInt(largeDate.substring(0,4));
		
		int smallYear =Integer.parseInt(smallDate.substring(0,4));
		
		int largeMonth =Integer.parseInt(largeDate.substring(4,6));
		
		int smallMonth =Integer.parseInt(smallDate.substring(4,6));
		
		// Both end months are counted. For example, largeDate 202401 and smallDate 202312 give
		// 1*12 + (1-12+1) = 2. If smallDate is later, the result is zero or negative.
		int twoMonthsDiff =(largeYear-smallYear) *12+(largeMonth-smallMonth+1);
		
		return twoMonthsDiff;
	}
	
	/**
	 * Calculate the date difference between two days, Date pattern: yyyyMMdd
	 * @param largeTime Date greater than
	 * @param smallTime Date smaller than largeTime
	 * @return Date difference
	 * @throws Exception
	 */
	public static long calcTwoDaysDiff(String largeTime,String smallTime) throws Exception{
		SimpleDateFormat df =new SimpleDateFormat("yyyyMMdd");
		Date largeTimeD = df.parse(largeTime);
		Date smallTimeD = df.parse(smallTime);
		// Whole days are counted by dividing milliseconds by 86400000 and truncating toward zero.
		// If the order is reversed, the result is negative.
		long dayDiff =(largeTimeD.getTime()-smallTimeD.getTime()) /(24*60*60*1000);
		return dayDiff;
	}
	
	/**
	 * Calculate DateTime Difference
	 * @param largeTime Larger DateTime
	 * @param smallTime Less Than LargeTime DateTime
	 * @return Time difference in milliseconds
	 * @throws Exception Exception when calculating difference
	 */
	public static long calcTwoTimesDiff(String largeTime,String smallTime) throws Exception{
		SimpleDateFormat df =new SimpleDateFormat("yyyyMMddHHmmss");
		Date largeTimeD = df.parse(largeTime);
		Date smallTimeD = df.parse(smallTime);
		// The result is in milliseconds and is negative when smallTime is later than largeTime.
		long twoTimesDiff =largeTimeD.getTime()-smallTimeD.getTime();
		return twoTimesDiff;
	}
	
	/**
	 * Get the month after the settlement date, Date Format yyyyMMdd <br/>
	 * Pay attention to month ends, e.g. January 31st moves into March
	 * @param settDate Specified date
	 * @return Returns the month of the same day of the next month in the format yyyyMM
	 * @throws Exception Exception when getting the month date
	 */
	public static String getNextMonthOfTheDay(String settDate) throws Exception{
		Calendar c =Calendar.getInstance();
		SimpleDateFormat df =new SimpleDateFormat("yyyyMMddHHmmss");
		Date d =df.parse(settDate+"000000");
		c.setTime(d);
		// Month overflow is resolved by the lenient calendar. For example, 20240131 goes to
		// "February 31", which becomes 20240302, so 202403 is returned, not 202402.
		c.set(Calendar.MONTH, c.get(Calendar.MONTH)+1);
		d=c.getTime();
		return df.format(d).substring(0, 6);
	}
	
	/**
	 * Get the month before the settlement date, pay attention to month ends
	 * @param settDate Specified date
	 * @return Month of the same day of previous month in yyyyMM format
	 * @throws Exception
	 */
	public static String getLastMonthOfTheDay(String settDate) throws Exception{
		Calendar c =Calendar.getInstance();
		SimpleDateFormat df =new SimpleDateFormat("yyyyMMddHHmmss");
		Date d =df.parse(settDate+"000000");
		c.setTime(d);
		// The same lenient overflow applies here. For example, 20240331 goes to "February 31",
		// which resolves into March and returns 202403.
		c.set(Calendar.MONTH, c.get(Calendar.MONTH)-1);
		d=c.getTime();
		return df.format(d).substring(0, 6);
	}
	
	/**
	 * Get the same date of the next nMonths of the settlement day
	 * @param settDate Specified date
	 * @param nMonths Number of months
	 * @return Date for next nMonths
	 * @throws Exception Exception when getting the date in the following nMonths
	 */
	public static String getSomeMonthAfterTheDay(String settDate , int nMonths) throws Exception{
		Calendar c =Calendar.getInstance();
		SimpleDateFormat df =new SimpleDateFormat("yyyyMMddHHmmss");
		Date d =df.parse(settDate+"000000");
		c.setTime(d);
		// nMonths may be negative. Days past the end of the target month carry into the following
		// month.
		c.set(Calendar.MONTH, c.get(Calendar.MONTH)+nMonths);
		d=c.getTime();
		return df.format(d).substring(0, 8);
	}
	
	/**
	 * Get the standard week of the day, that is, Sunday is the week standard, the format is as follows: <br/>
	 * yyyy <br/>
	 * ww <br/>
	 * 
	 * @param settDate Specified date
	 * @return Year and week of the specified date
	 * @throws Exception Exception when getting the current period of the date
	 */
	public static String getTheYearWeekOfTheDayStandard(String settDate) throws Exception{
		Calendar c =Calendar.getInstance();
		SimpleDateFormat df =new SimpleDateFormat("yyyyMMddHHmmss");
		Date d =df.parse(settDate+"000000");
		c.setTime(d);
		// WEEK_OF_YEAR depends on the first day of the week and the minimal days in the first week
		// of the default locale.
		int week = c.get(Calendar.WEEK_OF_YEAR);
		String yearWeek;
		// A date late in December can fall in week 1 of the next year, so the next year is used as
		// the prefix. Without this, the result would be labelled week 01 of the current year.
		if(settDate.substring(4,6).equals("12") && week==1){
			yearWeek=(Integer.parseInt(settDate.substring(0,4))+1)+StringUtil.addLeftZero(week+"", 2);
		}else{
			yearWeek=settDate.substring(0,4)+StringUtil.addLeftZero(week+"", 2);
		}
		return yearWeek;
	}
	
	/**
	 * Get the standard weeks of the date and the start and end dates of the week <br/>
	 * [week(ww)]yyyyMMddyyyyMMdd
	 * 
	 * @param settDate Specified date
	 * @return Weeks and Start and End Dates for the Date
	 * @throws Exception Exception when calculating
	 */
	public static String getTheYearWeekAndStartEndOfDayStandard(String settDate) throws Exception{
		Calendar c =Calendar.getInstance();
		SimpleDateFormat df =new SimpleDateFormat("yyyyMMddHHmmss");
		Date d =df.parse(settDate+"000000");
		c.setTime(d);
		int dayOfWeek=c.get(Calendar.DAY_OF_WEEK);
		int week = c.get(Calendar.WEEK_OF_YEAR);
		String yearWeek;
		if(settDate.substring(4,6).equals("12") && week==1){
			yearWeek=(Integer.parseInt(settDate.substring(0,4))+1)+StringUtil.addLeftZero(week+"", 2);
		}else{
			yearWeek=settDate.substring(0,4)+StringUtil.addLeftZero(week+"", 2);
		}
		
		Calendar calFirstDayInThisWeek =(Calendar) c.clone();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). The offset 1-dayOfWeek moves back to
		// Sunday. For example, a Wednesday (4) moves by -3.
		calFirstDayInThisWeek.add(Calendar.DATE,c.getActualMinimum(Calendar.DAY_OF_WEEK)-dayOfWeek);
		String startDay=df.format(calFirstDayInThisWeek.getTime()).substring(0,8);
		Calendar calLastDayInThisWeek =(Calendar) c.clone();
		// The offset 7-dayOfWeek moves forward to Saturday. For example, a Wednesday (4) moves by
		// +3.
		calLastDayInThisWeek.add(Calendar.DATE,c.getActualMaximum(Calendar.DAY_OF_WEEK)-dayOfWeek);
		String endDay=df.format(calLastDayInThisWeek.getTime()).substring(0,8);
		return yearWeek+startDay+endDay;
	}
	
	/**
	* Get the weeks of the same day in China, that is, Monday is the week standard, the format is as follows: <br/>
	* yyyy <br/>
	* ww <br/>
	* 
	* @param settDate Specified date
	* @return Same Day Week
	* @throws Exception Exception when calculated
	*/
	public static String getTheYearWeekOfTheDayChina(String settDate) throws Exception{
		Calendar c =Calendar.getInstance();
		SimpleDateFormat df =new SimpleDateFormat("yyyyMMddHHmmss");
		Date d =df.parse(settDate+"000000");
		// This is set before WEEK_OF_YEAR is read so that weeks are numbered with Monday as the
		// first day.
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.setTime(d);
		int week = c.get(Calendar.WEEK_OF_YEAR);
		String yearWeek;
		if(settDate.substring(4,6).equals("12") && week==1){
			yearWeek=(Integer.parseInt(settDate.substring(0,4))+1)+StringUtil.addLeftZero(week+"", 2);
		}else{
			yearWeek=settDate.substring(0,4)+StringUtil.addLeftZero(week+"", 2);
		}
		return yearWeek;
	}
	
	/**
	 * Get the weeks of the same day and the start and end dates of the week, Monday being the first day, <br/>
	 * [week (ww)]yyyyMMddyyyyMMdd
	 * @param settDate Settlement Date
	 * @return Return the week and day of the sett Date
	 * @throws Exception Exception when getting week and day
	 */
	public static String getTheYearWeekAndStartEndOfDayChina(String settDate) throws Exception{
		Calendar c =Calendar.getInstance();
		SimpleDateFormat df =new SimpleDateFormat("yyyyMMddHHmmss");
		Date d =df.parse(settDate+"000000");
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.setTime(d);
		int dayOfWeek=c.get(Calendar.DAY_OF_WEEK);
		// Sunday counts as the last day of the week
		if(dayOfWeek==1){
			// With Sunday counted as 8, Monday is 2 and Sunday is 8, so the offsets below stay
			// inside one Monday-to-Sunday week.
			dayOfWeek=8;
		}
		int week = c.get(Calendar.WEEK_OF_YEAR);
		String yearWeek;
		if(settDate.substring(4,6).equals("12") && week==1){
			yearWeek=(Integer.parseInt(settDate.substring(0,4))+1)+StringUtil.addLeftZero(week+"", 2);
		}else{
			yearWeek=settDate.substring(0,4)+StringUtil.addLeftZero(week+"", 2);
		}
		
		Calendar calFirstDayInThisWeek =(Calendar) c.clone();
		calFirstDayInThisWeek.setFirstDayOfWeek(Calendar.MONDAY);
		// The offset 1-dayOfWeek+1 moves to Monday. Monday (2) moves by 0, and Sunday (8) moves by
		// -6.
		calFirstDayInThisWeek.add(Calendar.DATE,c.getActualMinimum(Calendar.DAY_OF_WEEK)-dayOfWeek+1);
		String startDay=df.format(calFirstDayInThisWeek.getTime()).substring(0,8);
		Calendar calLastDayInThisWeek =(Calendar) c.clone();
		calLastDayInThisWeek.setFirstDayOfWeek(Calendar.MONDAY);
		// The offset 7-dayOfWeek+1 moves to Sunday. Monday (2) moves by +6, and Sunday (8) moves
		// by 0.
		calLastDayInThisWeek.add(Calendar.DATE,c.getActualMaximum(Calendar.DAY_OF_WEEK)-dayOfWeek+1);
		String endDay=df.format(calLastDayInThisWeek.getTime()).substring(0,8);
		return yearWeek+startDay+endDay;
	}
		
	/**
	 * Main method, does nothing
	 * @param args
	 */
	public static void main(String[] args) throws Exception {
	}
	
}
