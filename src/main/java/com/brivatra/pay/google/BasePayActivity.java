/*
 * Abstract base activity that drives one in-app purchase. onCreate prepares error texts, a prompt,
 * a loading dialog and the subclass order parameters, rejecting missing ones. It also builds an
 * HttpTask whose successful order response starts the purchase, and creates the IabHelper.
 * efunHelperSetUp, called by subclasses, runs billing setup. On success it queries inventory and
 * posts the order, and the returned orderId leads to startPurchase. EndFlag is shared state that
 * blocks a second purchase while one is running.
 */
package com.brivatra.pay.google;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.brivatra.SDKApplication;
import com.brivatra.data.SDKPassData;
import com.brivatra.pay.google.bean.PayError;
import com.brivatra.pay.google.bean.QueryInventoryStates;
import com.brivatra.pay.google.callback.PayResultCallback;
import com.brivatra.pay.google.callback.PayResultsUtils;
import com.brivatra.pay.google.task.EndFlag;
import com.brivatra.pay.google.task.Prompt;
import com.brivatra.pay.google.task.PurchaseFlow;
import com.brivatra.pay.google.task.QueryInventoryFinished;
import com.brivatra.pay.util.IabHelper;
import com.brivatra.pay.util.IabResult;
import com.brivatra.pay.util.SkuDetails;
import com.brivatra.task.HttpTask;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.http.CreateOrderParams;
import com.brivatra.task.http.CreateOrderResponse;
import com.brivatra.utils.DialogUtil;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.StringUtil;

import java.util.List;
import java.util.Vector;

public abstract class BasePayActivity extends Activity {

    /**
     * Billing helper created in onCreate; subclasses dispose it and null it on destroy.
     */
    protected IabHelper mHelper;
    private Dialog setUpDialog;
    /**
     * Filled from the order-creation response before startPurchase is called.
     */
    protected String orderId;
    /**
     * Volatile, since it can be replaced through the public setter as well as read by the order
     * task.
     */
    protected volatile CreateOrderParams orderParams = null;
    // 是否支持google play
    protected boolean supportGooglePlay = true;
    protected String _appId;
    /**
     * SKU list supplied by the subclass; setup skips the inventory query and the order post when
     * it is null or empty.
     */
    protected List<String> _skus;

    protected Prompt prompt;

    private HttpTask<CreateOrderResponse> httpTask;
    private QueryInventoryStates queryInventoryState;
    private SkuDetails skuDetails;

    /**
     * 保存支付结果信息的地方
     */
    protected Vector<PayResultCallback> payResultCallbacks;

    /**
     * Result text that BaseBillActivity hands to every registered callback on destroy.
     */
    protected String payResult;

    /**
     * 初始化google play的商品列表
     *
     * @return List<String>
     */
    protected abstract List<String> initSku();

    /**
     * Message set whose fields feed the show*ErrorMessage methods and the prompt.
     */
    protected PayError payError;

    /**
     * Must return non-null parameters with a non-empty game_id, or initializeGoogleBean throws
     * during onCreate.
     */
    protected abstract CreateOrderParams initGoogleOrderBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The object is created before the hook, so subclasses can fill in its messages.
        payError = new PayError();
        initPayErrorMessage(payError);

        prompt = new Prompt(this);

        setUpDialog = DialogUtil.createDialog(this, "loading...");
        // This dialog stays up until the setup callback dismisses it.
        setUpDialog.show();

        orderParams = initGoogleOrderBean();

        initializeGoogleBean();

