/*
 * Abstract Callback for the OkHttpUtils library that carries per-request metadata filled in by
 * OkhttpRequestUtil: the cache key prefix, the parameter signature, the page and the interface. It
 * also holds the Type used to parse cached JSON. Here onResponse only sets isCache and
 * parseNetworkResponse returns null, so subclasses supply both parsing and delivery.
 */
package com.obvotia.sccpsmods.http.utils;

import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class BaseCallback<T> extends Callback<T> {


    public String reqSign;
    /**
     * Defaults to 0 and becomes part of the cache and throttle key when no page parameter is sent.
     */
    public String reqPage = "0";

    protected boolean isCache;

    public String datakey;//存储缓存key

    public ServiceInterface serviceInterface;

    protected static final String CipherMethod = "AES/CBC/PKCS7PADDING";
    protected static final String KEY = "KEY_PLACEHOLDER_";
    protected static final String VI = "IV_PLACEHOLDER__";

    protected boolean isNeedUpdate = true;

    protected Type baseType;

    public BaseCallback(Type type) {
        baseType = type;
    }

    public abstract void onFailed(int code, String msg);

    public abstract void onSuccess(T response, int msgId);

    @Override
    public void onResponse(T response, int msgId) {
        isCache = true;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        return null;
    }

    //无数据返回
    public abstract void onNoData(int code, String msg);
}
