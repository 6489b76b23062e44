/*
 * Holds static shared state: an activity list and an integer set to 9.
 */
package com.ixrora.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static List<Activity> activityList=new ArrayList<Activity>();
	
	public static int num=9;

}
