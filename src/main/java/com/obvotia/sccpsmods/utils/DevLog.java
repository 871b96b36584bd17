/*
 * Wraps android.util.Log so that nothing is printed unless Constant.isTest is true; logE also
 * splits long messages across several log calls.
 */
package com.obvotia.sccpsmods.utils;

import android.util.Log;

import com.obvotia.sccpsmods.http.Constant;

//当程序处于开发期间时是可以输出Log日志的，所以用Log.d("msg");这样的方式是比较好的，当程序上线后，
//我们要尽量少输出Log，所以应该有一个统一的开关来控制每个Log日志的打印，以达到是否打印Log的目的
public class DevLog {
    private  DevLog(){

    }
    public static void e(String tag, String msg) {
        if (Constant.isTest) {
            // Appending an empty string turns a null message into the text "null" rather than
            // handing null to Log.
            Log.e(tag, msg + "");
        }
    }

    public static void d(String tag, String msg) {
        if (Constant.isTest) {
            Log.d(tag, msg + "");
        }
    }

    public static void w(String tag, String msg) {
        if (Constant.isTest) {
            Log.w(tag, msg + "");
        }
    }

    public static void i(String tag, String msg) {
        if (Constant.isTest) {
            Log.i(tag, msg + "");
        }
    }

    public static void logE(String TAG, String message) {
        if (Constant.isTest) {
            int strLength = message.length();//总长度
            int maxLength = 2000;//允许显示的最大长度
            // The condition amounts to strLength > 2000: a 4500-character message goes out as
            // 2000, 2000 and then the last 500, while exactly 2000 characters take the single call
            // below.
            if (strLength >= maxLength && strLength != maxLength) {
                while (message.length() > maxLength) {
                    String logContent = message.substring(0, maxLength);
                    message = message.substring(maxLength);
                    Log.e(TAG, logContent);
                }
                Log.e(TAG, message);//打印剩余日志
            } else {
                Log.e(TAG, message);//正常打印
            }
        }
    }

    public static void printStackTrace(Exception e) {
        if (Constant.isTest) {
            if (e != null) {
                // The empty message leaves the log line to the throwable, whose stack trace Log
                // appends.
                Log.e("SA.Exception",  "", e);
            }
        }

    }
}
