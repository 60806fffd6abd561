/*
 * Runs one xUtils POST and turns its reply into a typed result for an OnJsonResponseParser. A
 * caller constructs it with a context and dialog title, optionally sets a lifecycle listener and a
 * parser, then calls post or postWithDialog. xUtils then calls onSuccess, onError or onCancelled,
 * followed by onFinished, which ends the listener, hides the dialog and logs the request. On
 * success the reply's code decides between parsing the whole body into the parser's type and the
 * failure path, which also clears the token when it is reported invalid.
 */
package com.brivatra.task;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brivatra.SDKApplication;
import com.brivatra.apis.Apis;
import com.brivatra.consts.Common;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.callback.OnRequestLiftListener;
import com.brivatra.task.model.Resp;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.DialogUtil;
import com.brivatra.utils.LocalUtil;
import com.brivatra.utils.StringUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.ParameterizedTypeUtil;
import org.xutils.http.RequestParams;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;
import org.xutils.x;

public class HttpTask<ResultType> implements Callback.CommonCallback<String>, ResponseParser {
    /**
     * Kept only so printRequest can log the endpoint after the call. It stays null until post gets
     * past the network check.
     */
    private RequestParams requestParams;
    private Dialog dialog;
    private OnRequestLiftListener onRequestLiftListener;
    private OnJsonResponseParser<ResultType> onJsonResponseParser;
    private Context context;

    public HttpTask(Context context, String title) {
        this.context = context;
        this.dialog = DialogUtil.createDialog(context, title);
    }

    public void setOnRequestLiftListener(OnRequestLiftListener l) {
        onRequestLiftListener = l;
    }

    public void setOnJsonResponseParser(OnJsonResponseParser<ResultType> l) {
        onJsonResponseParser = l;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Returns null without sending when there is no network. In that case start is never called
     * and no xUtils callback runs, not even onFinished, so callers must handle a null result.
     */
    public Callback.Cancelable post(RequestParams params) {
        if (!LocalUtil.isNetworkAvaiable(context)) {
            Toast.makeText(context, "Network is unconnected !", Toast.LENGTH_LONG).show();
            closeDialog();
            return null;
        }
        this.requestParams = params;
        if (onRequestLiftListener != null) {
            onRequestLiftListener.start();
        }
        return x.http().post(params, this);
    }

    public Callback.Cancelable postWithDialog(RequestParams params) {
        // Shows the dialog before post. If the network check then fails, post closes it again.
        dialog.show();
        return post(params);
    }


    @Override
    public void onSuccess(final String result) {
        Log.e("HttpTask", "UriResponse:" + result);
        Resp resp = JSON.parseObject(result, Resp.class);
        if (Common.REQUEST_SUCCESS.equals(resp.getCode())) {
            Log.e("onSuccess", "Tip" + resp.getMessage());
            if (onJsonResponseParser == null) {
                return;
            }
            // Reads the type argument that the parser's class gave OnJsonResponseParser. An
            // anonymous parser for List<Foo> yields List<Foo>, whose raw type List routes parse to
            // parseArray. A still-generic type variable throws before the try, so error is not
            // called for it.
            Class<?> cls = onJsonResponseParser.getClass();
            Type objectType = ParameterizedTypeUtil.getParameterizedType(cls, OnJsonResponseParser.class, 0);
            Class<?> objectClass;
            if (objectType instanceof ParameterizedType) {
                objectClass = (Class<?>) ((ParameterizedType) objectType).getRawType();
            } else if (objectType instanceof TypeVariable) {
                throw new IllegalArgumentException("not support callback type" + objectType.toString());
            } else {
                objectClass = (Class<?>) objectType;
            }
            try {
                // The whole response text, not a sub-field, is parsed into the target type, so
                // that type must describe the full JSON body.
                Object resultObj = parse(objectType, objectClass, result);
                if (onJsonResponseParser != null) {
                    onJsonResponseParser.response((ResultType) resultObj);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                onJsonResponseParser.error();
            }
        } else {
            // An invalid token wipes the stored token and fires both logout callbacks before the
            // parser's error runs.
            if (Common.TOKEN_INVALID.equals(resp.getCode())) {
                DBUtil.setToken(context, "");
                SDKApplication.apis.doCallback(Apis.KEY_LOGOUT, "");
                SDKApplication.selfs.doLogoutCallback();
            }
            if (onJsonResponseParser != null) {
                onJsonResponseParser.error();
            }
            // Shows message when it is non-empty; otherwise falls back to msg.
            Toast.makeText(context, StringUtil.isNotEmpty(resp.getMessage()) ? resp.getMessage() : resp.getMsg(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("HttpTask", "onError:" + ex.getMessage());
        Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        closeDialog();
        if (onJsonResponseParser != null) {
            onJsonResponseParser.error();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        Log.e("HttpTask", "onCancelled");
        closeDialog();
        if (onJsonResponseParser != null) {
            onJsonResponseParser.error();
        }
    }

    @Override
    public void onFinished() {
        Log.e("HttpTask", "onFinished");
        if (onRequestLiftListener != null) {
            onRequestLiftListener.end();
        }
        closeDialog();
        printRequest();
    }

    private void printRequest() {
        try {
            String uriRequest = requestParams.getUri() + "?";
            List<KeyValue> params = requestParams.getBodyParams();
            for (KeyValue keyValue : params) {
                // only parameter names are logged; values carry tokens, passwords and card pins
                uriRequest += "&" + keyValue.key;
            }
            // With keys user_name and password the loop builds <uri>?&user_name&password, which
            // this step turns into <uri>?user_name&password. With no body parameters the string
            // simply ends in a question mark.
            if (uriRequest.contains("?&")) {
                uriRequest = uriRequest.replace("?&", "?");
            }
            Log.e("HttpTask", "UriRequest:" + uriRequest);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    private void closeDialog() {
        // The isShowing check lets onError or onCancelled and then onFinished both call this,
        // while only the first call dismisses.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        // A List target uses its element type so fastjson builds a list of that class; any other
        // class is parsed as one object.
        if (resultClass == List.class) {
            Type listItemType = ParameterizedTypeUtil.getParameterizedType(resultType, List.class, 0);
            return JSON.parseArray(result, (Class<Object>) listItemType);
        } else {
            return JSON.parseObject(result, resultClass);
        }
    }


}
