package com.obvotia.sccpsmods.downloadmod;

/**
 * One mod of the list: update_time is in seconds, screencap holds '|'-separated image URLs,
 * file_url names the folder under sosomods and downsurl is the zip's address.
 */
public class ModInfoBean {
    /**
     * Gson fills these fields by the reply's keys, as the tests do with fromJson, so renaming one
     * loses its value.
     */
    private int id;
    private String name;
    private String size;
    /**
     * Convert to milliseconds as a long: 1700000000 s × 1000 = 1700000000000 ms, far beyond int
     * range.
     */
    private long update_time;
    private String screencap;
    private String file_url;
    private String downsurl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public String getScreencap() {
        return screencap;
    }

    public String getFile_url() {
        return file_url;
    }

    public String getDownsurl() {
        return downsurl;
    }
}
