/*
 * Base class for the app tests under Robolectric. Before each test it starts a ModServer on a free
 * port and points Constant.BASE_URL at it, and after each test it stops the server. Helpers launch
 * MainActivity, pump the main looper until a condition holds, wait for requests the server has
 * recorded, send touches, and search dialog windows and view trees for the mod list and its texts.
 * Private fields of app views are read by name through reflection, so renaming such a field breaks
 * every test that names it.
 */
package com.obvotia.sccpsmods;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obvotia.sccpsmods.downloadmod.MainActivity;
import com.obvotia.sccpsmods.downloadmod.ModInfoView;
import com.obvotia.sccpsmods.http.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import modserver.ModServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the stand-in mod server for each test and launches the app as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected ModServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. The real base URL is then written to
        // Constant.BASE_URL before the test launches the app.
        server = ModServer.start(0);
        Constant.BASE_URL = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Launches the launcher Activity and waits until the mod list shows its first page.
     */
    protected Activity launch() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The mod list lives in a shown Dialog, not in the Activity's view tree, so the wait goes
        // through the dialogs. A ListView with children means the first page arrived and was laid
        // out.
        waitUntil(() -> modInfoView() != null && modListView().getChildCount() > 0);
        return activity;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline uses wall-clock time because background work such as HTTP calls goes on
        // while this thread sleeps. Only idling the main looper lets the results they post run.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs everything queued on the main thread, so a condition that is
            // already true after those tasks returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop.
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrows as an error so an interrupted wait fails the test instead of looping
                // on.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the server has received a request whose path holds all the parts.
     */
    protected void waitForRequest(String... parts) {
        // For example, parts /gma/ and /lang/ru match a recorded path only if it holds both, in
        // any order.
        waitUntil(() -> server.requests().stream().anyMatch(path -> {
            for (String part : parts) {
                if (!path.contains(part)) {
                    return false;
                }
            }
            return true;
        }));
    }

    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Builds an event at (x, y) with no meta state. The event is dispatched synchronously, and
        // recycle returns it to the pool afterward.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    protected static ModInfoView modInfoView() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Searches each shown dialog's decor view and returns the first ModInfoView found, or
            // null while no dialog holds one.
            List<ModInfoView> views = views(dialog.getWindow().getDecorView(), ModInfoView.class);
            if (!views.isEmpty()) {
                return views.get(0);
            }
        }
        return null;
    }

    protected static ListView modListView() {
        // The owner must already exist, which is why launch checks modInfoView before calling
        // this.
        return field(modInfoView(), "modListView");
    }

    protected static <T> T field(Object owner, String name) {
        return ReflectionHelpers.getField(owner, name);
    }

    /**
     * The texts of the text views under a view, in the order they were added.
     */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views(root, TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /**
     * The first text view under root that shows exactly this text.
     */
    protected static TextView text(View root, String text) {
        for (TextView view : views(root, TextView.class)) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        // The message lists every text under root, so a failed lookup shows what was actually
        // there.
        throw new AssertionError("no text " + text + " in " + texts(root));
    }

    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The search is depth-first, with the parent before its children, which fixes the order
        // texts returns.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
