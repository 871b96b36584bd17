/*
 * Builds signed requests for the OkHttpUtils library and hands them to a BaseCallback. post, get
 * and getSync each add params_version_code to the caller's map and fill the common headers. They
 * then let ParamUtil.getParamsMap produce the outgoing parameters and move the sign entry from
 * those parameters into the headers. The callback receives datakey, reqSign and reqPage, and the
 * joined key datakey_reqSign_reqPage names both the stored response that get replays and the
 * ReqState that requestLimit uses to drop repeats within five seconds. POST sends form fields and
 * files, while GET puts the parameters into the URL path.
 */
package com.obvotia.sccpsmods.http.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obvotia.sccpsmods.http.Constant;
import com.obvotia.sccpsmods.http.HttpCache;
import com.obvotia.sccpsmods.http.ReqState;
import com.obvotia.sccpsmods.utils.DevLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import okhttp3.Response;

public class OkhttpRequestUtil {

    private OkhttpRequestUtil() {
    }

    //不带文件加密提交参数
    public static RequestCall post(Context context, ServiceInterface el, Map<String, Object> params, BaseCallback baseCallback) {
        // Passes a null file map, so only form fields are sent.
        return post(context, el, params, null, baseCallback);
    }

    //带有文件加密提交参数
    public static RequestCall post(Context context,
                                   ServiceInterface el,
                                   Map<String, Object> map,
                                   Map<String, File> fileMap,
                                   BaseCallback baseCallback) {
        //版本
        map.put("params_version_code", el.getAppCode());

        Map<String, String> mapHeader = new HashMap<>();

        addHeaders(mapHeader, el);

        baseCallback.datakey = getDatakey(el);

        // The signature is computed over the caller's map, which now includes params_version_code.
        // Identical parameters therefore give the same reqSign and the same key.
        baseCallback.reqSign = ParamUtil.getParamsSign(map);
        baseCallback.serviceInterface = el;

        Map<String, String> params2 = ParamUtil.getParamsMap(map, mapHeader);

        String sign = params2.remove("sign");
        mapHeader.put("sign", sign);
        DevLog.logE("post", baseCallback.datakey + ":" + map.toString());

        // post never sets reqPage, so on a new callback it stays 0. For example, model user and
        // action info give user_info_response_<reqSign>_0.
        String checkReqKey = baseCallback.datakey + "_" + baseCallback.reqSign + "_" + baseCallback.reqPage;
        // Throttling applies only when HttpCache has a post mapping for this interface. A
        // throttled call returns null without invoking the callback, so callers must handle a null
        // RequestCall.
        if (HttpCache.instance(context).getPostApiMap(el) != null && requestLimit(context, checkReqKey)) {
            return null;
        }

        PostFormBuilder postFormBuilder = OkHttpUtils.post()//
                .headers(mapHeader)
                .url(getAbsoluteUrl(el))//
                .params(params2);
        // Entries with a null File are skipped, and each part uses the file's own name.
        if (fileMap != null && fileMap.size() > 0) {
            Iterator<Map.Entry<String, File>> iter = fileMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, File> entry = iter.next();
                if (entry.getValue() != null) {
                    DevLog.e("postFile", entry.getKey() + ":" + entry.getValue().getAbsolutePath());
                    postFormBuilder.addFile(entry.getKey(), entry.getValue().getName(), entry.getValue());
                }
            }
        }
        // Tagging with the context lets cancelPost(context) cancel every request started from it.
        RequestCall requestCall = postFormBuilder
                .tag(context)
                .build();
        requestCall.execute(baseCallback);
        return requestCall;
    }

    //加密获取参数
    public static RequestCall get(Context context,
                                  ServiceInterface el,
                                  Map<String, Object> map, BaseCallback baseCallback) {
        map.put("params_version_code", el.getAppCode());
        // page is read before signing and copied into reqPage as text, so paginated calls get
        // distinct cache and throttle keys. Without a page, reqPage keeps its current value, which
        // is 0 on a new callback.
        Object page = map.get("page");
        Map<String, String> mapHeader = new HashMap<>();

        addHeaders(mapHeader, el);

        Map<String, String> params2 = ParamUtil.getParamsMap(map, mapHeader);
        String sign = params2.remove("sign");
        mapHeader.put("sign", sign);
        if (page != null) {
            baseCallback.reqPage = page instanceof String ? (String) page : "" + page;
        }
        baseCallback.datakey = getDatakey(el);
        baseCallback.reqSign = ParamUtil.getParamsSign(map);
        baseCallback.serviceInterface = el;

        DevLog.logE("get", baseCallback.datakey + ":" + map.toString());
        String checkReqKey = baseCallback.datakey + "_" + baseCallback.reqSign + "_" + baseCallback.reqPage;
        // readLocal returns an empty string when nothing is stored, and then the code goes
        // straight to the network request.
        String cacheStr = HttpCache.instance(context).readLocal(checkReqKey);
        if (!TextUtils.isEmpty(cacheStr)) {

            // String callbacks get the stored text as it is. Other callbacks get it parsed with
            // baseType, and nothing is delivered when parsing yields null. Cached deliveries pass
            // msgId 1.
            if (baseCallback.baseType == String.class) {
                baseCallback.onResponse(cacheStr, 1);
            } else {
                //解析成bean对象
                Object cacheResponse = GsonUtil.getObjectOrListFromGson(cacheStr, baseCallback.baseType);
                if (cacheResponse != null) {
                    baseCallback.onResponse(cacheResponse, 1);
                }
            }

            // Throttling is checked only after a cache hit. With a stored copy, a repeat of the
            // same key within five seconds returns null after the cached delivery. In every other
            // case the network request still goes out.
            if (requestLimit(context, checkReqKey)) {
                return null;
            }
        }

        // The signed parameters become path segments rather than a query string.
        RequestCall buildGet = OkHttpUtils.get().headers(mapHeader).url(
                getAbsoluteUrl(el, params2))
                .tag(context)
                .build();
        buildGet.execute(baseCallback);

        return buildGet;
    }

    /**
     * Blocking variant with the same signing but no cache and no throttle. It returns null on
     * IOException. It must not run on the Android main thread, and the caller must close the
     * returned Response.
     */
    public static Response getSync(Context context,
                                   ServiceInterface el,
                                   Map<String, Object> map) {

        map.put("params_version_code", el.getAppCode());
        Map<String, String> mapHeader = new HashMap<>();
        addHeaders(mapHeader, el);
        Map<String, String> params2 = ParamUtil.getParamsMap(map, mapHeader);
        String sign = params2.remove("sign");
        mapHeader.put("sign", sign);

        RequestCall requestCall = OkHttpUtils.get().headers(mapHeader).url(
                getAbsoluteUrl(el, params2))
                .tag(context)
                .build();
        try {
            return requestCall.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true to suppress a request. A missing state is created as 3 with the current time
     * and lets the call through. An existing state blocks when it is under 5000 ms old and not 2;
     * otherwise it is restamped, set to 3 and lets the call through. For example, with calls at 0
     * s and 2 s the second is blocked, and a call at 6 s passes.
     */
    private static boolean requestLimit(Context context, String key) {
        ReqState state = HttpCache.instance(context).getState(key);
        if (state != null) {
            if (System.currentTimeMillis() - state.getReqTime() < 5 * 1000 && state.getState() != 2) {
                return true;
            } else {
                state.setReqTime(System.currentTimeMillis());
                state.setState(3);
            }
        }
        if (state == null) {
            state = new ReqState();
            state.setReqTime(System.currentTimeMillis());
            state.setState(3);
            HttpCache.instance(context).setState(key, state);
        }
        return false;
    }

    //请求指定地址
    public static RequestCall checkDomain(Context context,
                                          String url,
                                          BaseCallback baseCallback) {
        // Requests the given absolute URL instead of a BASE_URL path, with headers and signature
        // built for ServiceInterface.look and PhoneParamsUtil.APP_CODE. Only the headers go out:
        // params2 is not attached to the URL. No cache or throttle check is made.
        Map<String, Object> map = new HashMap<>();
        map.put("params_version_code", PhoneParamsUtil.APP_CODE);
        Map<String, String> mapHeader = new HashMap<>();
        addHeaders(mapHeader, ServiceInterface.look);
        baseCallback.datakey = getDatakey(ServiceInterface.look);

        Map<String, String> params2 = ParamUtil.getParamsMap(map, mapHeader);
        String sign = params2.remove("sign");
        mapHeader.put("sign", sign);

        DevLog.logE("get", baseCallback.datakey + ":" + map.toString());


        RequestCall buildGet = OkHttpUtils.get().headers(mapHeader).url(url)
                .tag(context)
                .build();
        buildGet.execute(baseCallback);
        return buildGet;
    }

    /**
     * Appends each parameter as /key/value in the map's iteration order and skips empty values.
     * For example, model user, action info and {page=2, q=} give BASE_URL + user/info/page/2.
     */
    private static String getAbsoluteUrl(ServiceInterface el, Map<String, String> params) {
        String urlAction = Constant.BASE_URL + el.getModel() + "/" + el.getAction();
        if (!params.isEmpty()) {
            final StringBuffer stringBuffer = new StringBuffer();
            for (String key : params.keySet()) {
                String value = String.valueOf(params.get(key));
                if (!TextUtils.isEmpty(value)) {
                    stringBuffer.append("/" + key + "/" + value);
                }
            }
            urlAction = urlAction + stringBuffer.toString();
        }
        DevLog.logE("Url", "url:" + urlAction);
        return urlAction;
    }

    private static String getAbsoluteUrl(ServiceInterface el) {
        String urlAction = Constant.BASE_URL + el.getModel() + "/" + el.getAction();
        DevLog.logE("Url", "url:" + urlAction);
        return urlAction;
    }

    private static String getDatakey(ServiceInterface el) {
        return el.getModel() + "_" + el.getAction() + "_response";
    }

    /**
     * Cancels every request tagged with tag. Requests built here are tagged with the Context
     * passed in.
     */
    public static void cancelPost(Object tag) {
        OkHttpUtils.getInstance().cancelTag(tag);
    }

    /**
     * The header values include a 32-character nonce and a timestamp in whole seconds. A fixed
     * default device id is used when PHONE_IMEI is empty, and agent-code is empty when no channel
     * is set.
     */
    private static void addHeaders(Map<String, String> mapHeader, ServiceInterface el) {
        mapHeader.put("app-id", "YOUR_APP_ID");
        String imei = TextUtils.isEmpty(PhoneParamsUtil.PHONE_IMEI) ? "GT-9500" : PhoneParamsUtil.PHONE_IMEI;
        mapHeader.put("did", imei);
        mapHeader.put("version", el.getVersion());
        mapHeader.put("nonce-str", getRandomString(32));

        mapHeader.put("time-stamp", (System.currentTimeMillis() / 1000) + "");
        mapHeader.put("format", "json");
        mapHeader.put("enable-base64", "1");
        mapHeader.put("sign-type", "md5");
        mapHeader.put("charset", "utf8");
        mapHeader.put("method", el.getModel() + "." + el.getAction());
        mapHeader.put("vers-code", el.getAppCode() + "");
        String channelCode = !TextUtils.isEmpty(PhoneParamsUtil.APP_CHANNEL) ? PhoneParamsUtil.APP_CHANNEL : "";
        mapHeader.put("agent-code", channelCode);
    }


    /**
     * Draws each character uniformly from the 62 letters and digits using SecureRandom. A length
     * of 0 gives an empty string.
     */
    public static String getRandomString(int length) { //length表示生成字符串的长度
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

}
