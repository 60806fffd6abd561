/*
 * Test-environment delivery call for one order id, which is held in a private field next to the
 * common fields.
 */
package com.brivatra.task.http;

import com.brivatra.task.Const;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = Const.URL, path = Const.ORDER_FINISH)
public class SendGoodsParams extends BaseParams {


    private String order_id;
    public SendGoodsParams(String order_id){
        super();
        this.order_id = order_id;
    }
}
