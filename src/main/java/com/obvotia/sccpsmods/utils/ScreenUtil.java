/*
 * Static helpers for screen size, density unit conversion and layout scaling. Most read
 * Resources.getSystem() display metrics instead of a Context, so they use the system display
 * values. The getPixelWith methods scale a design size, measured against a 720, 750 or 1080 pixel
 * baseline, to the device's shorter screen side.
 */
package com.obvotia.sccpsmods.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;

public class ScreenUtil {

    public static boolean checkDeviceHasNavigationBar(Context activity) {
        boolean hasNavigationBar = false;
        Resources rs = activity.getResources();
        // Starts from the framework bool config_showNavigationBar. The qemu.hw.mainkeys system
        // property, read through reflection on SystemProperties, overrides it: "1" means no bar,
        // "0" forces a bar, and any other value keeps the config result. A reflection failure is
        // logged and the config value is kept.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavigationBar;
    }

    public static boolean isPortrait() {
        Resources mResources = Resources.getSystem();
        // A square screen counts as not portrait.
        return (mResources.getDisplayMetrics().widthPixels < mResources.getDisplayMetrics().heightPixels);
    }

    public static int dip2px(float dipValue) {
        Resources mResources = Resources.getSystem();
        // The converted value is truncated rather than rounded: 3dp at density 1.5 gives 4.5,
        // which becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, mResources.getDisplayMetrics());
    }

    public static int px2dip(float pxValue) {
        Resources mResources = Resources.getSystem();
        float scale = mResources.getDisplayMetrics().density;
        // Adding 0.5 rounds positive results to the nearest integer: 100px at density 3 gives
        // 33.33, which becomes 33, and 101px gives 33.67, which becomes 34.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2sp(float pxValue) {
        Resources mResources = Resources.getSystem();
        float fontScale = mResources.getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int sp2px(float spValue) {
        Resources mResources = Resources.getSystem();
        float fontScale = mResources.getDisplayMetrics().scaledDensity;
        // Uses scaledDensity, so the user's font scale affects the result.
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int screenWidth() {
        Resources mResources = Resources.getSystem();
        return mResources.getDisplayMetrics().widthPixels;
    }

    public static int screenHeight() {
        Resources mResources = Resources.getSystem();
        return mResources.getDisplayMetrics().heightPixels;
    }

    /**
     * Each axis difference is truncated before the hypotenuse is computed, so (0,0) to (3.9,4.9)
     * becomes 3 and 4, giving 5.
     */
    public static int distance(PointF u, PointF v) {
        int x = (int) Math.abs(u.x - v.x);
        int y = (int) Math.abs(u.y - v.y);
        return (int) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    public static int getScaledTouchSlop(Context context) {
        return ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The result is size/720 times the shorter side; for example, 100 on a 1080-wide portrait
     * screen gives 150. A nonzero size that would yield 0 or less, including any negative size, is
     * clamped to 1.
     */
    public static int getPixelWith720(Context context, int size)
    {
        if (size == 0) {
            return 0;
        }
        Resources mResources = Resources.getSystem();
        int mScreenWidth = mResources.getDisplayMetrics().widthPixels;
        int mScreenHeight = mResources.getDisplayMetrics().heightPixels;

        int screen = mScreenWidth < mScreenHeight ? mScreenWidth : mScreenHeight;
        float value = size / 720.f;
        int result = (int) (value * screen);
        if (result <=0) {
            result = 1;
        }
        return result;
    }

    /**
     * Same scaling against 750: size 75 with a 1440 shorter side gives 144.
     */
    public static int getPixelWith750(int size)
    {
        if (size == 0) {
            return 0;
        }
        Resources mResources = Resources.getSystem();
        int mScreenWidth = mResources.getDisplayMetrics().widthPixels;
        int mScreenHeight = mResources.getDisplayMetrics().heightPixels;

        int screen = mScreenWidth < mScreenHeight ? mScreenWidth : mScreenHeight;
        float value = size / 750.f;
        int result = (int) (value * screen);
        if (result <=0) {
            result = 1;
        }
        return result;
    }

    /**
     * Same scaling against 1080: size 1 with a 720 shorter side gives 0.67, which truncates to 0
     * and is then clamped to 1.
     */
    public static int getPixelWith1080(int size) {
        if (size == 0) {
            return 0;
        }
        Resources mResources = Resources.getSystem();
        int mScreenWidth = mResources.getDisplayMetrics().widthPixels;
        int mScreenHeight = mResources.getDisplayMetrics().heightPixels;

        int screen = mScreenWidth < mScreenHeight ? mScreenWidth : mScreenHeight;
        float value = size / 1080.f;
        int result = (int) (value * screen);
        if (result <=0) {
            result = 1;
        }
        return result;
    }
}
