package com.obvotia.sccpsmods.http;

/**
 * @param <T> T Response原数据结构
 */
public interface OnHttpRequest<T> {
    /**
     * 请求成功
     *
     * @param response
     */
    void onSuccess(SuccessResponse<T> response);

    /**
     * 请求失败
     *
     * @param msg
     */
    void onFailed(ErrorResponse msg);

    /**
     * Carried in ErrorResponse.type() so callers can tell a transport failure from a parse,
     * empty-data or business-level failure.
     */
    enum Error {
        parseError,     // 解析异常
        httpError,      // 请求失败
        nullError,      // data为空
        logicError      // 逻辑上未达到成功
    }

}
