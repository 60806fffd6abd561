/*
 * String constants for ISO 4217 currency codes. The class has the same simple name as
 * java.util.Currency, which TrackApis imports instead, so the two must not be confused.
 */
package com.brivatra.consts;

/**
 * 货币code
 */

public class Currency {
    public static final String BRL = "BRL";
    public static final String CNY = "CNY";
    public static final String USD = "USD";
    public static final String AUD = "AUD";
    public static final String NZD = "NZD";
    public static final String PHP = "PHP";
    public static final String INR = "INR";
    public static final String TWD = "TWD";
    public static final String  SGD = "SGD";
    public static final String  VND = "VND";
    public static final String  IDR = "IDR";
    public static final String  MYR = "MYR";
    public static final String  THB = "THB";
}
