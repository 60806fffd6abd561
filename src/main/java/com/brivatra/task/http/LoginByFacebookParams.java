/*
 * Logs in with fb_id and profile text. The constructor URL-encodes fb_info with URLEncoder, so it
 * is stored already encoded.
 */
package com.brivatra.task.http;

import com.brivatra.task.Const;

import java.net.URLEncoder;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = Const.URL, path = Const.FB_LOGIN)
public class LoginByFacebookParams extends BaseParams {

    public String fb_id;
    public String fb_info;

    public LoginByFacebookParams(String fb_id, String fb_info){

        this.fb_id = fb_id;
        this.fb_info = URLEncoder.encode(fb_info);

    }

}
