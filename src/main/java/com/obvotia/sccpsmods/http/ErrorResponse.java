/*
 * Immutable failure record passed to OnHttpRequest.onFailed, carrying a numeric code, an
 * OnHttpRequest.Error category, a message and an original string as supplied. The constructor is
 * private, so instances come only from Builder. An unset Builder field leaves code at 0 and the
 * other values null.
 */
package com.obvotia.sccpsmods.http;

public class ErrorResponse {
    private int code;

    private OnHttpRequest.Error type;

    private String msg;

    private String original;

    private ErrorResponse(int code,
                          OnHttpRequest.Error type,
                          String msg, String original) {
        this.code = code;
        this.type = type;
        this.msg = msg;
        this.original = original;
    }

    public int code() {
        return code;
    }

    public OnHttpRequest.Error type() {
        return type;
    }

    public String msg() {
        return msg;
    }

    public String original() {
        return original;
    }

    public static class Builder {
        private int code;

        private OnHttpRequest.Error type;

        private String msg;

        private String original;

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setOriginal(String original) {
            this.original = original;
            return this;
        }

        public Builder setType(OnHttpRequest.Error type) {
            this.type = type;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        /**
         * Each build call makes a new ErrorResponse from the builder's current values, so one
         * builder can be reused after a field is changed.
         */
        public ErrorResponse build() {
            return new ErrorResponse(code, type, msg, original);
        }
    }
}
