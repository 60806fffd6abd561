/*
 * Decides whether to show a review prompt from values stored through DBUtil, and formats the
 * current date as yyyyMMdd. isCommShow is true only when the stored login count is exactly 2 and
 * getIsShow is false. When getComm is true, it also needs at least 7 whole days since the stored
 * suggestion day. saveLoginDay writes today's date and reloads LastTime, which isCommShow only
 * logs. Every call uses SDKApplication.activity as the context.
 */
package com.brivatra.activity.utils;

import android.text.format.DateUtils;
import android.util.Log;

import com.brivatra.SDKApplication;
import com.brivatra.utils.DBUtil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CommentShow {
	/**
	 * 最后一次登陆时间
	 */
	public static String LastTime = "";

	/**
	 * 判断是否符合弹出评论的条件：登陆次数为2且未设置不再提示，提过意见后7天内不弹出
	 * 
	 * @return
	 */
	public static boolean isCommShow()
	{
		int loginCount = DBUtil.getLoginCount(SDKApplication.activity);
		Log.e("是否弹出好评框", "一天內登陆次数" + loginCount + "最后一次登陆时间"+LastTime);
		boolean flag = false;
		if (loginCount==2)
		{
			if (DBUtil.getIsShow(SDKApplication.activity)==false)
			{
				flag=true;
				Log.e("是否弹出好评框", "一分钟内第二次登录且用户没有给好评或者用户没有点击过不再提示");
				if (DBUtil.getComm(SDKApplication.activity)==true) {
					String currentDay = getCurrentDay();
					// days between the two yyyyMMdd dates, rounded for a daylight-saving hour
					SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
					// A suggestion day five days before today gives 5, which keeps the prompt
					// hidden; seven or more days lets it show.
					long diff = Math.round((dayFormat.parse(currentDay, new ParsePosition(0)).getTime()
							- dayFormat.parse(DBUtil.getSuggestionDay(SDKApplication.activity), new ParsePosition(0)).getTime()) / (double) DateUtils.DAY_IN_MILLIS);
					Log.e("点击提了意见", "diff"+diff);
					if(diff<7){
						flag = false;
					}
				}
			}
		}
		return flag;
	}
	/**
	 * 获取登陆时间并存储到本地保存
	 */

	public static void saveLoginDay() {
		DBUtil.setLoginDay(SDKApplication.activity, getCurrentDay());
		LastTime = DBUtil.getLastLoginDay(SDKApplication.activity);
		// The day string is all digits, so parseLong only reformats it for the log.
		Log.e("登陆成功", "现在的时间"
				+ Long.parseLong(getCurrentDay()));
	}

	/**
	 * 获取当前日期
	 */
	public static String getCurrentDay() {
		// Month and day are zero-padded, so the result is always 8 digits that parse as yyyyMMdd;
		// month index 2 and day 5 give "0305".
		Calendar calendar = Calendar.getInstance();
		int nYear = calendar.get(Calendar.YEAR);// 获取年
		int nMonth = calendar.get(Calendar.MONTH) + 1;// 获取月，要+1
		int nDate = calendar.get(Calendar.DATE);// 获取日
		String sYear = nYear + "";
		String sMonth;
		String sDate;
		if (nMonth <= 9) {
			sMonth = "0" + nMonth;
		} else {
			sMonth = nMonth + "";
		}
		if (nDate <=9 ) {
			sDate = "0" + nDate;
		} else {
			sDate = nDate + "";
		}
		return sYear + sMonth + sDate;
	}

	/**
	 * 获取当前时间，精确到分
	 */
	public static String getCurrentMinute() {

		// The same padding, extended with the 24-hour hour and the minute, gives a 12-digit
		// yyyyMMddHHmm string.
		Calendar calendar = Calendar.getInstance();
		int nYear = calendar.get(Calendar.YEAR);// 获取年
		int nMonth = calendar.get(Calendar.MONTH) + 1;// 获取月，要+1
		int nDate = calendar.get(Calendar.DATE);// 获取日
		int nHour = calendar.get(Calendar.HOUR_OF_DAY);// 获取小时
		int nMinute = calendar.get(Calendar.MINUTE);// 获取分
		String sYear = nYear + "";
		String sMonth;
		String sDate;
		String sHour;
		String sMinute;
		if (nMonth <= 9) {
			sMonth = "0" + nMonth;
		} else {
			sMonth = nMonth + "";
		}
		if (nDate <=9) {
			sDate = "0" + nDate;
		} else {
			sDate = nDate + "";
		}
		if (nHour <= 9) {
			sHour = "0" + nHour;
		} else {
			sHour = nHour + "";
		}
		if (nMinute <= 9) {
			sMinute = "0" + nMinute;
		} else {
			sMinute = nMinute + "";
		}
		String currentMinute = sYear + sMonth + sDate + sHour + sMinute;

		Log.e("getCurrentMinute()", "现在的时间" + currentMinute);
		return currentMinute;
	}
}
