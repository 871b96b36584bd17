/*
 * Central constants for the HTTP layer: short language codes, a JSON catalogue describing each
 * supported language, and the base URLs that OkhttpRequestUtil puts in front of every model/action
 * path. The URL fields are plain mutable statics, so requests use whatever value BASE_URL holds at
 * call time.
 */
package com.obvotia.sccpsmods.http;

public class Constant {

    //模拟手机各种语言
    public static final String LANGUAGE_VIETNAM = "vi";                     //越南
    public static final String LANGUAGE_TURKEY = "tr";                      //土耳其
    public static final String LANGUAGE_ARABIA = "ar";                      //阿拉伯
    public static final String LANGUAGE_RUSSIA = "ru";                      //俄罗斯
    public static final String LANGUAGE_INDONESIA = "in";                   //印度尼西亚
    public static final String LANGUAGE_INDIA = "hi";                       //印度
    public static final String LANGUAGE_BRAZIL = "pt";                      //巴西
    public static final String LANGUAGE_MEXICO = "es";                      //墨西哥
    public static final String LANGUAGE_THAILAND = "th";                    //泰国
    public static final String LANGUAGE_FRANCE = "fr";                      //法国
    public static final String LANGUAGE_CHINA = "zh";                       //中国
    public static final String LANGUAGE_ENGLISH = "en";                     //美国和其他默认

    public static final String LANGUAGE_INFO = "language_info";
    //所有语言
    public static final String LANGUAGE_LIST = "[{\"country\":\"\u5370\u5ea6\u5c3c\u897f\u4e9a\",\"lang\":\"Indonesia\",\"abbreviation\":\"id\",\"hreflang\":\"id\",\"code\":\"id\"},{\"country\":\"\u6cf0\u56fd\",\"lang\":\"\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22\",\"abbreviation\":\"th\",\"hreflang\":\"th-TH\",\"code\":\"th\"},{\"country\":\"\u7f8e\u56fd\",\"lang\":\"English\",\"abbreviation\":\"en\",\"hreflang\":\"en\",\"code\":\"en\"},{\"country\":\"\u5df4\u897f\",\"lang\":\"Portugu\u00eas\",\"abbreviation\":\"pt\",\"hreflang\":\"pt\",\"code\":\"pt\"},{\"country\":\"\u4fc4\u7f57\u65af\",\"lang\":\"P\u0443\u0441\u0441\u043a\u0438\u0439\",\"abbreviation\":\"ru\",\"hreflang\":\"ru-RU\",\"code\":\"ru\"},{\"country\":\"\u8d8a\u5357\",\"lang\":\"Ti\u1ebfng Vi\u1ec7t\",\"abbreviation\":\"vn\",\"hreflang\":\"vi-VN\",\"code\":\"vi\"},{\"country\":\"\u58a8\u897f\u54e5\",\"lang\":\"Espa\u00f1ol\",\"abbreviation\":\"es\",\"hreflang\":\"es\",\"code\":\"es-MX\"},{\"country\":\"\u5370\u5ea6\",\"lang\":\"\u0939\u093f\u0928\u094d\u0926\u0940\",\"abbreviation\":\"in\",\"hreflang\":\"hi\",\"code\":\"hi\"},{\"country\":\"\u4e2d\u56fd\",\"lang\":\"\u4e2d\u6587\",\"abbreviation\":\"cn\",\"hreflang\":\"zh-CN\",\"code\":\"zh\"},{\"country\":\"\u571f\u8033\u5176\",\"lang\":\"T\u00fcrkiye\",\"abbreviation\":\"tr\",\"hreflang\":\"tr\",\"code\":\"tr\"},{\"country\":\"\u6cd5\u56fd\",\"lang\":\"Fran\u00e7ais\",\"abbreviation\":\"fr\",\"hreflang\":\"fr-FR\",\"code\":\"fr\"},{\"country\":\"\u6c99\u7279\u963f\u62c9\u4f2f\",\"lang\":\"\u0627\u064e\u0644\u0652\u0639\u064e\u0631\u064e\u0628\u0650\u064a\u064e\u0651\u0629\u064f\",\"abbreviation\":\"ar\",\"hreflang\":\"ar\",\"code\":\"ar\"}]";

    /**
     * isTest and the two named URLs are only data here. BASE_URL starts out equal to
     * NORMAL_BASE_URL and is the value request URLs are built from, so switching environments
     * means reassigning BASE_URL. It must keep its trailing slash because the model name is
     * appended to it directly.
     */
    public static boolean isTest = true;
    public static String TEST_BASE_URL = "http://m.gateway.dev.example/v1/";
    public static String NORMAL_BASE_URL = "http://m.gateway.example/v1/";
    public static String BASE_URL = "http://m.gateway.example/v1/";

}
