/*
 * Stands in for androidx.core.app.ActivityCompat, which no reachable registry serves: the two
 * permission calls this app makes, handed on to the platform's own.
 */
package androidx.core.app;

import android.app.Activity;
import android.content.Context;

public class ActivityCompat {

    private ActivityCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // No check for null or empty permissions here, unlike androidx, which throws.
        activity.requestPermissions(permissions, requestCode);
    }
}
