/*
 * Callback that receives a response as an org.json JSONObject.
 */
package com.brivatra.task.callback;

import org.json.JSONObject;

public interface OnResult extends BaseCallback{
    public void response(JSONObject response);
}
