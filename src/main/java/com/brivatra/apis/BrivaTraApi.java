/*
 * Static entry points a host game calls into the SDK. The lifecycle methods record the current
 * Activity in SDKApplication.activity and forward to the matching Lift method of
 * SDKApplication.apis. Later calls such as buybyWeb use that Activity to build dialogs and start
 * screens. The add CallBack methods register the game's OnResult receivers under Apis keys for
 * login, upgrade, logout and purchase. Purchase calls first store the game's parameter map with
 * setPurchaseParams. buy then hands channel choice to apis, while buybyWeb queries the server's
 * payment channels itself and opens Google billing or a web page.
 */
package com.brivatra.apis;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.brivatra.SDKApplication;
import com.brivatra.activity.GooglePayActivity;
import com.brivatra.activity.login.Launch;
import com.brivatra.activity.login.Login;
import com.brivatra.activity.user.UserProfile;
import com.brivatra.activity.utils.ApplicationUtil;
import com.brivatra.data.SDKPassData;
import com.brivatra.task.HttpTask;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.callback.OnResult;
import com.brivatra.task.http.ChannelByGoodIDParams;
import com.brivatra.task.http.DisplayChannelResponse;
import com.brivatra.task.model.Channel;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

public class BrivaTraApi {
    /**
     * Every lifecycle hook except onCreate overwrites SDKApplication.activity, so the Activity
     * that reported last is the one later SDK calls use.
     */
    public static void onStart(Activity activity) {
        SDKApplication.activity = activity;
        SDKApplication.apis.LiftStart(activity);
    }

    public static void onCreate(Activity activity, String versionCode) {
        Log.e("SDK", "init");
        // SDKApplication.init runs before LiftCreate and initSDK, and versionCode is assigned only
        // after initSDK returns, so code reached during initSDK sees the earlier versionCode
        // value.
        SDKApplication.init(activity);
        SDKApplication.apis.LiftCreate(activity);
        SDKApplication.apis.initSDK(activity);
        SDKApplication.versionCode = versionCode;
    }

    public static void onResume(Activity activity) {
        SDKApplication.activity = activity;
        SDKApplication.apis.LiftResume(activity);
    }

    public static void onPause(Activity activity) {
        SDKApplication.activity = activity;
        SDKApplication.apis.LiftPause(activity);
    }

    public static void onRestart(Activity activity) {
        SDKApplication.activity = activity;
        SDKApplication.apis.LiftRestart(activity);
    }

    public static void onStop(Activity activity) {
        SDKApplication.activity = activity;
        SDKApplication.apis.LiftStop(activity);
    }

    public static void onDestroy(Activity activity) {
        SDKApplication.activity = activity;
        SDKApplication.apis.LiftDestroy(activity);
    }

    /**
     * 设置登录状态回调，观察用户登录状态
     * @param receiver 回调方法
     */
    public  static void addLoginCallBack( OnResult receiver )
    {
        Log.e("SDK","addLoginCallBack");
        SDKApplication.apis.putCallback(Apis.KEY_LOGIN,receiver);
    }

    /**
     * 设置升级回调，查看用户的升级状态
     * @param receiver 回调方法
     */
    public  static void addUpdateCallBack( OnResult receiver )
    {
        Log.e("SDK","addUpdateCallBack");
        SDKApplication.apis.putCallback(Apis.KEY_UPDATE,receiver);
    }

    /**
     * 登出回调，查看用户登出情况
     * @param receiver 回调方法
     */
    public  static void addLogoutCallBack( OnResult receiver )
    {
        Log.e("SDK","addLogoutCallBack");
        SDKApplication.apis.putCallback(Apis.KEY_LOGOUT,receiver);
    }

    /**
     * 购买接口的回调，查看目前的购买情况
     * @param receiver 回调方法
     */
    public  static void addPurchasementCallBack(OnResult receiver)
    {
        Log.e("SDK","addPurchasementCallBack");
        SDKApplication.apis.putCallback(Apis.KEY_PURCHASE,receiver);
    }

