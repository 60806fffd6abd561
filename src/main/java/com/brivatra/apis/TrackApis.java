/*
 * Forwards game lifecycle and payment events to the Facebook app-events logger and to
 * FirebaseApis. The public static methods of TrackApis are the entry points: each unpacks its
 * arguments and calls the nested AdsFacebook helpers, FirebaseApis, or both. AdsFacebook looks up
 * the Facebook app id from a string resource on every call and builds a new AppEventsLogger for
 * each event. The registration flag, the last launch time and the launch-day counter are kept
 * through DBUtil in the Brivatra.db store, under keys that start with a prefix the caller chooses.
 * init initializes FirebaseApis and the Facebook SDK, so it belongs before the event methods.
 */
package com.brivatra.apis;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.brivatra.SDKApplication;
import com.brivatra.task.model.PurchaseResult;
import com.brivatra.task.model.User;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.StringUtil;
import com.brivatra.utils.TimeUtil;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Date;

public class TrackApis{
    /**
     * Name of the DBUtil store that holds the registration flag, the last launch time and the day
     * counter read and written below.
     */
    private static final String FILENAME = "Brivatra.db";
    public static void init(Activity activity) {
        Log.e("Track", "appsflyer");
        FirebaseApis.init(activity);
        FacebookSdk.sdkInitialize(activity);
        // Firebase and the Facebook SDK are initialized on every call, but app events are
        // activated only while DBUtil.getLocalRunOnlyOne reports false; the flag is set right
        // after activation, so later calls skip it.
        if(DBUtil.getLocalRunOnlyOne(activity)){
            Log.e("Track", "onlyOnceForADS already called");
        }else{
            Log.e("Track", "start Advertisers.");
            Log.e("Track", "facebook广告执行开始");
            AdsFacebook.facebook(activity.getApplicationContext());
            Log.e("Track", "facebook广告执行结束");
            DBUtil.setLocalRunOnlyOne(activity.getApplicationContext());
        }

    }

    /**
     * Only the Facebook side is notified; the user argument is not read here.
     */
    public static void loginSuccess(Context context, User user){
        AdsFacebook.loginSuccess(context);

    }

    /**
     * Logs an unlocked-achievement event carrying description, then an achieved-level event
     * carrying level, both through Facebook.
     */
    public static void levelAchievement(Context context, String description, String level){
        AdsFacebook.achievement(context, description);
        AdsFacebook.level(context, level);

    }

    public static void CreateRoleSuccess(){
        FirebaseApis.createRoleSuccess();
    }

    public static void AchievementLevel(){
        FirebaseApis.level();
    }

    /**
     * Logs add-to-cart and then initiated-checkout with the same amount, item and currency from
     * the PurchaseResult. If the amount does not parse as a double, each Facebook helper returns
     * without logging.
     */
    public static void payBefore(Context context, PurchaseResult purchaseResult){
        String pay_amount = purchaseResult.getPay_amount();
        String goodsId = purchaseResult.getGoods_id();
        String orderId = purchaseResult.getOrder_id();
        String channelId = purchaseResult.getChannel_id();
        String currency = purchaseResult.getCurrency_code();
        AdsFacebook.addToCard(context, pay_amount, goodsId, currency);
        AdsFacebook.chechOut(context, pay_amount, goodsId, orderId, channelId, currency);
    }

    public static void paySuccess(Context context, PurchaseResult purchaseResult){
        String pay_amount = purchaseResult.getPay_amount();
        String goodsId = purchaseResult.getGoods_id();
        String orderId = purchaseResult.getOrder_id();
        String channelId = purchaseResult.getChannel_id();
        String currency;
        // Channel 36 always reports in USD whatever currency code the result carries; every other
        // channel uses the result's own code. channelId must be non-null, or equals throws.
        if(channelId.equals("36")){
            currency = "USD";
        }else {
            currency = purchaseResult.getCurrency_code();
        }
        AdsFacebook.pay(context, pay_amount, goodsId, orderId, currency);
        // Channel 1 goes to FirebaseApis.inPurchase and every other channel to Recharge; both read
        // SDKApplication.user, which has to be set before this runs.
        if(channelId.equals("1")){
            FirebaseApis.inPurchase(pay_amount,currency, SDKApplication.user.getUser_id(),SDKApplication.user.getUser_name(),  goodsId,orderId);
        }else {
            FirebaseApis.Recharge(pay_amount, currency, SDKApplication.user.getUser_id(), SDKApplication.user.getUser_name(),  goodsId, orderId);
        }
    }

    /**
     * Counts distinct launch days under the given prefix and returns the count. Example: the
     * stored count is 2 and the last launch fell on an earlier date, so the count becomes 3 and is
     * saved, and 3 is returned; a second call on the same day leaves it at 3.
     */
    static int levelAchieved(Context context, String prefix) {
        long nowTime = System.currentTimeMillis();
        long lastTime = DBUtil.getLong(context, FILENAME, prefix + "KET_LAST_LAUNCH");
        int lastLevel = DBUtil.getInteger(context, FILENAME, prefix + "LEVEL_ACHIEVED_SEA");

        Date nowData = new Date(nowTime);
        Date lastData = new Date(lastTime);

        // The after check stops a clock that was moved backwards from raising the counter, and
        // isSameDate limits it to one increase per date.
        if (nowData.after(lastData) && !TimeUtil.isSameDate( nowData, lastData)) {
            lastLevel++;
            DBUtil.setInteger(context, FILENAME, prefix + "LEVEL_ACHIEVED_SEA", lastLevel);
        }
        // The launch time is rewritten on every call, even when the counter is unchanged, so the
        // next comparison is made against this call.
        DBUtil.setLong(context, FILENAME, prefix + "KET_LAST_LAUNCH", nowTime);

        return lastLevel;
    }

