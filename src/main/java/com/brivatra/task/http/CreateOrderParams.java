/*
 * Creates a payment order. The caller gives the channel, goods and user name, while the order,
 * callback, server and role fields are copied from SDKPassData.cpParams, which must already be
 * filled.
 */
package com.brivatra.task.http;

import com.brivatra.data.SDKPassData;
import com.brivatra.task.Const;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = Const.URL, path = Const.CREATE_ORDER)
public class CreateOrderParams extends BaseParams {

    public String channel_id;
    public String goods_id;

    public String cp_order_id;
    public String cp_callback;

    public String server_id;
    public String server_name;
    public String role_id;
    public String role_name;
    public String user_name;

    public CreateOrderParams(String channel_id, String goods_id, String user_name) {
        super();
        this.channel_id = channel_id;
        this.goods_id = goods_id;
        this.user_name= user_name;

        this.cp_order_id = SDKPassData.cpParams.cp_order_id;
        this.cp_callback = SDKPassData.cpParams.cp_callback;

        this.server_id = SDKPassData.cpParams.server_id;
        this.server_name = SDKPassData.cpParams.server_name;
        this.role_id = SDKPassData.cpParams.role_id;
        this.role_name = SDKPassData.cpParams.role_name;
        // Replaces the token that BaseParams read from stored login data with the one held in
        // cpParams, so the cpParams value is the one sent.
        this.token = SDKPassData.cpParams.token;


    }

}
