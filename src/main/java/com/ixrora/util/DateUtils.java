/*
 * Converts between formatted date strings and Unix-second timestamps held as decimal strings, and
 * labels millisecond times by calendar day. getTime and getTime_2 parse one of two fixed patterns
 * into seconds. getStrTime formats seconds with any pattern. time buckets milliseconds into today,
 * yesterday or the day before. ShowProgressDialog keeps its dialog in the static bar so other code
 * can dismiss it later.
 */
package com.ixrora.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ParseException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

 public class DateUtils {
	 public static ProgressDialog bar;
	 
	@SuppressLint("SimpleDateFormat")  
	public static String getTime(String user_time)  
	 {  
	  String re_time = null;  
	  SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");  
	  Date d;  
	  try
	  {  
	   d = sdf.parse(user_time);  
	   long l = d.getTime();  
	   // Keeping the first 10 digits of the millisecond string drops the last 3, giving seconds:
	   // 1700000000123 becomes "1700000000". This relies on a 13-digit millisecond value. A parse
	   // failure returns null.
	   re_time = String.valueOf(l).substring(0, 10);  
	  } catch (ParseException e)
	  {  
	   e.printStackTrace();  
	  } catch (java.text.ParseException e) {
		  e.printStackTrace();  
	  }  
	  return re_time;  
	 }  
	@SuppressLint("SimpleDateFormat")  
	public static String getTime_2(String user_time)  
	 {  
	  String re_time = null;  
	  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	  Date d;  
	     try
	     {  
		   d = sdf.parse(user_time);  
		   long l = d.getTime();  
		   // Same seconds truncation as getTime; only the accepted pattern differs.
		   re_time = String.valueOf(l).substring(0, 10);  
		  } catch (ParseException e)
	     {  
	   e.printStackTrace();  
	     } catch (java.text.ParseException e) {
		  e.printStackTrace();  
	  }  
	  return re_time;  
	 }  
	   
	@SuppressLint("SimpleDateFormat")  
	public static String getStrTime(String cc_time, String format) {  
	               SimpleDateFormat sdf = new SimpleDateFormat(format);  
	               long lcc_time = Long.valueOf(cc_time);  
	               // cc_time is seconds, multiplied by 1000 for Date, and is formatted in the
	               // device's time zone. A non-numeric string throws NumberFormatException.
	               String re_StrTime = sdf.format(new Date(lcc_time * 1000L));  
	               return re_StrTime;  
	   
	       }
	@SuppressLint("SimpleDateFormat") public static String time(String time){
		String getresult = null;
		Date d=new Date();
		long longtime=d.getTime();
	
		DateFormat formatter=new SimpleDateFormat("HH:mm");
		long now=Long.parseLong(time);
		// The input is in milliseconds. a counts calendar days back from today, capped at 3, so
		// any time yesterday gives 1, "昨天". A future time gives 0, "今天".
		Calendar dayStart=Calendar.getInstance();
		dayStart.setTimeInMillis(longtime);
		dayStart.set(Calendar.HOUR_OF_DAY, 0);
		dayStart.set(Calendar.MINUTE, 0);
		dayStart.set(Calendar.SECOND, 0);
		dayStart.set(Calendar.MILLISECOND, 0);
		long a=0;
		while(now<dayStart.getTimeInMillis()&&a<3){
			dayStart.add(Calendar.DAY_OF_MONTH, -1);
			a++;
		}

		Calendar calendar=Calendar.getInstance();   
		calendar.setTimeInMillis(now);  
		if(a>=1&&a<2){
			getresult="昨天:"+formatter.format(calendar.getTime());
			}else if(a>=2&&a<3){
				getresult="前天:"+formatter.format(calendar.getTime());
			}else if(a<1){
				getresult="今天:"+formatter.format(calendar.getTime());
			}else{
			
				 // Three or more days back, where the loop stops at 3, shows the full date and
				 // time instead of a day label.
				 DateFormat formatType  = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
				 getresult=formatType.format(calendar.getTime());  }		
		
		return getresult;
		
	}
	/**
	 * 显示进度框
	 * */
	public static void  ShowProgressDialog(Context context,String str) {
		// Each call replaces bar, so only the most recently created dialog can still be dismissed
		// through it.
		bar = new ProgressDialog(context);
		bar.setMessage(str);
		bar.setIndeterminate(false);
		bar.setCanceledOnTouchOutside(false); //用户不能取消进度条
		bar.show();
				
		
	}
}
