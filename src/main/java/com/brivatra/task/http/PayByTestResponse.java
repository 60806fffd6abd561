/*
 * Adds nothing to Resp, so this reply carries only its code and message fields.
 */
package com.brivatra.task.http;

import com.brivatra.task.model.Resp;

public class PayByTestResponse extends Resp {

}