    /**
     * 显示用户中心
     */
    public static void showServiceCentre() {
        SDKApplication.apis.showRootView(UserProfile.class);
    }

    /**
     * 发起支付
     * @param mContext
     * @param mHashMap 支付参数
     */
    public static void buy(final Context mContext, HashMap<String, String> mHashMap) {
        // Only logs the values; any key missing from the map prints as null.
        Log.e("点击购买传参",
                "goodstype:" + mHashMap.get("goods_type") + "   goodsid:"
                        + mHashMap.get("goods_id") + "   goodsname:"
                        + mHashMap.get("goods_name") + "   price:"
                        + mHashMap.get("pay_amount") + "   gameid:"
                        + mHashMap.get("game_id") + "   userid"
                        + mHashMap.get("user_id") + "   username:"
                        + mHashMap.get("user_name") + "   cporderid:"
                        + mHashMap.get("cp_order_id"));

        // 上报Facebook广告加入购物车
        TrackApis.AdsFacebook.addToCard(mContext, mHashMap.get("pay_amount"),
                mHashMap.get("goods_id"), mHashMap.get("currency_code"));

        // The map is stored before goods_type is inspected, so the default of "3" below changes
        // only the local variable, not the stored map.
        SDKApplication.apis.setPurchaseParams(mHashMap);

        String goodsType = mHashMap.get("goods_type");

        // A null or empty goods_type is treated as type "3" after a long warning toast; a map
        // without goods_type therefore takes the checkDisplayChannel2 path.
        if (goodsType == null || goodsType.isEmpty()) {

            goodsType = "3";//为空时默认按3处理
            Toast.makeText(mContext,"goodsType is null!!", Toast.LENGTH_LONG).show();
            Log.e("BrivaTraApi","商品类型为空;强制改成3");
        }
        // Types "1" and "3" go to checkDisplayChannel2; any other value, such as "2", goes to
        // checkDisplayChannel.
        if (goodsType.equals("1")||goodsType.equals("3")){
            SDKApplication.apis.checkDisplayChannel2();
        }else{
            SDKApplication.apis.checkDisplayChannel();
        }


    }

