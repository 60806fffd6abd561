package com.brivatra.pay.google.task;

import android.os.AsyncTask;

/**
 * The AsyncTask the pay tasks extend: string parameters in, a string result out.
 */
public abstract class BrivatraAsyncTask extends AsyncTask<String, Integer, String> {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected abstract String doInBackground(String... params);

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}
}
