/*
 * Static helpers that read device, network, package and SIM details from Android system services
 * and return them as plain strings or ints. Several lookups fall back to a second source when the
 * first gives nothing: the Wi-Fi MAC and IP fall back to scanning network interfaces, and the
 * Android ID falls back from the secure settings table to the system one. Network classification
 * starts in getNetworkType, which checks the active connection's type and hands mobile links to
 * checkFastMobileNetwork for a 2G/3G/4G class from NetworkType. No state is kept between calls.
 */
package com.brivatra.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookSdk;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LocalUtil {

	/**
	 * Codes returned by getNetworkType and checkFastMobileNetwork; 0 covers no active network, an
	 * unmapped radio type and a failed lookup alike.
	 */
	public static class NetworkType {
		public static final int NET_TYPE_UNKNOW = 0;
		public static final int NET_TYPE_WIFI = 1;
		public static final int NET_TYPE_2G = 2;
		public static final int NET_TYPE_3G = 3;
		public static final int NET_TYPE_4G = 4;
	}

	public static String getLocalMacAddress(Context mContext) {
		String macTmp = "";
		WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		macTmp = info.getMacAddress();
		// An empty or all-zero MAC from WifiInfo sends the lookup to getLocalMacAddressFromIp,
		// which reads the hardware address of the interface holding the first non-loopback
		// address.
		if (TextUtils.isEmpty(macTmp) || macTmp.endsWith("00:00:00:00:00:00")) {
			Log.d("efunLog", "getLocalMacAddressFromIp");
			macTmp = getLocalMacAddressFromIp(mContext);
		}
		return macTmp;
	}

	public static String getLocalImeiAddress(Context mContext) {
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	@SuppressLint("DefaultLocale")
	public static String getLocalIpAddress(Context mContext) {
		String ipTmp = "";
		WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		int ipInt = info.getIpAddress();
		// WifiInfo packs the IPv4 address with its first octet in the lowest byte, so bytes are
		// read low to high; masking with 0xff undoes the sign extension that >> brings to the top
		// byte. Example: 0x0101A8C0 gives 192.168.1.1.
		ipTmp = String.format("%d.%d.%d.%d", (ipInt & 0xff), (ipInt >> 8 & 0xff), (ipInt >> 16 & 0xff), (ipInt >> 24 & 0xff));
		if (TextUtils.isEmpty(ipTmp) || ipTmp.equals("0.0.0.0")) {
			Log.d("efunLog", "getLocalIpAddress()");
			ipTmp = getLocalIpAddress();
		}
		return ipTmp;
	}

	@SuppressLint("NewApi")
	public static String getLocalAndroidId(Context mContext) {
		String mAndroidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		// If the secure settings table has no value the system table is tried; the result can
		// still be null.
		if (mAndroidId == null) {
			mAndroidId = Settings.System.getString(mContext.getContentResolver(), Settings.System.ANDROID_ID);
		}
		return mAndroidId;
	}

	public static boolean isNetworkAvaiable(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// True only when an active network exists and reports connected; no active network gives
		// false.
		if (info != null) {
			if (info.isConnected()) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	public static boolean isWifiAvailable(Context context) {
		boolean result = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfoActivity = connectivityManager.getActiveNetworkInfo();
		if (mobNetInfoActivity != null) {
			// Uses isAvailable, not isConnected as isNetworkAvaiable does; any type other than
			// TYPE_WIFI, not only mobile, leaves the result false.
			if (mobNetInfoActivity.isAvailable()) {
				int netType = mobNetInfoActivity.getType();
				Log.i("efunLog", "netType:" + netType);
				if (netType == ConnectivityManager.TYPE_WIFI) {
					result = true;
				} else if (netType == ConnectivityManager.TYPE_MOBILE) {
					result = false;
				}
			} else {
				result = false;
			}
		}

		return result;

	}

	@SuppressLint("NewApi")
	public static String getDeviceName() {

		// Returns the manufacturer, not the model, with null turned into an empty string.
		String deviceType = Build.MANUFACTURER;
		if (deviceType == null) {
			deviceType = "";
		}

		return deviceType;
	}

	public static String getDeviceModel() {
		String deviceType = Build.MODEL;
		if (deviceType == null) {
			deviceType = "";
		}
		return deviceType;
	}

	public static String getOsVersion() {
		String systemVersion = Build.VERSION.RELEASE;
		if (systemVersion == null) {
			systemVersion = "";
		}
		return systemVersion;
	}

	public static String getVersionCode(Context context) {
		String versionCode = "";
		try {
			// Flag 0 asks for no extra package details; a missing package leaves the empty string.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = String.valueOf(packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// A missing package leaves the empty string, but versionName itself can be null.
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	// Maps the telephony network type code to a 2G/3G/4G class
	@SuppressLint("NewApi")
	public static int checkFastMobileNetwork(Context context) {
		// Every case, default included, assigns a NetworkType code, so the starting 2 is never
		// returned.
		int fastNetType = 2;
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Any network type newer than HSPAP falls to unknown.
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			fastNetType = NetworkType.NET_TYPE_UNKNOW;
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			fastNetType = NetworkType.NET_TYPE_2G;
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			fastNetType = NetworkType.NET_TYPE_3G;
			break;
		// LTE is the only type mapped to 4G.
		case TelephonyManager.NETWORK_TYPE_LTE:
			fastNetType = NetworkType.NET_TYPE_4G;
			break;
		default:
			fastNetType = NetworkType.NET_TYPE_UNKNOW;
			break;
		}
		return fastNetType;
	}

	public static int getNetworkType(Context mContext) {
		int result = NetworkType.NET_TYPE_UNKNOW;

		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfoActivity = connectivityManager.getActiveNetworkInfo();

		if (mobNetInfoActivity == null || !mobNetInfoActivity.isAvailable()) {
			result = NetworkType.NET_TYPE_UNKNOW;
		} else {
			int netType = mobNetInfoActivity.getType();
			String netTypeName = mobNetInfoActivity.getTypeName();
			// Wi-Fi needs both the TYPE_WIFI constant and a type name of "WIFI" in any letter
			// case; a mismatch on the name falls through to the last else and gives unknown.
			if ((netType == ConnectivityManager.TYPE_WIFI) && netTypeName.equalsIgnoreCase("WIFI")) {
				result = NetworkType.NET_TYPE_WIFI;
			} else if (netType == ConnectivityManager.TYPE_MOBILE) {
				try {
					int type_mobile = checkFastMobileNetwork(mContext);
					// Passes 2G, 3G and 4G through unchanged and maps anything else to unknown, so
					// callers only ever see the NetworkType codes.
					switch (type_mobile) {
					case NetworkType.NET_TYPE_2G:
						result = NetworkType.NET_TYPE_2G;
						break;
					case NetworkType.NET_TYPE_3G:
						result = NetworkType.NET_TYPE_3G;
						break;
					case NetworkType.NET_TYPE_4G:
						result = NetworkType.NET_TYPE_4G;
						break;
					default:
						result = NetworkType.NET_TYPE_UNKNOW;
						break;
					}
				} catch (Exception e) {
					// Any exception from the telephony lookup is logged and reported as unknown
					// rather than thrown.
					e.printStackTrace();
					result = NetworkType.NET_TYPE_UNKNOW;
				}
			} else {
				result = NetworkType.NET_TYPE_UNKNOW;
			}
		}

		return result;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static String getLocalMacAddressFromIp(Context context) {
		String mac_s = "";
		try {
			byte[] mac = null;
			// Finds the interface owning the first non-loopback address from getLocalIpAddress();
			// if none matches, the null interface throws inside the try and the method returns an
			// empty string.
			NetworkInterface network = NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalIpAddress()));
			// getHardwareAddress exists only from Gingerbread on; below it mac stays null and an
			// empty string is returned.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
				mac = network.getHardwareAddress();
			if (mac == null) {
				return "";
			}
			mac_s = StringUtil.binaryToHexString(mac).trim();
			if (StringUtil.isEmpty(mac_s)) {
				return "";
			}
			StringBuilder sb = new StringBuilder(mac_s);
			// Each insert lengthens the string by one, so the index steps by 3 to land after every
			// two hex digits: for aabbccddeeff it inserts at 2, 5, 8, 11 and 14, giving
			// aa:bb:cc:dd:ee:ff.
			for (int i = 2; i < sb.length(); i = i + 2 + 1) {
				sb.insert(i, ':');
			}
			mac_s = sb.toString().toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mac_s;
	}

	public static String getLocalIpAddress() {
		try {
			// Interfaces and their addresses are walked in enumeration order and the first
			// non-loopback one wins, which may be an IPv6 address; only SocketException is caught,
			// and finding nothing gives an empty string.
			List<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface ni : nilist) {
				List<InetAddress> ialist = Collections.list(ni.getInetAddresses());
				for (InetAddress address : ialist) {
					if (!address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return "";
	}

	public static String getLocalPhoneLanguage(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		// Joins language and country with a hyphen, e.g. en-US; a locale without a country gives
		// en-.
		return locale.getLanguage() + "-" + locale.getCountry();
	}

	public static void copy(Context context, String content) {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Leading and trailing whitespace is stripped before the text goes to the clipboard.
		cmb.setText(content.trim());
	}

	public static String getApplicationName(Context context) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			// The package manager comes from the Facebook SDK's application context, while the
			// package name comes from the given context.
			packageManager = FacebookSdk.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {

		}
		return (String) packageManager.getApplicationLabel(applicationInfo);
	}

	// 手机移动国家代码(MCC+MNC)前3位是MCC，后面是MNC
	public static String getMobileCountryCode(Context con) {
		String mcc = "";
		TelephonyManager tel = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tel.getSubscriberId();
		// An IMSI that is null or shorter than three digits gives an empty string.
		if (imsi != null && imsi.length() >= 3)
			mcc = imsi.substring(0, 3);
		Log.e("LocalUtil", "getMcc" + mcc);
		return mcc;
	}

	// 手机移动网络代码(MCC+MNC)前3位是MCC，后面是MNC
	public static String getMobileNetworkCode(Context con) {
		String mnc = "";
		TelephonyManager tel = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tel.getSubscriberId();
		if (imsi != null && imsi.length() >= 5)
			mnc = imsi.substring(3, 5);
		Log.e("LocalUtil", "MobileNetworkCode" + mnc);
		return mnc;
	}

	// 当前移动网络国家代码
	public static String getIsoCountryCode(Context con) {
		TelephonyManager tel = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the telephony value unchanged after logging it.
		String code = tel.getNetworkCountryIso();
		Log.e("LocalUtil", "isoCountryCode：" + code);
		return code;
	}

	// 当前移动网络名称
	public static String getArrierName(Context con) {
		TelephonyManager tel = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		String name = tel.getNetworkOperatorName();
		Log.e("LocalUtil", "arrierName：" + name);
		return name;
	}

}
