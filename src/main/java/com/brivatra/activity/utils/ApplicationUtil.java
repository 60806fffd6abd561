/*
 * Static helpers that resolve an app label from a package name and launch SeagaWebActivity with a
 * "URL" extra. The openWebPage variants differ in how that URL is built. One passes it as is. One
 * appends caller parameters URL-encoded. One first appends every declared field of a fresh
 * BaseParams by reflection, then the caller parameters. Each pair is added as "&key=value", which
 * depends on collapsing "?&" into "?".
 */
package com.brivatra.activity.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.brivatra.activity.SeagaWebActivity;
import com.brivatra.task.http.BaseParams;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ApplicationUtil {
	/**
	 * 通过包名得到应用程序名
	 * @param context
	 * @param packname
	 * @return
	 */
	public static String getAppName(Context context,String packname) {
		
			// If the package is not installed, the exception is logged and the package name itself
			// is returned.
			PackageManager pm = context.getPackageManager();
		
			try {
				ApplicationInfo appInfo = pm.getApplicationInfo(packname, 0);
				
				//获取应用名
				packname = appInfo.loadLabel(pm).toString();
			
			} catch (PackageManager.NameNotFoundException e) {

				e.printStackTrace();
			}
					
			return packname;
		}

	/**
	 * 打开游戏内web
	 * @param context
	 * @param url
	 * @param channlId
	 */
	public static void openWebPage(Context context, String url, String channlId) {
		// CHANNLID travels with the URL so the web activity gets the channel id unchanged.
		Intent it = new Intent(context, SeagaWebActivity.class);
		it.putExtra("URL", url);
		it.putExtra("CHANNLID",channlId);
		context.startActivity(it);
		Log.e("游戏内打开网页直接充值网址", "URL："+url);

	}

	/**
	 * 打开游戏内web
	 * 
	 * @param context
	 * @param url
	 */
	public static void openWebPage(Context context, String url) {
		Intent it = new Intent(context, SeagaWebActivity.class);
		it.putExtra("URL", url);
		context.startActivity(it);
		Log.e("游戏内打开网页直接充值网址", "URL："+url);
	}
	
	/**
	 * 打开游戏内web不加公共参数
	 * @param context
	 * @param url
	 * @param param
	 * @param channlId
	 */
	public static void openWebPageNoBasicparam(Context context, String url,
			HashMap<String, String> param, String channlId) {

		// A URL without "?" gets one appended. The "?&" collapse runs before the parameters are
		// added, so it affects only a "?&" already in the caller's URL.
		if (!url.contains("?")) {
			url += "?";
		}
		if(url.contains("?&"))
		{
			url = url.replace("?&", "?");
		}

		if (param != null) {
			for (Map.Entry<String, String> entry : param.entrySet()) {
				String value = null;
				try {
					// Values are UTF-8 URL-encoded and keys are not; for example, "a b&c" becomes
					// "a+b%26c".
					value = URLEncoder.encode(entry.getValue(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				url += "&" + entry.getKey() + "=" + value;
			}
		}
	

		Intent it = new Intent(context, SeagaWebActivity.class);
		it.putExtra("URL", url);
		it.putExtra("CHANNLID",channlId);
		context.startActivity(it);
		Log.e("打开网页网址", "URL："+url);
	}
	
	/**
	 * 直接打开一个网页，附带公共参数
	 * 
	 * @param context
	 * @param url
	 *            网页url
	 * @param param
	 */
	public static void openWebPage(Context context, String url, HashMap<String, String> param) {
		BaseParams baseParams = new BaseParams();
        if(!url.contains("?"))
        {
        	url+="?";
        }
        // Only fields declared on BaseParams itself are read, in getDeclaredFields order, which is
        // not guaranteed. Null fields become empty values, and a field that cannot be read is
        // logged and skipped.
        Field[] fields = baseParams.getClass().getDeclaredFields();
        for(Field field : fields)
        {
        	try {
        		String value = "";
        		if(field.get(baseParams)!=null){
        			value = field.get(baseParams).toString();
        		}
				url+="&"+field.getName()+"="+value;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
        	
        }
		
		if(url.contains("?&"))
		{
			url = url.replace("?&", "?");
		}
		
		if (param != null) {
			for (Map.Entry<String, String> entry : param.entrySet()) {
				String value = null;
				try {
					value = URLEncoder.encode(entry.getValue(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				url += "&" + entry.getKey() + "=" + value;
			}
		}
		
		Intent it = new Intent(context, SeagaWebActivity.class);
		it.putExtra("URL", url);
		context.startActivity(it);
		Log.e("打开网页网址", "URL："+url);
	}     
}
