/*
 * Checks and requests storage access for a Context that must be an Activity. verifyPermissions
 * covers the runtime storage permissions, and verifyExternalStorageManager covers all-files access
 * on Android 11 and later. Each returns false right after launching a request, so the caller
 * learns the outcome in its permission or activity result callback by matching the two request
 * codes.
 */
package com.obvotia.sccpsmods.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

public class PermissionsUtil {
    /**
     * Request codes to match in onRequestPermissionsResult and onActivityResult respectively.
     */
    public int REQUEST_EXTERNAL_STORAGE = 10086;
    public int REQUEST_SETTINGS_ACTION = 10087;
    private final String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private static final String PACKAGE_7723_1 = "com.upgadata.up7723";
    private static final String PACKAGE_7723_2 = "com.upgadata.bzvirtual";
    private static final String PACKAGE_SHANWAN = "com.shanwan.virtual";
    private Context context;

    public PermissionsUtil(Context context) {
        this.context = context;
    }

    /**
     * Only the write permission is checked, but both read and write are requested; a context that
     * is not an Activity causes a ClassCastException.
     */
    public boolean verifyPermissions() {
        // 检查该权限是否已经获取
        int permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 如果没有授予该权限，就去提示用户请求
            ActivityCompat.requestPermissions((Activity) context, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);

            return false;
        }
        return true;
    }

    public boolean verifyExternalStorageManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Inside a detected virtual environment, the all-files check and its settings screen
            // are skipped.
            if (isVirtualEnvironment()) {
                return true;
            }
            if (!Environment.isExternalStorageManager()) {
                //没开启
                //对所有文件（管理）的读写权限获取
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                ((Activity) context).startActivityForResult(intent, REQUEST_SETTINGS_ACTION);

                return false;
            }
        }
        return true;
    }

    /**
     * Tests whether the app's files directory path contains any of the three package names, which
     * happens when the app runs inside one of those hosts. Any exception also returns true.
     */
    public boolean isVirtualEnvironment() {
        try {
            String s = context.getFilesDir().getAbsolutePath();
            return s.contains(PACKAGE_7723_1) || s.contains(PACKAGE_7723_2) ||
                    s.contains(PACKAGE_SHANWAN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
}
