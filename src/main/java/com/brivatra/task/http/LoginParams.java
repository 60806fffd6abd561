/*
 * Username and password login. The constructor replaces the password with its StringUtil.toMd5
 * digest and keeps the user name unchanged.
 */
package com.brivatra.task.http;

import com.brivatra.task.Const;
import com.brivatra.utils.StringUtil;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = Const.URL, path = Const.LOGIN)
public class LoginParams extends BaseParams {

    public String user_name;
    public String password;

    public LoginParams(String user_name, String password){

        this.user_name = user_name;
        this.password = StringUtil.toMd5(password, true);

    }

}
