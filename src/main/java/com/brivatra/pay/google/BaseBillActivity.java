/*
 * Concrete billing activity lifecycle on top of BasePayActivity. onCreate asks the subclass for
 * the SKU list, rejects null or empty entries, then starts billing setup. onActivityResult
 * forwards results to the helper. onDestroy disposes the helper and resets both EndFlag flags. It
 * then delivers payResult to the registered callbacks and clears them.
 */
package com.brivatra.pay.google;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brivatra.pay.google.callback.PayResultCallback;
import com.brivatra.pay.google.task.EndFlag;
import com.brivatra.utils.StringUtil;

public abstract class BaseBillActivity extends BasePayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first, since it creates mHelper, prompt and the order task that
        // setup relies on.
        super.onCreate(savedInstanceState);
        // 初始化商品列表
        _skus = initSku();
        // An empty or null list is only logged here; the setup callback later stops before
        // querying or posting the order.
        if (_skus == null || _skus.isEmpty() || _skus.size() == 0) {
            Log.d("efun", "获取不到商品列表");
        }

        if (_skus != null && (_skus.contains(null) || _skus.contains(""))) {
            throw new RuntimeException("sku不能包含null或者\"\"");
        }

        // Setup reads _skus in its callback, so the list has to be assigned before this call.
        efunHelperSetUp();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e("Purchase", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // The helper is given the result before the superclass handler runs.
        handlerActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            Log.e("Purchase", "mHelper.dispose");
            mHelper.dispose();
        }
        if (prompt != null) {
            prompt.dismissProgressDialog();
        }
        mHelper = null;
        // Both flags are reset so a later purchase in a new activity is not blocked.
        EndFlag.setCanPurchase(true);
        EndFlag.setEndFlag(true);

        try {
            // Callbacks receive the result only when the list has entries and payResult is
            // non-empty.
            if (payResultCallbacks != null && !payResultCallbacks.isEmpty() && StringUtil.isNotEmpty(payResult)) {
                Log.e("Purchase", "payResultCallbacks size:" + payResultCallbacks.size());
                for (PayResultCallback cb : payResultCallbacks) {
                    if (cb != null) {
                        cb.addPayResult(payResult);
                    }
                }
                Log.e("Purchase", "回调");
            } else {
                Log.e("Purchase", "不回调");
                return;
            }
        } catch (Exception e) {
            return;
        } finally {
            // The finally block runs on every path, including both early returns, so the callback
            // list is always emptied.
            if (payResultCallbacks != null)
                payResultCallbacks.clear();
        }
    }

    private void handlerActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
            Log.e("Purchase",
                    "onActivityResult handled by IABUtil. the result was related to a purchase flow and was handled");
        } else {
            Log.e("Purchase", "onActivityResult handled by IABUtil.the result was not related to a purchase");
            // 这里表示onActivityResult返回的数据与google不相关的时候

            /**
             * 因为没有购买,所以修改标志。
             */
            EndFlag.setEndFlag(true);
            prompt.dismissProgressDialog();
            prompt.complainCloseAct(payError.googleBuyFailError);
        }
    }
}
