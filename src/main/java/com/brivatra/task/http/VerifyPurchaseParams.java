/*
 * Sends a store purchase for verification. Note the argument order: the first argument,
 * purchaseData, is URL-encoded into signture_data, and the second, dataSignature, into signture.
 * The order id is passed as given and channel_id is fixed to "1".
 */
package com.brivatra.task.http;

import com.brivatra.task.Const;

import java.net.URLEncoder;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = Const.URL, path = Const.VERIFY_ORDER)
public class VerifyPurchaseParams extends BaseParams {

    public String signture;
    public String signture_data;
    public String order_id;
    public String channel_id;

    public VerifyPurchaseParams(String purchaseData, String dataSignature, String order_id) {
        super();
        this.signture = URLEncoder.encode(dataSignature);
        this.signture_data = URLEncoder.encode(purchaseData);
        this.order_id = order_id;
        this.channel_id = "1";
    }
}
