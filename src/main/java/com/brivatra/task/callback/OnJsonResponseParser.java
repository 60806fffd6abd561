/*
 * Receives HttpTask's parsed result of the declared type, or a bare error.
 */
package com.brivatra.task.callback;

public interface OnJsonResponseParser<ResultType> {

    void response(ResultType result);

    void error();
}
