/*
 * Stands in for okhttputils (com.zhy.http.okhttp): runs a built request through the client given
 * to OkHttpUtils.initClient.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.utils.Platform;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * The synchronous call; the caller closes the response.
     */
    public Response execute() throws IOException {
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
    }

    /**
     * Sends the request in the background and parses the reply there; onResponse, or onError for
     * a network error, a cancel, a reply other than 2xx or a parse failure, runs on the main
     * thread.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(final Callback callback) {
        // The id is always 0 here, unlike okhttputils, which passes on the id set on the builder.
        final int id = 0;
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(callback, call, e, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendError(callback, call, new IOException("Canceled"), id);
                    } else if (!response.isSuccessful()) {
                        sendError(callback, call, new IOException("HTTP " + response.code()), id);
                    } else {
                        final Object result = callback.parseNetworkResponse(response, id);
                        Platform.get().execute(() -> callback.onResponse(result, id));
                    }
                } catch (Exception e) {
                    sendError(callback, call, e, id);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void sendError(final Callback<?> callback, final Call call, final Exception e, final int id) {
        Platform.get().execute(() -> callback.onError(call, e, id));
    }
}
