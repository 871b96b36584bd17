/*
 * Receives response progress: bytes read so far, total length, and a finished flag.
 */
package com.obvotia.sccpsmods.http.okhttputils;

public interface ProgressResponseListener {
    void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
