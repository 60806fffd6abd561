/*
 * Requests a change of the account's email. The current and new addresses are sent as given, and
 * the password as its StringUtil.toMd5 digest.
 */
package com.brivatra.task.http;

import com.brivatra.task.Const;
import com.brivatra.utils.StringUtil;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = Const.URL, path = Const.CHANGE_EMAIL)
public class ChangeEmailParams extends BaseParams {

    public String email;
    public String new_email;
    public String password;

    public ChangeEmailParams(String email, String new_email, String password){
        this.email = email;
        this.new_email = new_email;
        this.password = StringUtil.toMd5(password, true);
    }

}
