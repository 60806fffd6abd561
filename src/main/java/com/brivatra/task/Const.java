/*
 * Holds the string constants for the SDK's server calls. There is one base host, relative endpoint
 * paths that each request parameter class pairs with that host through its HttpRequest annotation,
 * and complete page addresses for web payment channels and the app store.
 */
package com.brivatra.task;

public class Const {

    /**
     * Base host for every relative path below. The request classes pass it as the annotation host,
     * so changing it moves all endpoint calls at once.
     */
    public final static String URL = "https://api.sdkhost.example";


    /**
     * Relative paths have no leading slash. Each is paired with URL by one Params class; for
     * example, REGISTER goes with RegisterParams and ORDER_FINISH with SendGoodsParams.
     */
    public final static String REGISTER = "user/regist";//注册
    public final static String FIND_PASSWORD = "user/findpwd";//找回密码
    public final static String LOGIN = "user/login";//登录
    public final static String GUEST_LOGIN = "user/guestlogin";//游客登录
    public final static String AUTO_LOGIN = "user/autologin";//自动登录
    public final static String FB_LOGIN = "user/fblogin";//facebook登录
    public final static String BIND_EMAIL = "user/bindemail";//绑定邮箱
    public final static String BIND_GUEST_ACCOUNT = "user/guestbind";
    public final static String CHANGE_EMAIL = "user/changeemail";//更改邮箱
    public final static String CHANGE_PASSWORD = "user/changepwd";//更改密码
    public final static String LOGOUT = "user/logout";//注销
    public final static String GAME_CONFIG = "game/configs";//游戏配置
    public final static String CHANNEL_GOODS = "test/goods";//测试商品列表
    public final static String DISPLAY_CHANNELS = "channel/all";//支付渠道列表
    public final static String CHANNEL_ALLBYGOODSID = "channel/allbygoodsid";//支付渠道列表
    public final static String CHANNEL_DETAIL = "channel/detail";//支付渠道详情
    public final static String PAY_BY_WALLET = "pay/wallet";//根据钱包余额支付
    public final static String VERIFY_ORDER = "pay/verify";//谷歌内购验证
    public final static String PAY_VNPT = "test/vnpt";//越南vnpt支付
    public final static String PAY_MYCARD = "test/mycard";//支付mycard
    public final static String PAY_BY_TEST = "test/testpay";//测试环境支付
    public final static String ORDER_FINISH = "test/orderFinish";//测试环境发货
    public final static String CREATE_ORDER = "pay/orders";//创建订单
    public final static String GET_ORDER_LIST = "pay/orderlist";//获取订单列表
    /**
     * From here on the values are whole addresses rather than relative paths, so they cannot be
     * paired with URL the way the paths above are.
     */
    public final static String MEGABANK = "https://www.sdkhost.example/index.php?m=Home&c=Vnpt&a=index";
    public final static String UOLPAY = "https://www.sdkhost.example/index.php?m=Home&c=Pay&a=uolpay";
    public final static String CODAPAY = "https://www.sdkhost.example/index.php?m=Home&c=Pay&a=codapay";
    public final static String BLUEPAY_51URL = "https://in.webpay.bluepay.tech/bluepay/sms.php?productId=351";
    public final static String BLUEPAY_52URL = "https://in.webpay.bluepay.tech/bluepay/offline.php?productId=351";
    public final static String BLUEPAY_53 = "https://th.webpay.bluepay.tech/bluepay/index.php?productId=351";
    public final static String BLUEPAY_65 = "https://in.webpay.bluepay.tech/bluepay/index.php?productId=351";
    public final static String WEBPAY = "https://www.sdkhost.example/index.php?m=Home&c=Payment&a=channel";
    public static final String PAYPAL = "https://api.sdkhost.example/webpay/paypal";
    /**
     * This is only a prefix: an application id must be appended after the final equals sign to
     * form a store details link.
     */
    public static final String GOOGLE_MACKET = "market://details?id=";
    /**
     * These three differ only in their regional host. Each carries its own redirect_url query
     * parameter, which points back to a callback path on the API host.
     */
    public final static String BLUEPAY_URLIN = "https://in.webpay.bluepay.tech/bluepay/cashcard/?productId=351&redirect_url=https://api.sdkhost.example/callback/bluepay";
    public final static String BLUEPAY_URLTH = "https://th.webpay.bluepay.tech/bluepay/cashcard/?productId=351&redirect_url=https://api.sdkhost.example/callback/bluepay";
    public final static String BLUEPAY_URLVN = "https://vn.webpay.bluepay.tech/bluepay/cashcard/?productId=351&redirect_url=https://api.sdkhost.example/callback/bluepay";

}
