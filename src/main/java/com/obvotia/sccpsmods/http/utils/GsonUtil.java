/*
 * Static helpers that turn JSON text into a map of chosen fields or into objects of a given Type.
 * Parse failures are logged and swallowed instead of thrown.
 */
package com.obvotia.sccpsmods.http.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvotia.sccpsmods.utils.DevLog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GsonUtil {

    private GsonUtil() {
    }

    /**
     * 从json中一些数据
     *
     * @param json
     * @param fieldKey 指定的查找字段
     * @return
     */
    public static  Map<String, String> getJsonListFromKeys(String json, String[] fieldKey) {
        // Only top-level keys that exist are copied, and each value is stringified and trimmed.
        // Nested objects therefore arrive as JSON text and a JSON null as the text null. Invalid
        // JSON yields an empty map.
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            for (String key : fieldKey) {
                if (jsonObject.has(key)) {
                    map.put(key, jsonObject.get(key).toString().trim());
                }
            }
        } catch (Exception e) {
            DevLog.e("", "解析失败：" + e.getMessage());
        }
        return map;
    }


    /**
     * 将json数据转化为实体bean类
     *
     * @param json
     * @param baseType typeToken
     * @return 集合为空 数据结构有问题 返回空，否则返回数据
     */
    public static <T> T getObjectOrListFromGson(String json, Type baseType) {
        // Returns null for empty input or any parse failure. The cast to T is unchecked, so a
        // wrong Type fails only where the result is used.
        T t = null;
        Gson gson = new Gson();
        try {
            if (!TextUtils.isEmpty(json)) {
                t = gson.fromJson(json, baseType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DevLog.logE("Exception", "解析失败" + e.getMessage());
        }
        return t;
    }

}
