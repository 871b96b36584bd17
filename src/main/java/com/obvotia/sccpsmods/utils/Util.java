/*
 * Static helpers used across the app: string and boolean settings kept in one private preferences
 * file, the system language, images and flag names read from assets, short toasts and showing the
 * keyboard. Each settings call looks the file up again by its fixed name, so every caller reads
 * and writes the same store.
 */
package com.obvotia.sccpsmods.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class Util {
    private static final String PREFS_NAME = "sccpsmods";

    private Util() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, yet a getString right after it already sees the
        // new value in memory.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The system language code, such as "ru" or "in"; empty when the system has none.
     */
    public static String getSystemLocale(Context context) {
        // Reads the process-wide default Locale, which Locale.setDefault changes; for Locale.ROOT
        // the language is empty.
        return Locale.getDefault().getLanguage();
    }

    /**
     * Decodes an image from the app's assets; null when it is missing or does not decode.
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName)) {
            // decodeStream gives null for bytes it cannot decode, and try-with-resources closes
            // the stream in every case.
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The asset name of a language code's flag; codes without a flag get the English one.
     */
    public static String getCountryIcon(Context context, String languageCode) {
        // For example, code ru looks for icon_mod_country_ru.png. Opening the asset only tests
        // that it exists, and a failed open falls back to the English flag.
        String fileName = "icon_mod_country_" + languageCode + ".png";
        try (InputStream is = context.getAssets().open(fileName)) {
            return fileName;
        } catch (IOException e) {
            return "icon_mod_country_en.png";
        }
    }

    public static void toastText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showSoftInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as a request the user did not make explicitly, so
        // the system may decline to show it.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
