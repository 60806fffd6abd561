/*
 * Turns a guest account into a named one. The user name and email are sent as given; only the
 * password is hashed with StringUtil.toMd5.
 */
package com.brivatra.task.http;

import com.brivatra.task.Const;
import com.brivatra.utils.StringUtil;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = Const.URL, path = Const.BIND_GUEST_ACCOUNT)
public class BindGuestParams extends BaseParams {

    public String user_name;
    public String password;
    public String email;

    public BindGuestParams(String user_name, String password, String email){
        this.user_name = user_name;
        this.password = StringUtil.toMd5(password, true);
        this.email = email;
    }

}
