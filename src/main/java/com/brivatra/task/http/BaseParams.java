/*
 * Base for every request class. Its constructor fills the public fields with device, network, app
 * and session data read from SDKApplication.activity. Subclasses then set their endpoint-specific
 * fields in their own constructors, after this one has run.
 */
package com.brivatra.task.http;

import android.os.Build;

import com.brivatra.SDKApplication;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.LocalUtil;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.StringUtil;

import org.xutils.http.RequestParams;

public class BaseParams extends RequestParams {
    public String network,lang,arrierName,mobileCountryCode, mobileNetworkCode,isoCountryCode,ip, application_version, latitude, application_id;
    public String timestamp, sign;
    public String game_id, device_id, device_type, device_name, device_os_version;
    public String sdk_version;
    public String token;

    /**
     * SDKApplication.activity must be set before any request object is built, because every value
     * here is read from it.
     */
    public BaseParams() {
        network = LocalUtil.getNetworkType(SDKApplication.activity) + "";
        lang = LocalUtil.getLocalPhoneLanguage(SDKApplication.activity);
        ip = LocalUtil.getLocalIpAddress(SDKApplication.activity);
        application_version = LocalUtil.getVersionCode(SDKApplication.activity);
        application_id = SDKApplication.activity.getPackageName();
        // The timestamp and sign are computed together once, so an object that is sent again keeps
        // its original pair.
        timestamp = (System.currentTimeMillis() + "");
        sign = StringUtil.toMd5(timestamp + "YOUR_SIGN_KEY", true);
        game_id = ResUtil.stringValue(SDKApplication.activity, "sea_game_gameId");
        device_id = LocalUtil.getLocalImeiAddress(SDKApplication.activity);
        device_type = "1";
        device_name = LocalUtil.getDeviceName();
        device_os_version = Build.VERSION.RELEASE;
        token = DBUtil.getLastToken(SDKApplication.activity);
        arrierName  = LocalUtil.getArrierName(SDKApplication.activity);
        mobileCountryCode  = LocalUtil.getMobileCountryCode(SDKApplication.activity);
        mobileNetworkCode  = LocalUtil.getMobileNetworkCode(SDKApplication.activity);
        isoCountryCode  = LocalUtil.getIsoCountryCode(SDKApplication.activity);

        // A missing token or device id is sent as an empty string.
        if (StringUtil.isEmpty(token)) {
            token = "";
        }
        if (StringUtil.isEmpty(device_id)){
            device_id = "";
        }
        sdk_version = "5.0";
    }

}
