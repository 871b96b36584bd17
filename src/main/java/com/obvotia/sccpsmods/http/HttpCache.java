/*
 * Process-wide singleton that keeps two kinds of request bookkeeping. An in-memory map from
 * request key to ReqState lets OkhttpRequestUtil.requestLimit throttle repeated requests. A
 * private SharedPreferences file named reqCache holds response strings that OkhttpRequestUtil.get
 * reads back before going to the network. Two ServiceInterface maps answer lookups and return null
 * for any interface that has no entry.
 */
package com.obvotia.sccpsmods.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvotia.sccpsmods.http.utils.ServiceInterface;

import java.util.HashMap;
import java.util.Map;

public class HttpCache {

    private static HttpCache instance;

    private Map<String, ReqState> httpMap = new HashMap<>();

    private Context mContext;
    private SharedPreferences mSharePre;
    private SharedPreferences.Editor mEdit;
    private Map<ServiceInterface, ServiceInterface> cacheApiMap = new HashMap<>();
    private Map<ServiceInterface, ServiceInterface> postApiMap = new HashMap<>();

    private HttpCache(Context context) {
        mContext = context;
        initPre();
    }

    private void initPre() {
        if (mContext != null && (mSharePre==null || mEdit==null)) {
            mSharePre = mContext.getSharedPreferences("reqCache", Context.MODE_PRIVATE);
            mEdit = mSharePre.edit();
        }
    }

    /**
     * The first call fixes the context, and later arguments are ignored. Using the application
     * context keeps the singleton from holding on to an Activity.
     */
    public static HttpCache instance(Context context) {
        if (instance == null) {
            instance = new HttpCache(context.getApplicationContext());
        }
        return instance;
    }

    public void writeLocal(String type, String data) {
        if (mEdit == null) {
            initPre();
        }
        try {
            mEdit.putString(type, data);
        } catch (Exception e) {

        }
        mEdit.commit();
    }

    /**
     * Returns an empty string when the key is absent or the read throws, so callers test the
     * result with TextUtils.isEmpty.
     */
    public String readLocal(String type) {
        if (mSharePre == null) {
            initPre();
        }
        String result = "";
        try {
            result = mSharePre.getString(type, "");
        } catch (Exception e) {

        }
        return result;
    }

    public ServiceInterface getCacheApi(ServiceInterface cacheApi) {
        return cacheApiMap.get(cacheApi);
    }

    public ServiceInterface getPostApiMap(ServiceInterface cacheApi) {
        return postApiMap.get(cacheApi);
    }

    public void setState(String path, ReqState state) {
        httpMap.put(path, state);
    }

    public ReqState getState(String path) {
        return httpMap.get(path);
    }

    /**
     * Wipes every stored response string but leaves the throttle states in httpMap untouched.
     */
    public void clear() {
        mEdit.clear();
        mEdit.commit();
    }

}
