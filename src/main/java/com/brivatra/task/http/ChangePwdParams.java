/*
 * Requests a password change. Both the old and new passwords go through the same StringUtil.toMd5
 * call, so neither is sent as typed.
 */
package com.brivatra.task.http;

import com.brivatra.task.Const;
import com.brivatra.utils.StringUtil;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = Const.URL, path = Const.CHANGE_PASSWORD)
public class ChangePwdParams extends BaseParams {

    public String password;
    public String new_password;

    public ChangePwdParams(String password, String new_password){
        this.password = StringUtil.toMd5(password, true);
        this.new_password = StringUtil.toMd5(new_password, true);
    }

}
