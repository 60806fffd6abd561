/*
 * Pays an existing order with a card under the PAY_VNPT path. The order, channel and parent
 * channel ids pick the target, and the card serial and pin are stored exactly as entered, with no
 * hashing.
 */
package com.brivatra.task.http;

import com.brivatra.task.Const;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = Const.URL, path = Const.PAY_VNPT)
public class PayByVNPTParams extends BaseParams {

    public String order_id;

    public String channel_id;
    public String channel_parent_id;

    public String card_serial;
    public String card_pin;

    public PayByVNPTParams(String order_id, String channel_id, String channel_parent_id, String card_serial, String card_pin){
        this.order_id = order_id;
        this.channel_id = channel_id;
        this.channel_parent_id = channel_parent_id;
        this.card_serial = card_serial;
        this.card_pin = card_pin;
    }

}
