package com.obvotia.sccpsmods.http;

/**
 * When a request was last sent and how it ended (1 answered, 2 failed, 3 under way), kept by
 * HttpCache per request key.
 */
public class ReqState {
    /**
     * Both values change together per request key. A request under way has state 3 until it ends
     * as 1 or 2.
     */
    private long reqTime;
    private int state;

    public long getReqTime() {
        return reqTime;
    }

    public void setReqTime(long reqTime) {
        this.reqTime = reqTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