    /**
     * Any non-empty stored value counts as registered.
     */
    private static boolean isReigster(Context context, String prefix){
        String hasLogin = DBUtil.getString(context, FILENAME, prefix + "REGISTER_SUCCESS_SEA");
        return StringUtil.isNotEmpty(hasLogin);
    }

    private static void setRegister(Context context, String prefix){
        // Stores the key itself as the value; it is non-empty, so isReigster returns true
        // afterwards.
        DBUtil.setString(context, FILENAME, prefix + "REGISTER_SUCCESS_SEA", prefix + "REGISTER_SUCCESS_SEA");
    }

    /**
     * Each method reads the app id from the string resource sea_game_ids_facebook_appId and throws
     * NullPointerException when it is empty, before any event is sent.
     */
    static class AdsFacebook{
        public static void facebook(Context context) {
            String fb_appid = context.getString(
                    ResUtil.string(context, "sea_game_ids_facebook_appId"));
            if (StringUtil.isEmpty(fb_appid)) {
                throw new NullPointerException("Facebook AppId is null");
            }
            AppEventsLogger.activateApp(context, fb_appid);
        }
        public static void loginSuccess(Context context){
            String fb_appid = context.getString(
                    ResUtil.string(context, "sea_game_ids_facebook_appId"));
            if (StringUtil.isEmpty(fb_appid)) {
                throw new NullPointerException("Facebook AppId is null");
            }
            // The registration event is sent once: after setRegister, the stored flag makes later
            // calls skip it.
            if(!isReigster(context, "AdsFacebook")) {
                AppEventsLogger logger = AppEventsLogger.newLogger(context, fb_appid);
                logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);
                TrackApis.setRegister(context, "AdsFacebook");
            }
            // levelAchieved runs on each login, so the tutorial event is logged whenever the day
            // count equals 3, which includes every login on that third day.
            int level = TrackApis.levelAchieved(context, "AdsFacebook");
            if (level == 3) {
                    AppEventsLogger logger = AppEventsLogger.newLogger(context,  fb_appid);
                    logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL);
                }
        }

        public static void achievement(Context context, String description){
            String fb_appid = context.getString(
                    ResUtil.string(context, "sea_game_ids_facebook_appId"));
            if (StringUtil.isEmpty(fb_appid)) {
                throw new NullPointerException("Facebook AppId is null");
            }
            Bundle param = new Bundle();
            param.putString( AppEventsConstants.EVENT_PARAM_DESCRIPTION, description);
            AppEventsLogger.newLogger(context,  fb_appid).logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, param);
        }

        public static void level(Context context, String level){
            String fb_appid = context.getString(
                    ResUtil.string(context, "sea_game_ids_facebook_appId"));
            if (StringUtil.isEmpty(fb_appid)) {
                throw new NullPointerException("Facebook AppId is null");
            }
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, level);
            AppEventsLogger.newLogger(context,  fb_appid).logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
        }

        public static void addToCard(Context context, String price, String goodsId, String currency) {
            String fb_appid = context.getString(
                    ResUtil.string(context, "sea_game_ids_facebook_appId"));
            if (StringUtil.isEmpty(fb_appid)) {
                throw new NullPointerException("Facebook AppId is null");
            }
            double mPrice = 0.0;
            // A price that cannot be parsed drops the event: the exception is printed and the
            // method returns.
            try {
                mPrice = Double.parseDouble(price);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            Bundle param = new Bundle();
            param.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
            param.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, goodsId);
            AppEventsLogger.newLogger(context,  fb_appid).logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, mPrice, param);
        }

        public static void chechOut(Context context, String price, String goodsId, String orderId, String channelId, String currency) {
            String fb_appid = context.getString(
                    ResUtil.string(context, "sea_game_ids_facebook_appId"));
            if (StringUtil.isEmpty(fb_appid)) {
                throw new NullPointerException("Facebook AppId is null");
            }
            double mPrice = 0.0;
            try {
                mPrice = Double.parseDouble(price);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            Bundle param = new Bundle();
            param.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
            // The order id goes under content type and the channel id under
            // payment-info-available, next to the currency and item id.
            param.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, orderId);
            param.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, goodsId);
            param.putString(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, channelId);
            AppEventsLogger.newLogger(context, fb_appid).logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, mPrice, param);
        }

        public static void pay (Context context, String price, String goodsId, String orderId,String currency) {
            String fb_appid = context.getString(
                    ResUtil.string(context, "sea_game_ids_facebook_appId"));
            if (StringUtil.isEmpty(fb_appid)) {
                throw new NullPointerException("Facebook AppId is null");
            }
            double mPrice = 0.0;
            try {
                mPrice = Double.parseDouble(price);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            Log.e("AdsFacebook", "purchase success");
            Bundle param = new Bundle();
            // Here the item id goes under content type and the order id under content id, the
            // reverse of the slots chechOut uses.
            param.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, goodsId );
            param.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, orderId );
            // Currency here is java.util.Currency; getInstance throws for a code that is not an
            // ISO 4217 currency and for null, so such a code fails after the amount has parsed.
            AppEventsLogger.newLogger(context, fb_appid).
                    logPurchase(BigDecimal.valueOf(mPrice), Currency.getInstance(currency), param);
        }
    }
}
