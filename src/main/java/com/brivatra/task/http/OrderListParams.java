/*
 * Fetches the order list using only the common BaseParams fields, token included.
 */
package com.brivatra.task.http;

import com.brivatra.task.Const;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = Const.URL, path = Const.GET_ORDER_LIST)
public class OrderListParams extends BaseParams {



}
