/*
 * Builds signed request parameter maps and parameter digests from "key=value" pairs. getParamsMap
 * copies the non-empty parameters and adds a "sign" entry from the private getSign. That getSign
 * merges most headers with the parameters, sorts the pairs through compare, appends one of two
 * secrets chosen by PhoneParamsUtil.APP_CODE and passes the text to MD5Tools.MD5. The public
 * getSign(String) applies the same secret choice to a ready string, while createDB_Key and
 * getParamsSign derive digests from parameters alone.
 */
package com.obvotia.sccpsmods.http.utils;

import android.text.TextUtils;

import com.obvotia.sccpsmods.utils.DevLog;
import com.obvotia.sccpsmods.utils.MD5Tools;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParamUtil {
    private static final String App_Secret = "YOUR_APP_SECRET";
    private static final String App_Secret1 = "YOUR_APP_SECRET";
    private static final String SIGN = "sign";

    private ParamUtil() {
    }

    /**
     * Values are stored as strings in reverse key order; a null value becomes the text "null"
     * through String.valueOf, which is not empty, so it is kept.
     */
    public static Map<String, String> getParamsMap(Map<String, Object> maps, Map<String, String> headers) {
        Map<String, String> treeMap = null;
        try {
            treeMap = new LinkedHashMap<>();
            Object[] keyarray = maps.keySet().toArray();
            // The reverse sort needs mutually comparable keys; if anything throws, the catch
            // rebuilds the map in the source map's own iteration order.
            Arrays.sort(keyarray, Collections.reverseOrder());
            // 遍历所有参数
            for (int j = 0; j < keyarray.length; j++) {
                if (TextUtils.isEmpty(String.valueOf(maps.get(keyarray[j])))) {
                    continue;
                }
                treeMap.put(String.valueOf(keyarray[j]), String.valueOf(maps.get(keyarray[j])));
            }
        } catch (Exception e) {
            e.printStackTrace();
            treeMap = new LinkedHashMap<>();
            for (String key : maps.keySet()) {
                String str = String.valueOf(maps.get(key));
                if (!TextUtils.isEmpty(str)) {
                    treeMap.put(key, str);
                }
            }
        }

        // Put last so "sign" ends the LinkedHashMap; if maps already holds a "sign" key, its value
        // is replaced but it keeps its earlier position.
        treeMap.put(SIGN, getSign(maps, headers));
        return treeMap;
    }

    private static String getSign(Map<String, Object> maps, Map<String, String> headers) {
        List<String> objlist = new ArrayList<>();//用来存储参数的名字和值
        Map<String, Object> data = new HashMap<>();//用来存储参数的名字和值
        // 部分请求头不参与签名
        for (String key : headers.keySet()) {
            // These five header names are left out of the signature, and every other header is
            // signed.
            if ("vers-code".equals(key) || "agent-code".equals(key) || "wwwid".equals(key) || "token".equals(key) || "system-version".equals(key)) {
                continue;
            }
            data.put(key, headers.get(key));
        }
        // Added after the headers, so a parameter with the same name as a header overrides the
        // header value in the signature.
        data.putAll(maps);
        for (String key : data.keySet()) {
            String str = String.valueOf(data.get(key));
            if (!TextUtils.isEmpty(str)) {
                if ("key_word".equals(key)) {
                    try{
                        // Decoded before signing so the signature covers the plain text; a
                        // decoding failure keeps the raw value.
                        str = URLDecoder.decode(str, "UTF-8");
                    }catch(Exception e){

                    }
                }
                objlist.add(key + "=" + str);
            }
        }
        String srt = "";
        // Example: parameters {b=2, a=1} with no signed headers give "a=1&b=2" followed by the
        // secret, which then goes through MD5Tools.MD5.
        if (PhoneParamsUtil.APP_CODE < 399) {
            srt = compare(objlist) + App_Secret1;
        } else {
            srt = compare(objlist) + App_Secret;
        }
        // Logs only the joined pairs, without the secret; compare sorts the already sorted list
        // again, so the text is the same.
        DevLog.e("sign", "" + compare(objlist));
        return MD5Tools.MD5(srt);
    }

    /**
     * TCallback uses this to rebuild the expected value from the response's data text followed by
     * its public_response text.
     */
    public static String getSign(String srt) {
        if (PhoneParamsUtil.APP_CODE < 399) {
            srt += App_Secret1;
        } else {
            srt += App_Secret;
        }
        return MD5Tools.MD5(srt);
    }

    /**
     * Sorts the caller's list in place in natural String order and joins it with "&", with no
     * trailing separator; an empty list gives "".
     */
    private static String compare(List<String> list) {
        Collections.sort(list);//排序
        Iterator<String> iterator = list.iterator();
        StringBuffer sb = new StringBuffer();
        while (iterator.hasNext()) {
            sb.append(iterator.next());
            if (iterator.hasNext()) {
                sb.append("&");
            }
        }
        return sb.toString();
    }

    /**
     * The model and action pairs are sorted together with the parameters, so model "domain" and
     * action "look" with no parameters give the digest of "action=look&model=domain"; null maps is
     * allowed.
     */
    public static String createDB_Key(ServiceInterface instance, Map<String, Object> maps) {
        List<String> objlist = new ArrayList<>();//用来存储参数的名字和值
        objlist.add("model=" + instance.getModel());
        objlist.add("action=" + instance.getAction());
        if (maps != null) {
            for (String key : maps.keySet()) {
                String str = String.valueOf(maps.get(key));
                if (!TextUtils.isEmpty(str))
                    objlist.add(key + "=" + str);
            }
        }
        return MD5Tools.MD5(compare(objlist));
    }

    /**
     * Unlike compare, the pairs are neither sorted nor separated, so {a=1, b=2} gives "a=1b=2" in
     * the map's iteration order; null maps gives the digest of an empty string.
     */
    public static String getParamsSign(Map<String, Object> maps) {
        StringBuilder sb = new StringBuilder();
        if (maps != null) {
            for (String key : maps.keySet()) {
                String str = String.valueOf(maps.get(key));
                if (!TextUtils.isEmpty(str))
                    sb.append(key + "=" + str);
            }
        }
        return MD5Tools.MD5(sb.toString());
    }
}
