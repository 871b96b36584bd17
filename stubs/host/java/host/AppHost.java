/*
 * Stands in for the Android device that starts the app: under Robolectric it starts the stand-in
 * mod server, points Constant.BASE_URL at it, launches the manifest's launcher Activity, runs the
 * main looper until the first page of mods has arrived, then prints the texts of every dialog on
 * screen, in screen order, and draws the mod list dialog to target/modlist.png.
 * Run by the README's start command: mvn test -Dtest=AppHost
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvotia.sccpsmods.http.Constant;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import modserver.ModServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        ModServer server = ModServer.start(Integer.getInteger("modserver.port", 0));
        try {
            Constant.BASE_URL = server.baseUrl();
            Context app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Robolectric.buildActivity(launcher, launch).setup();

            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end && !firstPageShown()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();

            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (Dialog dialog : dialogs) {
                if (dialog.isShowing()) {
                    System.out.println("=== dialog " + dialog.getClass().getSimpleName());
                    for (String text : screenTexts(dialog.getWindow().getDecorView())) {
                        System.out.println(text);
                    }
                }
            }
            if (!dialogs.isEmpty()) {
                View modList = dialogs.get(0).getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(modList.getWidth(), modList.getHeight(), Bitmap.Config.ARGB_8888);
                modList.draw(new Canvas(bitmap));
                try (OutputStream out = new FileOutputStream("target/modlist.png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("=== drawn to target/modlist.png");
            }
        } finally {
            server.stop();
        }
    }

    private static boolean firstPageShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            List<View> views = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), views);
            for (View view : views) {
                if (view instanceof ListView && ((ListView) view).getCount() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The texts of the shown text views, top to bottom by their middles and left to right; an
     * empty box shows its hint in brackets.
     */
    private static List<String> screenTexts(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        views.removeIf(view -> !(view instanceof TextView));
        views.sort(Comparator.comparingInt((View view) -> location(view)[1] + view.getHeight() / 2)
                .thenComparingInt(view -> location(view)[0]));
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            TextView textView = (TextView) view;
            if (textView.getText().length() > 0) {
                texts.add(textView.getText().toString());
            } else if (textView instanceof EditText && textView.getHint() != null) {
                texts.add("[" + textView.getHint() + "]");
            }
        }
        return texts;
    }

    private static int[] location(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        return xy;
    }

    private static void collect(View view, List<View> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        into.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), into);
            }
        }
    }
}
