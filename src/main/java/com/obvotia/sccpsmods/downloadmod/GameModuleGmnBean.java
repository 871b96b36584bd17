package com.obvotia.sccpsmods.downloadmod;

/**
 * One notice of a module. status 2 comes hidden from the server; tempStatus is kept on the client
 * and set to 2 when the user ignores the notice.
 */
public class GameModuleGmnBean {
    /**
     * Gson fills these fields by name, so each must keep the server's JSON key, snake_case
     * included.
     */
    private String title;
    private String time_str;
    private String button_name;
    private String link;
    /**
     * A notice with status 2 stays hidden. The test's second notice arrives that way.
     */
    private int status;
    private int tempStatus;

    public String getTitle() {
        return title;
    }

    public String getTime_str() {
        return time_str;
    }

    public String getButton_name() {
        return button_name;
    }

    public String getLink() {
        return link;
    }

    public int getStatus() {
        return status;
    }

    public int getTempStatus() {
        return tempStatus;
    }

    /**
     * Only the client copy changes here. The server's status is left as it came.
     */
    public void setTempStatus(int tempStatus) {
        this.tempStatus = tempStatus;
    }
}
