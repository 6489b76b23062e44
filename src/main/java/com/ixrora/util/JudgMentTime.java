/*
 * Turns a Unix-second timestamp string into a relative Chinese label: just now, minutes ago, hours
 * ago, yesterday, the day before, or a date. timeLogic and XiaoXiTime both get the current time in
 * seconds by formatting now and parsing it back through DateUtils.getTime, then bucket the
 * difference. dateToString formats older or future times and shows the year only when it differs
 * from the current year. curDate is shared static state that each label call sets before
 * dateToString reads it.
 */
package com.ixrora.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class JudgMentTime {
		/**
		 * Written by timeLogic and XiaoXiTime and read by dateToString, so dateToString needs one
		 * of them to have run first.
		 */
		private static Date curDate; // 当前时间  
	    
	    private static String YEAR_FORMAT = "yyyy";
	    private static String DATE_FORMAT = "MM-dd HH:mm"; 
	    private static String HH_mm="HH:mm";
	    private static String YEAR_DATE_FORMAT = "yyyy-MM-dd"; 
	    /** 
	     * 详情：已完善时间逻辑处理 
	     * 调用方法：传入时间 
	     * 返回结果：返回处理后的时间格式
	     *  
	     * @param dateStr 
	     * @return 
	     */  
	    public static String timeLogic(String dateStr) {
	    	String dateOut;
	        if (dateStr != null && !dateStr.equals("")) {  
	        	SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");  
	            curDate = new Date(System.currentTimeMillis()); // 获取当前时间  
	            String str =formatter.format(curDate);
	        	// Round-tripping through a second-precision string gives now in whole seconds, the
	        	// same unit as past. dateStr must be numeric or Long.valueOf throws.
	        	long now = Long.valueOf(DateUtils.getTime(str));
	        	 long past= Long.valueOf(dateStr);
	        	 long time=now-past;
	            StringBuffer sb = new StringBuffer();  
	            // Example: a 7200-second difference falls in the hour bucket, and 7200/3600 gives
	            // "2小时前". A 90000-second difference is between one and two days and gives "昨天". A
	            // difference of 0 or less falls to the final else and is shown as a date.
	            if ((time > 0) && (time < 1 * 60)) {  
	            	sb.append("刚刚");  
	            } else if ((time >= 1 * 60) && (time < 60 * 60)) {  
	                long between=time/60;
	                sb.append(between).append("分钟前");  
	            } else if ((time >= 60 * 60) && (time < 24 * 60 * 60)) {  
	                long between=time/(60*60);
	                sb.append(between).append("小时前");  
	            } else if(time>=24 * 60 * 60 && time<2*24*60*60){
	            	sb.append("昨天");
	            }else if(time>=2*24*60*60&& time<3*24*60*60){
	            	sb.append("前天");
	            }else if (time >= 3 * 24 * 60 * 60){
	            	 dateOut=dateToString(dateStr);
	                return dateOut;  
	            }else{
	            	dateOut=dateToString(dateStr);	     
	                return dateOut;  
	            } 
	            return sb.toString(); 
	        }else{
				return "";
	        }
	        
	        
	    } 
	    /** 
	     * 详情：已完善时间逻辑处理 
	     * 调用方法：传入时间 
	     * 返回结果：返回处理后的时间格式
	     *  
	     * @param dateStr 
	     * @return 
	     */  
	    public static String XiaoXiTime(String dateStr) {
	    	String dateOut;
	        if (dateStr != null && !dateStr.equals("")) {  
	        	//获取后台时间 时 分 
	        	String str_time=DateUtils.getStrTime(dateStr,HH_mm);
	        	SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");  
	            curDate = new Date(System.currentTimeMillis()); // 获取当前时间  
	            String str =formatter.format(curDate);
	            String str_now_linux=DateUtils.getTime(str);
	        	String str_H= DateUtils.getStrTime(dateStr,"HH");
	        	String str_m=DateUtils.getStrTime(dateStr, "mm");
	        	// Hour and minute of the message in the device's time zone, for comparison with
	        	// the current clock time.
	        	int str_H_int=Integer.valueOf(str_H);
	        	int str_m_int=Integer.valueOf(str_m);
	        	//获取当前时间 时 分
	        	String str_now_H=DateUtils.getStrTime(str_now_linux,"HH");
	        	String  str_now_m= DateUtils.getStrTime(str_now_linux, "mm");
	        	int str_now_H_int=Integer.valueOf(str_now_H);
	        	int str_now_m_int=Integer.valueOf(str_now_m);
	        	
	        	 long now = Long.valueOf(str_now_linux);
	        	 long past= Long.valueOf(dateStr);
	        	 long time=now-past;
	            StringBuffer sb = new StringBuffer();  
	            if ((time > 0) && (time < 1 * 60)) {  
	            	sb.append("刚刚");  
	            } else if ((time >= 1 * 60) && (time < 60 * 60)) {  
	                long between=time/60;
	                sb.append(between).append("分钟前");  
	            } else if ((time >= 60 * 60) && (time < 24 * 60 * 60)) { 
	            //判断是今天 还是昨天	
	            	if(str_H_int>str_now_H_int){
	            		sb.append("昨天"+"  "+str_time);
	            	}else if((str_H_int==str_now_H_int)&&(str_m_int>str_now_m_int)){
	            		sb.append("昨天"+"  "+str_time);
	            	}else{
	            		sb.append("今天"+"  "+str_time);
	            	}
	            	
	            } else if(time>=24 * 60 * 60 && time<2*24*60*60){
	            	sb.append("昨天"+"  "+str_time);
	            }else if(time>=2*24*60*60&& time<3*24*60*60){
	            	sb.append("前天"+"  "+str_time);
	            }else if (time >= 3 * 24 * 60 * 60){
	            	 dateOut=dateToString(dateStr);
	                return dateOut;  
	            }else{
	            	dateOut=dateToString(dateStr);
	                return dateOut;  
	            } 
	            return sb.toString(); 
	        }else{
				return "";
			} 
	    } 
	    /** 
	     * 格式化时间输出 
	     * time 时间戳 
	     * @param timeStr 
	     * @return 
	     */  
	    public static String dateToString(String timeStr) {
	    	String CHyear=DateUtils.getStrTime(timeStr,YEAR_FORMAT);
	    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy");  
	    	
	            // The year comes from curDate as set by the last label call, not from a fresh
	            // clock read.
	            String NOWyear =formatter.format(curDate);
	          //判断时间是否属于同一年，是否显示年
	            String str=null;
	          // Example: a timestamp in the same year gives "MM-dd HH:mm"; one from another year
	          // gives "yyyy-MM-dd" with no time.
	          if(CHyear.equals(NOWyear)){
	        	  str=DateUtils.getStrTime(timeStr,DATE_FORMAT);
	          }else{
	        	   str=DateUtils.getStrTime(timeStr,YEAR_DATE_FORMAT);
	          }
	        return str; 
	    }   
}
