/*
 * Holds mutable static device and app values and allows no instances; APP_CODE starts at 100, and
 * ParamUtil and TCallback compare it with 399 to choose the signing secret and to decide whether
 * response signatures are checked.
 */
package com.obvotia.sccpsmods.http.utils;

public class PhoneParamsUtil {
    static int[] permissions = new int[0];
    //友盟key
    public static String UM_APPKEY;
    //手机参数
    public static int APP_CODE = 100;
    public static String APP_CODENAME;
    public static String MAC;
    public static String PHONE_BRAND;
    public static String PHONE_MANUFACTURER;
    public static String PHONE_MODEL;
    public static String PHONE_RELEASE;
    public static String PHONE_IMEI;
    public static String APP_CHANNEL = "module";
    public static boolean hasSimCard = false;//判断是否有sim卡
    private PhoneParamsUtil() {

    }
}
