/*
 * Receives transfer progress: bytes so far, total length, and a finished flag.
 */
package com.obvotia.sccpsmods.http.okhttputils;

public interface ProgressRequestListener {
    void onRequestProgress(long bytesRead, long contentLength, boolean done);
}
