package com.obvotia.sccpsmods.http.utils;

/**
 * The reply envelope's status: code and msg of public_response, or sub_code and sub_msg of the
 * data part when the code is not 20000.
 */
public class ResultBean {
    /**
     * Only 20000 means success. Any other code sends the reader to sub_code and sub_msg.
     */
    private int code;
    /**
     * sub_code is text, unlike code, so compare it as a String.
     */
    private String sub_code;
    private String sub_msg;

    public int getCode() {
        return code;
    }

    public String getSub_code() {
        return sub_code;
    }

    public String getSub_msg() {
        return sub_msg;
    }
}
