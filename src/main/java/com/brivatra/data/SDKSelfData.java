/*
 * Static holders for the goods and channel lists, the user's current picks, and the active order,
 * whose id starts as an empty string.
 */
package com.brivatra.data;

import com.brivatra.task.model.Channel;
import com.brivatra.task.model.GoodsItem;
import com.brivatra.task.model.Order;

import java.util.List;

public class SDKSelfData {
	public static List<GoodsItem> goodsList;
	public static List<Channel> channelList;
	public static GoodsItem selectedGoodsItem;
	public static Channel selectedChannel;

	public static Order order;
	public static String orderId = "";

}
