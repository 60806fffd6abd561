/*
 * Lists payment channels, passing the given role level string on top of the common fields.
 */
package com.brivatra.task.http;

import com.brivatra.task.Const;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = Const.URL, path = Const.DISPLAY_CHANNELS)
public class DisplayChannelParams extends BaseParams {

    public String role_level;

    public DisplayChannelParams(String role_level) {
        this.role_level = role_level;

    }

}
