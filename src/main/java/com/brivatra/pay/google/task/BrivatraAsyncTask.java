package com.brivatra.pay.google.task;

import android.os.AsyncTask;

/**
 * The AsyncTask the pay tasks extend: string parameters in, a string result out.
 */
public abstract class BrivatraAsyncTask extends AsyncTask<String, Integer, String> {
}
