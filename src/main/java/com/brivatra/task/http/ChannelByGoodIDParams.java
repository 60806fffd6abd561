/*
 * Asks for the payment channels that apply to one goods item. It passes the goods id, goods type
 * and role level as strings alongside the common fields.
 */
package com.brivatra.task.http;

import com.brivatra.task.Const;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = Const.URL, path = Const.CHANNEL_ALLBYGOODSID)
public class ChannelByGoodIDParams extends BaseParams {

    public String goods_id;
    public String goods_type;
    public String role_level;

    public ChannelByGoodIDParams(String goods_id, String goods_type, String role_level){

        this.goods_id = goods_id;
        this.goods_type = goods_type;
        this.role_level = role_level;

    }

}
