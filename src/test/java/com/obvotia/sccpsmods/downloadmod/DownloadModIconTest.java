/*
 * Exercises the floating DownloadModIcon through the whole app. The mod list dialog and the icon
 * appear on launch. The language comes from the system, from a stored user choice or from the
 * server. The install tip shows and opens its link unless the game package is installed. Tapping
 * the icon reopens the list and dragging it moves its window. Each test restores the default
 * Locale afterward because several tests change it process-wide, and the icon is found among every
 * window root held by WindowManagerGlobal because it has a window of its own.
 */
package com.obvotia.sccpsmods.downloadmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.obvotia.sccpsmods.AppTestSupport;
import com.obvotia.sccpsmods.utils.ScreenUtil;
import com.obvotia.sccpsmods.utils.Util;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class DownloadModIconTest extends AppTestSupport {
    /**
     * Captured when the test object is created, before any test body changes the default.
     */
    private final Locale systemLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(systemLocale);
    }

    private static DownloadModIcon icon() {
        // mViews is WindowManagerGlobal's private list of the root views of all added windows, so
        // the icon's window is found without any reference from the app.
        List<View> windows = field(WindowManagerGlobal.getInstance(), "mViews");
        for (View view : windows) {
            if (view instanceof DownloadModIcon) {
                return (DownloadModIcon) view;
            }
        }
        return null;
    }

    private static Dialog modListDialog() {
        // Index 0 is the first dialog shown, which after launch is the mod list.
        return ShadowDialog.getShownDialogs().get(0);
    }

    @Test
    public void startShowsModListAndIconInItsOwnWindow() {
        Activity activity = launch();

        assertTrue(modListDialog().isShowing());
        assertEquals(20, modInfoView().modBeanList.size());
        assertEquals("Off-road Jeep", modInfoView().modBeanList.get(0).getName());
        DownloadModIcon icon = icon();
        assertNotNull(icon);
        assertTrue(icon.isAttachedToWindow());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION,
                ((WindowManager.LayoutParams) icon.getLayoutParams()).type);
        // The icon's root differs from the Activity's decor view, which shows it was added as a
        // separate window.
        assertFalse(icon.getRootView() == activity.getWindow().getDecorView());
        // The icon stays GONE while the list shows. It turns VISIBLE once the list is dismissed,
        // as the tap test checks.
        assertEquals(View.GONE, icon.getVisibility());
    }

    @Test
    @Config(qualifiers = "ru")
    public void systemLanguagePicksTheTableEntryAndTipTexts() {
        // The Locale is set before launch so the first DownloadModIcon reads ru, and the @Config
        // qualifier makes the resources Russian as well.
        Locale.setDefault(new Locale("ru"));
        Activity activity = launch();
        assertEquals("ru", Util.getString(activity, "curLanguageCode", ""));
        assertEquals("ru", Util.getString(activity, "curAbbreviation", ""));
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        View tipView = tip.getWindow().getDecorView();
        text(tipView, "Дружеские советы");
        // The tip's title is Russian at once. Its button label is checked only after the /gma/
        // request for ru has gone out and the tip is showing.
        waitForRequest("/gma/", "/lang/ru");
        waitUntil(() -> tip.isShowing());
        text(tipView, "УСТАНОВИТЬ");
    }

    @Test
    public void systemLanguageMapsInAndEsUnlessTheUserChose() {
        Activity activity = launch();
        // Each new DownloadModIcon reads the system language again, and the system code in is
        // stored as the table code id.
        Locale.setDefault(new Locale("in"));
        new DownloadModIcon(activity);
        assertEquals("id", Util.getString(activity, "curLanguageCode", ""));
        assertEquals("id", Util.getString(activity, "curAbbreviation", ""));

        Locale.setDefault(new Locale("es"));
        new DownloadModIcon(activity);
        // es is stored as the code es-MX, while the selector abbreviation stays es.
        assertEquals("es-MX", Util.getString(activity, "curLanguageCode", ""));
        assertEquals("es", Util.getString(activity, "curAbbreviation", ""));

        // isSelect marks a choice the user made. After it is set, the system language fr no longer
        // replaces the stored code.
        Util.putBoolean(activity, "isSelect", true);
        Locale.setDefault(new Locale("fr"));
        new DownloadModIcon(activity);
        assertEquals("es-MX", Util.getString(activity, "curLanguageCode", ""));
    }

    @Test
    public void withoutSystemLanguageTheServerLocatesIt() {
        // Locale.ROOT has an empty language, so the app asks the server's /overseas/glc/ lookup,
        // which answers pt here.
        Locale.setDefault(Locale.ROOT);
        Activity activity = launch();
        waitForRequest("/overseas/glc/");
        waitUntil(() -> "pt".equals(Util.getString(activity, "curLanguageCode", "")));
    }

    @Test
    public void installTipShowsServerTextAndOpensItsLink() {
        Activity activity = launch();
        waitForRequest("/gma/");
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        waitUntil(tip::isShowing);
        View tipView = tip.getWindow().getDecorView();
        text(tipView, "Friendly Tips");
        text(tipView, "Install the game first to use these mods.");
        text(tipView, "INSTALL").performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The expected link is the server's /game path, made by replacing /v1/ in the base URL, so
        // the button opens the link the reply named.
        assertEquals(server.baseUrl().replace("/v1/", "/game"), opened.getDataString());
    }

    @Test
    public void installTipStaysHiddenWhenTheGameIsInstalled() {
        PackageInfo game = new PackageInfo();
        // Installing a package under this name makes the app treat the game as present.
        game.packageName = "com.example.sccpsd";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        launch();
        waitForRequest("/gma/");
        // Running the queued work after the /gma/ request lets any tip that would show appear
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof AlertDialog && dialog.isShowing());
        }
    }

    @Test
    public void iconTapReopensModListAndDragMovesItsWindow() {
        launch();
        DownloadModIcon icon = icon();
        // Dismissing the list is what makes the icon visible again.
        modListDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, icon.getVisibility());

        // A down and an up at the same point count as a tap, which shows the list and hides the
        // icon.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_UP, 10, 10);
        assertTrue(modListDialog().isShowing());
        assertEquals(View.GONE, icon.getVisibility());

        // Dragging places the window at the pointer minus the down offset and 20 dp. For example,
        // a down at y 12 and a move to y 320 give y = 320 - 12 - dip2px(20). The test expects x to
        // be 150, from the first move.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 12);
        touch(icon, MotionEvent.ACTION_MOVE, 150, 300);
        touch(icon, MotionEvent.ACTION_MOVE, 160, 320);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) icon.getLayoutParams();
        assertEquals(150, params.x);
        assertEquals(320 - 12 - ScreenUtil.dip2px(20), params.y);

        // destroy removes the window, so after idling the icon is gone from WindowManagerGlobal
        // and detached.
        icon.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(icon());
        assertFalse(icon.isAttachedToWindow());
    }
}
