/*
 * Parameter key names shared for passing and saving values: token, user, role, server, goods and
 * payment fields, game and device data, and two position keys. Several keys, such as user_id,
 * token and pay_amount, have the same strings as in JsonKeys.
 */
package com.brivatra.consts;

/**
 * 常用参数，保存参数通用
 */

public class Params {

    /**
     * k-v、key
     */
    public static final String APPLICATION_ID="application_id";
    public static final String  TOKEN = "token";
    public static final String  USER_ID = "user_id";
    public static final String  USER_NAME = "user_name";
    public static final String  ROLE_ID = "role_id";
    public static final String  ROLE_NAME = "role_name";
    public static final String  SERVER_ID = "server_id";
    public static final String  SERVER_NAME = "server_name";
    public static final String  GOODS_ID = "goods_id";
    public static final String  GOODS_NAME = "goods_name";
    public static final String  GOODS_TYPE = "goods_type";
    public static final String  PAY_AMOUNT = "pay_amount";
    public static final String  CURRENCY_CODE = "currency_code";
    public static final String  CP_ORDER_ID = "cp_order_id";
    public static final String  CP_CALLBACK = "cp_callback";
    public static final String  NO_USE = "";
    public static final String  GAME_ID = "game_id";
    public static final String  LEVEL = "level";
    public static final String  DEVICE_TYPE = "device_type";
    /**
     * The two position keys have upper-case strings, unlike the snake_case keys above.
     */
    public static final String  POSITION_LEFT = "POSITION_LEFT";
    public static final String  POSITION_Y = "POSITION_Y";

}
