/*
 * Requests the goods list at CHANNEL_GOODS, using only the common fields.
 */
package com.brivatra.task.http;

import com.brivatra.task.Const;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = Const.URL, path = Const.CHANNEL_GOODS)
public class GoodsListParams extends BaseParams {



}
