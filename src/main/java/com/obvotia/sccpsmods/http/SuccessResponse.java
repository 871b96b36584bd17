/*
 * Holds a parsed body of type T together with a message and an original string, for delivery to
 * OnHttpRequest.onSuccess.
 */
package com.obvotia.sccpsmods.http;

/**
 * 成功时的数据汇总
 *
 * @param <T>
 */
public class SuccessResponse<T> {

    private T body;

    private String msg;

    private String original;

    public SuccessResponse(T body, String msg, String original) {
        this.body = body;
        this.msg = msg;
        this.original = original;
    }

    public T body() {
        return body;
    }

    public String original() {
        return original;
    }

    public String msg() {
        return msg;
    }


    /**
     * The setters and build use raw types, so the chained result is an unchecked SuccessResponse
     * and the compiler does not check that body matches T. Each build creates a new instance from
     * the current values.
     */
    public static class Builder<T> {
        private T body;

        private String msg;

        private String original;

        public Builder setBody(T body) {
            this.body = body;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setOriginal(String original) {
            this.original = original;
            return this;
        }

        public SuccessResponse build() {
            return new SuccessResponse<>(body, msg, original);
        }
    }

}
