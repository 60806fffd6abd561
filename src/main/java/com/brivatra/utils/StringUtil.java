/*
 * Text helpers used by forms and hashing: a null-safe emptiness check, array membership, length
 * bounds, an email pattern, and an MD5 digest rendered as hex through binaryToHexString.
 */
package com.brivatra.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.regex.Pattern;

public class StringUtil {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 数组中是否包含该字符串
	 */
	public static boolean checkArrayString(String[] array, String str) {
		// Arrays.asList(...).contains uses equals, so a null str matches a null element in the
		// array.
		return Arrays.asList(array).contains(str);
	}

	/**
	 * Throws NullPointerException on null, unlike isEmpty, so check for emptiness before calling
	 * either length bound.
	 */
	public static boolean checkMinLenght(String str, int min) {
		return str.length() >= min;
	}

	public static boolean checkMaxLenght(String str, int max) {
		return str.length() <= max;
	}

	public static boolean email(String str) {
		return EMAIL.matcher(str).matches();
	}

	/**
	 * MD5 of the UTF-8 bytes as 32 hex digits, lower case when isLowerCase is true.
	 */
	public static String toMd5(String str, boolean isLowerCase) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			String hex = binaryToHexString(digest);
			// binaryToHexString already returns upper case, so the flag can only lower it. The
			// tests hash passwords with true, for example toMd5("secret12", true).
			return isLowerCase ? hex.toLowerCase() : hex;
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			// The Java platform always provides MD5 and UTF-8, so these checked exceptions are
			// wrapped in an unchecked one.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Two upper-case hex digits a byte, e.g. {0x0a, 0xff} gives "0AFF".
	 */
	public static String binaryToHexString(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff turns a negative byte such as -1 into 255 before formatting, which
			// gives "FF" instead of a sign-extended value.
			hex.append(String.format("%02X", b & 0xff));
		}
		return hex.toString();
	}
}
