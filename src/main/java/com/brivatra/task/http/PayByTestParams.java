/*
 * Test-environment payment for an order. Goods type, price amount, token and password are stored
 * as passed in, without hashing, in private fields; this private token is separate from the
 * inherited public one.
 */
package com.brivatra.task.http;

import com.brivatra.task.Const;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = Const.URL, path = Const.PAY_BY_TEST)
public class PayByTestParams extends BaseParams {
    private String order_id;
    private String goods_type;
    private String token;
    private String password;
    private String price_amount;
    public PayByTestParams(String order_id, String goods_type, String token, String password, String price_amount){
        this.order_id = order_id;
        this.goods_type = goods_type;
        this.token = token;
        this.password = password;
        this.price_amount = price_amount;

    }

}
