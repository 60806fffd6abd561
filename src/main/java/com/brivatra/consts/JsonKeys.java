/*
 * Key names for reading and writing JSON fields: the result code and message, the token, purchase
 * details, user data and URLs.
 */
package com.brivatra.consts;

/**
 * json值键
 */

public class JsonKeys {
    public static final String VERIFY_RESULT = "verify_result";
    public static final String CODE = "code";
    public static final String MESSAGE = "message";
    public static final String TOKEN = "token";
    public static final String PAY_AMOUNT = "pay_amount";
    public static final String CURRENCY_CODE = "currency_code";
    public static final String GOODS_ID = "goods_id";
    public static final String DATA = "data";
    public static final String ORDER_ID = "order_id";
    public static final String USER_ID = "user_id";
    public static final String USER_TYPE = "user_type";
    public static final String USER_NAME = "user_name";
    public static final String HOME_URL = "home_url";
    public static final String REGISTER_URL = "register_url";
    public static final String LIKE_URL = "like_url";
    /**
     * The constant is named DOWNLOAD_URL, but its key string is google, so the field looked up is
     * google.
     */
    public static final String DOWNLOAD_URL = "google";
    public static final String PAYMENT_TYPE = "payment_type";
}
