/*
 * Lists each remote endpoint as an enum constant carrying a module name, an action name, a version
 * string, a numeric app code and a description. ParamUtil.createDB_Key reads the model and action,
 * while the description is stored but has no getter.
 */
package com.obvotia.sccpsmods.http.utils;

/**
 * 这个枚举类包含了所有接口的model (所属模块) 和 action (接口名字)。
 */

public enum ServiceInterface {

    look("domain", "look", "1.0.0", 100, "\u68c0\u6d4b\u57df\u540d\u662f\u5426\u53ef\u7528"),
    game_module("game_module", "gml", "1.0.0", 100, "\u83b7\u53d6mod\u4e0b\u8f7d\u5217\u8868"),
    game_module_gmn("game_module", "gmn", "1.0.0", 100, "\u6a21\u7ec4\u516c\u544a\u63a5\u53e3"),
    game_module_cd("game_module", "cd", "1.0.0", 100, "\u6a21\u7ec4\u4e0b\u8f7d\u91cf\u7edf\u8ba1\u63a5\u53e3"),
    game_module_gma("game_module", "gma", "1.0.0", 100, "\u6a21\u7ec4\u5305\u68c0\u6d4b\u63a5\u53e3"),
    /**
     * The two "overseas" entries are the only ones with version "1.2.0" and app code 120; all the
     * others use "1.0.0" and 100.
     */
    game_module_gll("overseas", "gll", "1.2.0", 120, "\u56fd\u5bb6\u8bed\u8a00\u5217\u8868"),
    game_module_glc("overseas", "glc", "1.2.0", 120, "\u68c0\u6d4b\u6240\u5728\u5730\u8bed\u8a00"),

    game_module_sgml("game_module", "sgml", "1.0.0", 100, "\u6a21\u7ec4\u641c\u7d22\u63a5\u53e3");

    private String model;
    private String action;
    private String desc;
    private String version;
    private int AppCode;

    /**
     * The arguments come in the order model, action, version, app code, description, which differs
     * from the field order above.
     */
    ServiceInterface(String model, String action, String version, int AppCode, String desc) {
        this.model = model;
        this.action = action;
        this.desc = desc;
        this.version = version;
        this.AppCode = AppCode;
    }

    public String getModel() {
        return model;
    }

    public String getAction() {
        return action;
    }
    public String getVersion() {return version;}

    public int getAppCode() {
        return AppCode;
    }
}
