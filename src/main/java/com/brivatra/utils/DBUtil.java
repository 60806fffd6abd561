/*
 * Reads and writes small app values through Android SharedPreferences, keeping each setting in its
 * own private file under its own key. The generic setX methods wrap one value in a map and pass it
 * to save, which picks the Editor put method by runtime type and commits. The getX methods read a
 * value back, with a fixed default when the key is absent. The named helpers further down each
 * pair one file constant with one Key constant, so a value must be read with the same file, key
 * and type it was written with.
 */
package com.brivatra.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivatra.activity.utils.CommentShow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 存储management
 *
 */
public class DBUtil {
	public DBUtil() {
	}
	
	/**
	 * Each file name is passed to Context.getSharedPreferences as a separate preferences file; if
	 * two settings reused one name, they would share a file and only their keys would keep them
	 * apart.
	 */
	private static final String FILENAME_GUEST = "K3game.guest.db";//游客登录计数
	public static final String FILENAME = "K3game.db";
	private static final String FILENAME_TOKEN = "K3game.token.db";//token存储
	private static final String FILENAME_LOGINCOUNT = "K3game.logincount.db";//登录次数存储
	private static final String FILENAME_LOGINDAY = "K3game.loginday.db";//登录day存储
	private static final String FILENAME_LOGINTYPE = "K3game.logintype.db";//登录type存储
	private static final String FILENAME_LOGIN = "K3game.login.db";//用户名和密码存储
	private static final String FILENAME_GUESTACOUNT = "K3game.guestacount.db";//保存游客上一次登录账户
	private static final String FILENAME_SHOWCOMM = "K3game.isshow.db";//自动展示评论
	private static final String FILENAME_COMM = "K3game.comm.db";//评论
	private static final String FILENAME_UPDATE = "K3game.update.db";//规则更新
	private static final String FILENAME_GF = "K3game.gf.db";//保存用户操作游客转FB
	private static final String FILENAME_LOCLAT = "K3game.loclat.db";//纬度
	private static final String FILENAME_LOCLONG = "K3game.loclong.db";//经度
	private static final String FILENAME_BUY_SUCCESS = "K3game.buy.db";//支付成功的渠道id
	
	/**
	 * Used only by the ADS_RUN_ONLY_ONE helpers below.
	 */
	private static final String ADS_FILE_NAME = "Ads.db";
	
	/**
	 * These are compile-time string constants, so they may sit in a non-static inner class; each
	 * one names the key inside the file its helper uses.
	 */
	private class Key {
		static final String TOKEN = "TOKEN";
		static final String LOGIN_COUNT = "LOGIN_COUNT";
		static final String LOGIN_SUCCESSDAY = "LOGIN_SUCCESSDAY";
		static final String LOGIN_SUGGESTIONDAY = "LOGIN_SUGGESTIONDAY";
		static final String GUEST_COUNT = "GUEST_COUNT";
		static final String GUEST_ACOUNT = "GUEST_ACOUNT";
		static final String FB_ACOUNT = "FB_ACOUNT";
		static final String USER_NAME = "USER_NAME";
		static final String PASSWORD = "PASSWORD";
		static final String LOGIN_TYPE = "LOGIN_TYPE";
		static final String SHOW_COMM = "SHOW_COMM";
		static final String CLICK_COMM = "CLICK_COMM";
		static final String RERULE = "RERULE";
		static final String SAVE_GF = "SAVE_GF";
		static final String SAVE_ISLOGIN = "SAVE_ISLOGIN";
		static final String DELETE_GUEST = "DELETE_GUEST";
		static final String DELETE_FB = "DELETE_FB";
		static final String LOCLAT = "LOCLAT";
		static final String LOCLONG = "LOCLONG";
		static final String BUY_CHANNEL_SUCCESS = "BUY_CHANNEL_SUCCESS";
		static final String ADS_RUN_ONLY_ONE = "ADS_RUN_ONLY_ONE";
	}

