package com.obvotia.sccpsmods.downloadmod;

/**
 * The module the mod list belongs to: its id (for the notices), title, tip text and the link
 * behind the tip.
 */
public class ModuleInfoBean {
    /**
     * The id is kept as a String, as the server sends it.
     */
    private String id;
    private String title;
    /**
     * jianjie is the tip text and jianjie_url the link its tap opens.
     */
    private String jianjie;
    private String jianjie_url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getJianjie() {
        return jianjie;
    }

    public String getJianjie_url() {
        return jianjie_url;
    }
}