    /**
     * 点击购买的时候，走网页支付
     * @param mContext
     * @param mHashMap
     */
    public static void buybyWeb(final Context mContext, HashMap<String, String> mHashMap){

        SDKApplication.apis.setPurchaseParams(mHashMap);

        // The request dialog and the Google billing screen use SDKApplication.activity, not
        // mContext, so a lifecycle hook must have set it first; mContext is used only for the web
        // page and the toast.
        HttpTask<DisplayChannelResponse> httpTask = new HttpTask<DisplayChannelResponse>(SDKApplication.activity, SDKApplication.activity.getString(ResUtil.string(SDKApplication.activity,"sea_game_tip_requestpay")));
        // Making the dialog cancelable lets the back button dismiss it, and the cancel listener
        // added below turns that into cancelling the request.
        httpTask.getDialog().setCancelable(true);//把进度栏置成可取消
        httpTask.setOnJsonResponseParser(new OnJsonResponseParser<DisplayChannelResponse>() {
            // Payment is offered only when at least one of the third-party, test or in-app
            // statuses equals "1"; otherwise the pay-unable toast shows.
            @Override
            public void response(DisplayChannelResponse response) {
                //任一支付方式开启时才可支付
                if (response.getData().getThird_pay_status().equals("1")|| response.getData().getTest_status().equals("1")
                         ||response.getData().getInapp_status().equals("1")){
                    // The payment list is copied only so its size and first entry can be
                    // inspected.
                    List<Channel> channels = new ArrayList<>();
                    for (Channel channel : response.getData().getPayment()) {
                        channels.add(channel);
                    }
                    Log.e("buybyweb", "渠道数量：" + channels.size());

                    // Google billing is chosen when the only channel has id "1", or when status is
                    // "21" or "0" whatever the channels are. For example, channels [1] with status
                    // "5" open GooglePayActivity, while channels [1, 2] with status "5" open the
                    // web page with the purchase map.
                    if ((channels.size() == 1   //如果没有多个渠道只有google支付方式
                            && channels.get(0).getChannel_id().equals("1")) || response.getData().getStatus().equals("21")
                               ||response.getData().getStatus().equals("0")){
                        //谷歌支付
                        Intent it = new Intent(SDKApplication.activity, GooglePayActivity.class);
                        SDKApplication.activity.startActivity(it);
                    }else{
                        //打开网页
                        ApplicationUtil.openWebPage(mContext, "https://www.game-portal.example/index.php?m=Home&c=Payment&a=channel", mHashMap);
                    }
                }else{
                    Toast.makeText(mContext, ResUtil.stringValue(mContext,"sea_game_hint_pay_unable"), Toast.LENGTH_SHORT).show();//所有支付方式均关闭，无法支付
                }
            }
            // A failed request shows nothing from this callback.
            @Override
            public void error() {
            }
        });

        // The request is built from SDKPassData.cpParams goods id, goods type and role level, not
        // read from mHashMap here.
        ChannelByGoodIDParams ChannelParams = new ChannelByGoodIDParams(SDKPassData.cpParams.goods_id
                ,SDKPassData.cpParams.goods_type
                ,SDKPassData.cpParams.role_level);
        Log.e("ChannelByGoodIDParams","goods_id"+SDKPassData.cpParams.goods_id+"goods_type " +
                " goods_id"+SDKPassData.cpParams.goods_id+"  level:"+SDKPassData.cpParams.role_level);
        // The handle returned by postWithDialog is kept for the cancel listener, which is attached
        // after the request has started.
        final Callback.Cancelable cancelable = httpTask.postWithDialog(ChannelParams);
        //让页面返回按钮也能起到取消网络请求的作用
        httpTask.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog cancels the network request whenever a handle was
                // returned.
                if (cancelable != null) cancelable.cancel();//取消请求
            }
        });

    }

    /**
     * 设置角色信息并打开浮动按钮
     *
     * @param mHashMap
     */
    public static void setRoleInfo(HashMap<String, String> mHashMap) {
        // Passes the role map on to apis.openFloatingButton.
        SDKApplication.apis.openFloatingButton(mHashMap);
    }

    /**
     * 设置浮动按钮
     * @param flag  是否展示
     */
    public static void setFloatButton(Boolean flag) {
        // false does nothing rather than hiding the button, and a null flag throws
        // NullPointerException when unboxed.
        if (flag) {
            SDKApplication.apis.openFloatingButton();
        }
    }
    // 设置角色信息，指定浮动button位置
    public static void setRoleInfo(HashMap<String, String> mHashMap, int x, int y) {
        // Same as the one-argument setRoleInfo, but it also passes an explicit x and y position
        // for the button.
        SDKApplication.apis.openFloatingButton(mHashMap,x,y);
    }


    public static void checkLoginStatus(Context con) {
        // With no logged-in user, an empty last saved token leads to Launch and a saved token
        // leads to Login. A logged-in user only gets a toast of their name followed by the
        // already-logged-in text.
        if(SDKApplication.user == null){
            if(DBUtil.getLastToken(con).isEmpty()){
                SDKApplication.apis.showRootView(Launch.class);
            }else {
                SDKApplication.apis.showRootView(Login.class);
            }
        }else{
            Toast.makeText(con, SDKApplication.user.getUser_name()+ResUtil.stringValue(con,"sea_game_tip_alreadyLogin"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 展示登陆界面
     */
    public static void showLogin() {
        SDKApplication.apis.showRootView(Login.class);
    }

    /**
     * 登出接口
     */
    public static void logout() {
        SDKApplication.apis.logout();
    }
}