	/*********************************写*****************************************/
	
	public static void setString(Context ctx,String filename,String key,String info){
		// Every single-value setter builds a one-entry map and goes through save, so all writes
		// share the same type dispatch and commit.
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, info);
		save(ctx,filename,map);
	}
	//设置boolean类型
	public static void setBoolean(Context ctx,String filename,String key,boolean info){
		Map<String,Boolean> map = new HashMap<String, Boolean>();
		map.put(key, info);
		save(ctx,filename,map);
	}
	//设置double类型
	public static void setDouble(Context ctx,String filename,String key,double info){
		// Editor has no put method for double or char, so setDouble and setCharacter store the
		// value as text, and getDouble and getCharacter parse it back; for example, 12.5 is stored
		// as the string "12.5".
		Map<String,String> map = new HashMap<String, String>();
		map.put(key, String.valueOf(info));
		save(ctx,filename,map);
	}
	//设置int类型
	public static void setInteger(Context ctx,String filename,String key,int info){
		Map<String,Integer> map = new HashMap<String, Integer>();
		map.put(key, info);
		save(ctx,filename,map);
	}
	//设置character类型
	public static void setCharacter(Context ctx,String filename,String key,char info){
		Map<String,String> map = new HashMap<String, String>();
		map.put(key, String.valueOf(info));
		save(ctx,filename,map);
	}
	//设置float类型
	public static void setFloat(Context ctx,String filename,String key,Float info){
		// info is a boxed Float; a null here fails every instanceof test in save and reaches
		// putString as null.
		Map<String,Float> map = new HashMap<String, Float>();
		map.put(key, info);
		save(ctx,filename,map);
	}
	//设置Long类型
	public static void setLong(Context ctx,String filename,String key,long info){
		Map<String,Long> map = new HashMap<String, Long>();
		map.put(key, info);
		save(ctx,filename,map);
	}
	/**
	 * 按不同格式写入到缓存文件 
	 * @param filename 缓存文件名称
	 * @param map 存储键值可以为Boolean,Float,Integer, Long,String 
	 */
	public static void saveExtras(Context ctx,String filename,Map<String,?> map ){
		// Values must be Integer, Long, Boolean, Float or String; any other type falls through to
		// the String cast in save and throws ClassCastException.
		save(ctx,filename,map);
	}
	/**
	 * 写入到缓存文件 
	 * @param context 上下文
	 * @param filename 缓存文件名称
	 * @param map 存储键值可以为Boolean,Float,Integer, Long,String 
	 */
	private static void save(Context context,String filename,Map<String,?> map ){
		SharedPreferences.Editor editor = getEditor(context,filename);
		Set<? extends Map.Entry<String, ?>> set = map.entrySet();
		Iterator<? extends Map.Entry<String, ?>> iter = set.iterator();
		
		while(iter.hasNext()){
			Map.Entry<String, ?> entry =  iter.next();
			String key = entry.getKey();
			Object obj = entry.getValue();
			// 根据不同的数据类型调用SharedPreferences.Editor不同的put方法
			if(obj instanceof Integer){
				editor.putInt(key, (Integer) obj);
			}
			else if(obj instanceof Long){
				editor.putLong(key, (Long) obj);
			}
			else if(obj instanceof Boolean){
				editor.putBoolean(key, (Boolean) obj);
			}
			else if(obj instanceof Float){
				editor.putFloat(key, (Float) obj);
			}
			else{// 默认的String类型
				// Anything not matched above lands here. A String is stored as is, and a null
				// reaches putString as null. Any other type, such as Double, throws
				// ClassCastException inside the loop before commit, so nothing from that map is
				// written.
				editor.putString(key, (String) obj);
			}
		}
		// commit applies all puts from the map together and writes them synchronously before save
		// returns.
		editor.commit();
	}
	
	/********************************读*****************************************/
	//读取String类型
	public static String getString(Context context,String filename,String key){
		// Every reader opens the file with MODE_PRIVATE and returns a fixed default when the key
		// is missing: "" here, and false, 0 or 0L in the readers below.
		SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	//读取boolean类型
	public static boolean getBoolean(Context context,String filename,String key){
		SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}
	//读取double类型
	public static double getDouble(Context context,String filename,String key){
		SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		// The default "0" makes a missing key read as 0.0; a stored string that is not a number
		// makes Double.valueOf throw NumberFormatException.
		return Double.valueOf(sp.getString(key, "0"));
	}
	//读取int类型
	public static int getInteger(Context context,String filename,String key){
		SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		return sp.getInt(key, 0);
	}
	//读取character类型
	public static char getCharacter(Context context,String filename,String key){
		SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		String s = sp.getString(key, "");
		// An absent or empty value gives char 0; otherwise the result is the first character of
		// the stored text, so "x" gives 'x'.
		return s.isEmpty() ? 0 : s.charAt(0);
	}
	//读取float类型
	public static float getFloat(Context context,String filename,String key){
		SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		return sp.getFloat(key, 0);
	}
	//读取Long类型
	public static long getLong(Context context,String filename,String key){
		SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		return sp.getLong(key, 0);
	}
	
	/**
	 * 从缓存文件中读取值
	 * @param ctx 上下文
	 * @param filename 缓存文件名称
	 * @return 缓存中所有的值，类型依旧为存储时传入的类型 
	 */
	public static Map<String, ?> getExtras(Context ctx,String filename){
		SharedPreferences sp = ctx.getSharedPreferences(filename, Context.MODE_PRIVATE);
		// Returns every key in the file with the type it was written as, for example an Integer
		// for a value from setInteger and a String for one from setDouble.
		return sp.getAll();
	}
	
	/**
	 * 获取缓存文件对象 
	 * @param context 上下文
	 * @param filename 缓存文件名称
	 * @return SharedPreferences对象
	 */
	public static SharedPreferences getSharedPreferences(Context context,String filename){
		return context.getSharedPreferences(filename, Context.MODE_PRIVATE);
	}
	
	/**
	 * 获取缓存文件编辑器 
	 * @param context 上下文
	 * @param filename 缓存文件名称
	 * @return SharedPreferences.Editor对象
	 */
	public static SharedPreferences.Editor getEditor(Context context,String filename){
		// Each call creates a fresh Editor; puts on it take effect only when that editor is
		// committed, as save does.
		return getSharedPreferences(context,filename).edit();
	}
	
	/********************************初始化设置****************************/

	public static void setUserAndPassword(Context context,String user,String password){
		// Both values go into one map, so save writes them in a single commit.
		Map<String, String> map = new HashMap<String, String>(); 
		map.put(Key.USER_NAME, user);
		map.put(Key.PASSWORD, password);
		saveExtras(context,FILENAME_LOGIN,map);
	}
	
	public static String[] getUserAndPassword(Context context){
		Map<String,?> map = getExtras(context,FILENAME_LOGIN);
		// map.get gives null for a key that was never written, so before the first
		// setUserAndPassword both array slots are null.
		return new String[] { (String)map.get(Key.USER_NAME), (String)map.get(Key.PASSWORD) };
	}
	
	public static void setToken(Context context,String token){
		setString(context, FILENAME_TOKEN, Key.TOKEN, token);
	}
	public static String getLastToken(Context context){
		return getString(context, FILENAME_TOKEN, Key.TOKEN);
	}
	
	public static void setGuestLoginCount(Context context,int lastCount){
		// Stores one more than the value passed, so 2 becomes 3; Integer.MAX_VALUE wraps to
		// Integer.MIN_VALUE.
		setInteger(context, FILENAME_GUEST, Key.GUEST_COUNT, lastCount+1);
	}
	public static int getGuestLoginCount(Context context){
		return getInteger(context, FILENAME_GUEST, Key.GUEST_COUNT);
	}
	
	public static void setBuySuccessChannelId(Context context,String channelId){
		setString(context, FILENAME_BUY_SUCCESS, Key.BUY_CHANNEL_SUCCESS, channelId);
	}
	public static String getBuySuccessChannelId(Context context){
		return getString(context, FILENAME_BUY_SUCCESS, Key.BUY_CHANNEL_SUCCESS);
	}
	
	public static boolean getLocalRunOnlyOne(Context context){
		// The flag is the presence of a value: any string under this key that StringUtil.isEmpty
		// does not reject counts as set.
		String data = DBUtil.getString(context, ADS_FILE_NAME, Key.ADS_RUN_ONLY_ONE);
		return !StringUtil.isEmpty(data);
	}
	public static void setLocalRunOnlyOne(Context context){
		//因为这个字段是只要存在就会是true,所以只需要有值就可以了
		DBUtil.setString(context, ADS_FILE_NAME, Key.ADS_RUN_ONLY_ONE, Key.ADS_RUN_ONLY_ONE);
	}
	
	public static void setLoginDay(Context context,String day){
		setString(context, FILENAME_LOGINDAY, Key.LOGIN_SUCCESSDAY, day);
	}
	public static String getLastLoginDay(Context context){
		return getString(context, FILENAME_LOGINDAY, Key.LOGIN_SUCCESSDAY);
	}

	public static void setSuggestionDay(Context context,String day){
		// FILENAME_SUGGESTIONDAY is declared at the end of the class; because it is a compile-time
		// constant, it can be used here.
		setString(context, FILENAME_SUGGESTIONDAY, Key.LOGIN_SUGGESTIONDAY, day);
	}
	public static String getSuggestionDay(Context context){
		return getString(context, FILENAME_SUGGESTIONDAY, Key.LOGIN_SUGGESTIONDAY);
	}
	
	public static void setLoginCount(Context context,int lastCount){
		// There are three cases. A negative lastCount stores 0. A recorded last login day that
		// differs from CommentShow.getCurrentDay stores 1, starting the count over. Otherwise,
		// including when no day is recorded yet, it stores lastCount + 1. For example, lastCount 4
		// with yesterday recorded stores 1, and with today recorded stores 5.
		int count=0;
		if (lastCount<0){
			count=0;
		}else{
			// This test reads the stored login day, so setLoginCount must run before setLoginDay
			// records today; if it runs after, the days always match and the count never restarts.
			// The stored day string must also have the same form as CommentShow.getCurrentDay for
			// equals to match.
			if(!CommentShow.getCurrentDay().equals(DBUtil.getLastLoginDay(context)) && !DBUtil.getLastLoginDay(context).isEmpty()){
				count=1;
		   }else{
			   count=lastCount+1;
		   }
		}
		setInteger(context, FILENAME_LOGINCOUNT, Key.LOGIN_COUNT, count);
	}
	public static int getLoginCount(Context context){
		return getInteger(context, FILENAME_LOGINCOUNT, Key.LOGIN_COUNT);
	}
	public static void setIsShow(Context context,boolean isShow){
		setBoolean(context, FILENAME_SHOWCOMM, Key.SHOW_COMM, isShow);
	}
	/**
	 * Returns the primitive result boxed as a Boolean, so it is never null; it is false when
	 * nothing was stored.
	 */
	public static Boolean getIsShow(Context context){
		return getBoolean(context, FILENAME_SHOWCOMM, Key.SHOW_COMM);
	}
	public static void setComm(Context context,boolean clicked){
		setBoolean(context, FILENAME_COMM, Key.CLICK_COMM, clicked);
	}
	public static Boolean getComm(Context context){
		return getBoolean(context, FILENAME_COMM, Key.CLICK_COMM);
	}

	
	
	public static void setUpdate(Context context,boolean rerule){
		setBoolean(context, FILENAME_UPDATE, Key.RERULE, rerule);
	}
	public static Boolean getUpdate(Context context){
		return getBoolean(context, FILENAME_UPDATE, Key.RERULE);
	}
	public static void setGF(Context context,boolean isSave){
		setBoolean(context, FILENAME_GF, Key.SAVE_GF, isSave);
	}
	public static Boolean getGF(Context context){
		return getBoolean(context, FILENAME_GF, Key.SAVE_GF);
	}
	public static void setIsLogin(Context context,boolean isLogin){
		setBoolean(context, FILENAME_ISLOGIN, Key.SAVE_ISLOGIN, isLogin);
	}
	public static Boolean getIsLogin(Context context){
		return getBoolean(context, FILENAME_ISLOGIN, Key.SAVE_ISLOGIN);
	}
	public static void setLastLoginType(Context context,String logintype){
		setString(context, FILENAME_LOGINTYPE, Key.LOGIN_TYPE, logintype);
	}
	public static String getLastLoginType(Context context){
		return getString(context, FILENAME_LOGINTYPE, Key.LOGIN_TYPE);
	}
	public static void setGuestLoginAcount(Context context,String guestacount){
		setString(context, FILENAME_GUESTACOUNT, Key.GUEST_ACOUNT, guestacount);
	}
	public static String getGuestLoginAcount(Context context){
		return getString(context, FILENAME_GUESTACOUNT, Key.GUEST_ACOUNT);
	}
	public static void setFbLoginAcount(Context context,String fbAccount){
		setString(context, FILENAME_FBACOUNT, Key.FB_ACOUNT, fbAccount);
	}
	public static String getFbLoginAcount(Context context){
		return getString(context, FILENAME_FBACOUNT, Key.FB_ACOUNT);
	}
	public static void setIsDeleteGuest(Context context,boolean isDelete){
		setBoolean(context, FILENAME_ISDEG, Key.DELETE_GUEST, isDelete);
	}
	public static Boolean getIsDeleteGuest(Context context){
		return getBoolean(context, FILENAME_ISDEG, Key.DELETE_GUEST);
	}
	public static void setIsDeleteFB(Context context,boolean isDelete){
		setBoolean(context, FILENAME_ISDEF, Key.DELETE_FB, isDelete);
	}
	public static Boolean getIsDeleteFB(Context context){
		return getBoolean(context, FILENAME_ISDEF, Key.DELETE_FB);
	}
	
	public static void setLocationLat(Context context,Double loclat){
		// Unboxing the Double to pass it to setDouble throws NullPointerException if loclat is
		// null.
		setDouble(context, FILENAME_LOCLAT, Key.LOCLAT, loclat);
	}
	public static Double getLocationLat(Context context){
		// Reads 0.0 when no latitude was saved, so a stored 0.0 and no value look the same.
		return getDouble(context, FILENAME_LOCLAT, Key.LOCLAT);
	}
	public static void setLocationLong(Context context,Double loclong){
		setDouble(context, FILENAME_LOCLONG, Key.LOCLONG, loclong);
	}
	public static Double getLocationLong(Context context){
		return getDouble(context, FILENAME_LOCLONG, Key.LOCLONG);
	}

	/**
	 * These file constants sit after the methods that use them; because they are compile-time
	 * constants, their position has no effect.
	 */
	private static final String FILENAME_SUGGESTIONDAY = "K3game.suggestionday.db";//建议day存储
	private static final String FILENAME_ISLOGIN = "K3game.islogin.db";//是否登录存储
	private static final String FILENAME_FBACOUNT = "K3game.fbacount.db";//保存FB上一次登录账户
	private static final String FILENAME_ISDEG = "K3game.isdeleteg.db";//保存游客登录的游客转FB是否删除过
	private static final String FILENAME_ISDEF = "K3game.isdeletef.db";//保存FB登录的游客转FB是否删除过

}
