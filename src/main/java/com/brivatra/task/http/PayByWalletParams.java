/*
 * Pays an existing order through PAY_BY_WALLET. It names only the order, the channel and its
 * parent channel; no amount is passed here.
 */
package com.brivatra.task.http;

import com.brivatra.task.Const;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = Const.URL, path = Const.PAY_BY_WALLET)
public class PayByWalletParams extends BaseParams {

    public String order_id;

    public String channel_id;
    public String channel_parent_id;

    public PayByWalletParams(String order_id, String channel_id, String channel_parent_id){

        this.order_id = order_id;
        this.channel_id = channel_id;
        this.channel_parent_id = channel_parent_id;

    }

}
