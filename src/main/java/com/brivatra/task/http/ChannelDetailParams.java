/*
 * Requests details of one payment channel, identified by its channel id together with its parent
 * channel id.
 */
package com.brivatra.task.http;

import com.brivatra.task.Const;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = Const.URL, path = Const.CHANNEL_DETAIL)
public class ChannelDetailParams extends BaseParams {

    public String channel_id;
    public String channel_parent_id;

    public ChannelDetailParams(String channel_id, String channel_parent_id){
        this.channel_id = channel_id;
        this.channel_parent_id = channel_parent_id;

    }

}
