/*
 * HttpTask calls start before sending and end in onFinished.
 */
package com.brivatra.task.callback;

public interface OnRequestLiftListener {

    void start();

    void end();

}
