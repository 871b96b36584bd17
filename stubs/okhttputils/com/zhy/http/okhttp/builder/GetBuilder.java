/*
 * Stands in for okhttputils (com.zhy.http.okhttp): a GET whose parameters travel in the URL.
 */
package com.zhy.http.okhttp.builder;

import okhttp3.RequestBody;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    protected RequestBody body() {
        return null;
    }
}