        initPay();
        // The task and its loading text are bound to SDKApplication.activity rather than this
        // activity.
        httpTask = new HttpTask<CreateOrderResponse>(SDKApplication.activity, SDKApplication.activity.getString(ResUtil.string(SDKApplication.activity,
                "sea_game_tip_request")));
        httpTask.setOnJsonResponseParser(new OnJsonResponseParser<CreateOrderResponse>() {

            @Override
            public void response(CreateOrderResponse data) {
                // An empty orderId counts as a rejection: the server message is shown and the
                // activity finishes without buying.
                orderId = data.getOrderId();
                if (StringUtil.isEmpty(orderId)) {
                    Toast.makeText(BasePayActivity.this, data.getMessage(), Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                // The SKU is the package name, an underscore and the goods id, for example
                // "com.x.game_gem100". It does not come from the subclass list.
                startPurchase(SDKApplication.activity.getPackageName() + "_" + SDKPassData.cpParams.goods_id);
            }

            @Override
            public void error() {
                Toast.makeText(BasePayActivity.this, "System exception", Toast.LENGTH_LONG).show();
                finish();
            }
        });

        // Registered result callbacks are taken from PayResultsUtils so onDestroy can notify them.
        payResultCallbacks = PayResultsUtils.getInstance().getPayResultCallbacks();
        mHelper = new IabHelper(this);
        queryInventoryState = new QueryInventoryStates();
        // Both flags start true, so the first startPurchase call is allowed through.
        EndFlag.setCanPurchase(true);
        EndFlag.setEndFlag(true);
        mHelper.enableDebugLogging(false);
    }

    private void initializeGoogleBean() {
        if (orderParams == null) {
            throw new RuntimeException("请先初始化GooglePayCreateOrderParams");
        }
        if (StringUtil.isEmpty(orderParams.game_id)) {
            throw new RuntimeException("请先配置好appId");
        }
    }

    /**
     * 开始购买
     *
     * @param sku
     */
    protected synchronized void startPurchase(String sku) {
        // 上一次购买未结束时不允许继续购买
        Log.e("Purchase", "EndFlag: " + EndFlag.isEndFlag());
        // Only when the previous flow has ended: the end flag is cleared, then the flow starts if
        // purchasing is allowed, otherwise the close prompt is shown. A call made while a flow is
        // running returns silently.
        if (EndFlag.isEndFlag()) {
            EndFlag.setEndFlag(false);
            if (EndFlag.isCanPurchase())
                PurchaseFlow.startPurchase(this, sku);
            else {
                prompt.complainCloseAct("Please close the page and then buy again");
            }
        } else {
            return;
        }
    }

    protected void efunHelperSetUp() {
        // Setup runs once per helper. With no helper, or setup already done, only the progress
        // dialog is closed.
        if (mHelper != null && !mHelper.isSetupDone()) {
            Log.e("Purchase", "startSetup.");
            // Begin setup.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (setUpDialog != null) {
                        setUpDialog.dismiss();
                    }
                    Log.e("Purchase", "startSetup onIabSetupFinished.");
                    // A failed setup marks Google Play unsupported and shows the store error,
                    // without querying or ordering.
                    if (!result.isSuccess()) {
                        Log.e("Purchase", "您所在的地區不支持google錢包 ");
                        // 设备不支持google play
                        prompt.dismissProgressDialog();
                        supportGooglePlay = false;
                        showGoogleStoreErrorMessage();
                        return;
                    }
                    if (_skus == null || _skus.isEmpty()) {
                        prompt.dismissProgressDialog();
                        Log.e("Purchase", "_skus is null or empty");
                        return;
                    }
                    // 开始校验商品是否消耗
                    Log.e("Purchase", "开始检查有没有消费的商品");
                    Log.e("Purchase", "_skus is:" + _skus.toString());
                    // The inventory query and the order request are started together; the order
                    // response then triggers startPurchase.
                    mHelper.queryInventoryAsync(new QueryInventoryFinished(BasePayActivity.this));
                    httpTask.postWithDialog(orderParams);
                }
            });
        } else {
            prompt.dismissProgressDialog();
        }
    }

    public String createSku(String sku) {
        // For example "gem100" becomes the package name plus "_gem100"; a null or empty sku gives
        // "".
        if (StringUtil.isNotEmpty(sku)) {
            return getPackageName() + "_" + sku;
        }
        return "";
    }

    /**
     * Hook with no default behaviour; subclasses override it to fill in payError messages before
     * the prompt is used.
     */
    protected void initPayErrorMessage(PayError payError) {
        return;
    }

    /**
     * Subclass hook run in onCreate after order parameters are validated and before the order task
     * is built.
     */
    protected void initPay() {
    }

    protected String cardData() {
        return "";
    }

    /**
     * @return the mHelper
     */
    public IabHelper getHelper() {
        return mHelper;
    }

    /**
     * @param mHelper the mHelper to set
     */
    public void setHelper(IabHelper mHelper) {
        this.mHelper = mHelper;
    }

    public Prompt getPrompt() {
        return prompt;
    }

    public void setPrompt(Prompt prompt) {
        this.prompt = prompt;
    }

    public CreateOrderParams getGooglePayCreateOrderParams() {
        return orderParams;
    }

    public void setGooglePayCreateOrderParams(CreateOrderParams googlePayCreateOrderParams) {
        this.orderParams = googlePayCreateOrderParams;
    }

    public String getPayResult() {
        return payResult;
    }

    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }

    public boolean isSupportGooglePlay() {
        return supportGooglePlay;
    }

    public void setSupportGooglePlay(boolean supportGooglePlay) {
        this.supportGooglePlay = supportGooglePlay;
    }

    public List<String> get_skus() {
        return _skus;
    }

    public void set_skus(List<String> _skus) {
        this._skus = _skus;
    }

    public void showGoogleStoreErrorMessage() {
        // Each show method passes one payError message to the prompt's complain-and-close
        // handling.
        prompt.complainCloseAct(payError.googleStoreError);
    }

    public void showGoogleServiceErrorMessage() {
        prompt.complainCloseAct(payError.googleServerError);
    }

    public void showGoogleBuyFailErrorMessage() {
        prompt.complainCloseAct(payError.googleBuyFailError);
    }

    public void showServerErrorMessage() {
        prompt.complainCloseAct(payError.brivatraServerError);
    }

    public PayError getPayError() {
        return payError;
    }

    public void setPayError(PayError payError) {
        this.payError = payError;
    }

    public QueryInventoryStates getQueryInventoryState() {
        return queryInventoryState;
    }

    public void setQueryInventoryState(QueryInventoryStates queryInventoryState) {
        this.queryInventoryState = queryInventoryState;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

}
