/*
 * Assembles a multipart/form-data body for a URL in the same way as RequestParams, but has no
 * single-file overload.
 */
package com.obvotia.sccpsmods.http.okhttputils;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class OkHttpRequestParams {

    private String url;

    private MultipartBody.Builder builder;

    public OkHttpRequestParams(String url) {
        this.url = url;
        builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
    }

    /**
     * File parts are named key_0, key_1 and so on. Each has a generated millis-plus-index .png
     * name and no media type.
     */
    public void put(String key, List<File> list) {
        for (int i = 0; i < list.size(); i++) {
            File file = list.get(i);
            String keyName = key + "_" + i;
            String fileName = String.valueOf(System.currentTimeMillis()) + i + ".png";
            builder.addFormDataPart(keyName, fileName, RequestBody.create(null, file));
        }
    }

    public void put(String key, String value) {
        // Every pair is written to the error log before filtering, including values that are then
        // dropped for being empty.
        Log.e("OkHttpRequestParams", "key:" + key + " --- value:" + value);
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            builder.addFormDataPart(key, value);
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RequestBody getBody() {
        return builder.build();
    }
}
