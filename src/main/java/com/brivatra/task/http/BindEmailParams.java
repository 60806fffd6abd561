/*
 * Binds an email to the current account. The email is sent as given and the password as its
 * StringUtil.toMd5 digest.
 */
package com.brivatra.task.http;

import com.brivatra.task.Const;
import com.brivatra.utils.StringUtil;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = Const.URL, path = Const.BIND_EMAIL)
public class BindEmailParams extends BaseParams {

    public String password;
    public String email;

    public BindEmailParams(String password, String email){
        this.password = StringUtil.toMd5(password, true);
        this.email = email;
    }

}
