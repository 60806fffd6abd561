/*
 * Resets a forgotten password. The user name and email are sent as typed, and the new password as
 * its StringUtil.toMd5 digest.
 */
package com.brivatra.task.http;

import com.brivatra.task.Const;
import com.brivatra.utils.StringUtil;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = Const.URL, path = Const.FIND_PASSWORD)
public class FindPwdParams extends BaseParams {

    public String user_name;
    public String email;
    public String new_password;

    public FindPwdParams(String user_name, String email, String new_password) {
        this.user_name = user_name;
        this.email = email;
        this.new_password = StringUtil.toMd5(new_password, true);
    }

}
