/*
 * Drives the mod list view end to end against ModServer: the first page and header, notices,
 * paging on scroll, hot and new ordering, search, the language picker, download with permission,
 * unzipping and the count report, delete, screenshots, the tip link and the back key. Helpers read
 * ModInfoView's private fields by name and find list rows by adapter position. Mod files live
 * under sosomods in the public Downloads folder, in the subfolder each mod's file_url names, and
 * several tests place or check zips there directly.
 */
package com.obvotia.sccpsmods.downloadmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvotia.sccpsmods.AppTestSupport;
import com.obvotia.sccpsmods.utils.Util;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.lingala.zip4j.ZipFile;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ModInfoViewTest extends AppTestSupport {

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (ModInfoBean mod : modInfoView().modBeanList) {
            names.add(mod.getName());
        }
        return names;
    }

    private static View row(int position) {
        ListView list = modListView();
        // getChildAt counts from the first visible row, so the adapter position is shifted by
        // getFirstVisiblePosition. For example, position 3 with row 1 first on screen is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static View noticeRow(int position) {
        ListView notices = field(modInfoView(), "modTopListView");
        // Each notice row wraps its content in a ViewGroup, and the tests check the visibility of
        // that inner first child.
        return ((ViewGroup) notices.getChildAt(position)).getChildAt(0);
    }

    private static TextView modText(String name) {
        return field(modInfoView(), name);
    }

    private void search(String text) {
        EditText box = field(modInfoView(), "etSearch");
        box.setText(text);
        ImageView icon = field(modInfoView(), "ivSearch");
        // The search starts from the icon's click, not from the keyboard.
        icon.performClick();
    }

    private static File modFolder(String fileUrl) {
        // Matches the app's layout of Downloads/sosomods/<file_url>. An empty file_url gives the
        // sosomods folder itself.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "sosomods/" + fileUrl);
    }

    @Test
    public void firstPageShowsRowsAndModuleHeader() {
        launch();
        // The first request asks for page 1 ordered by all_downloads descending, which is the hot
        // order.
        assertTrue(server.requests().stream().anyMatch(path -> path.contains("/gml/")
                && path.contains("/page/1/") && path.contains("/order_column/all_downloads/order/desc/")));
        assertEquals("SCCPS MOD DOWNLOAD", modText("tvTitle").getText().toString());
        assertEquals("Tap here for the mod guide", modText("tvTip").getText().toString());
        assertEquals(View.VISIBLE, modText("tvTip").getVisibility());

        ModInfoBean first = modInfoView().modBeanList.get(0);
        // update_time is in seconds, so it is multiplied by 1000 and shown as month-day in the
        // default time zone.
        String date = new SimpleDateFormat("MM-dd").format(new Date(first.getUpdate_time() * 1000L));
        // A row's texts in tree order are date, button, size and name.
        assertEquals(Arrays.asList(date, "Download", "14.9MB", "Off-road Jeep"), texts(row(0)));
        assertEquals(View.VISIBLE, views(row(0), ImageView.class).get(0).getVisibility());
        assertEquals("Cargo Trailer", texts(row(2)).get(3));
        // Row 2's screenshot icon is INVISIBLE, so it keeps its space, unlike row 0's icon.
        assertEquals(View.INVISIBLE, views(row(2), ImageView.class).get(0).getVisibility());
    }

    @Test
    public void noticesShowHideOnIgnoreAndOpenTheirLinks() {
        Activity activity = launch();
        // Notice 0 shows its date, title and both buttons. Notice 1 comes hidden from the server
        // and is GONE.
        assertEquals(Arrays.asList("05-01", "New mods every week", "Ignore", "Open"), texts(noticeRow(0)));
        assertEquals(View.GONE, noticeRow(1).getVisibility());
        assertEquals(View.VISIBLE, noticeRow(2).getVisibility());

        text(noticeRow(2), "Join").performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().endsWith("/community"));

        // Ignore hides only this notice while the others stay, and waitUntil lets the row update.
        text(noticeRow(0), "Ignore").performClick();
        waitUntil(() -> noticeRow(0).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, noticeRow(2).getVisibility());
    }

    @Test
    public void scrollingToTheBottomLoadsTheNextPageWhileFullPagesCome() {
        launch();
        // A keyword typed but not searched for leaves the listing's next page as it is.
        ((EditText) field(modInfoView(), "etSearch")).setText("TRUCK");
        // Row 19 is the last of the first 20. Reaching it asks for page 2, which answers 5 rows
        // for 25 in all.
        modListView().setSelection(19);
        waitUntil(() -> modInfoView().modBeanList.size() == 25);
        waitForRequest("/gml/", "/page/2/");

        // After the short page, page stays 2: a paging that went on would ask for page 2 again.
        modListView().setSelection(24);
        // Waits at least 500 ms with the last row in view, so another request would have time to
        // arrive.
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> modListView().getLastVisiblePosition() == 24 && System.currentTimeMillis() > end);
        assertEquals(25, modInfoView().modBeanList.size());
        // Counting the page-2 paths catches a repeat request for that same page.
        assertEquals(1, server.requests().stream().filter(path -> path.contains("/page/2/")).count());
    }

    @Test
    public void hotAndNewTabsReorder() {
        launch();
        // The tabs react to ACTION_DOWN, so a touch with no up is enough.
        touch(modText("tvNew"), MotionEvent.ACTION_DOWN, 1, 1);
        waitForRequest("/gml/", "/order_column/create_time/");
        // The new order sorts by create_time, and its first mod here is Tuner Spoiler.
        waitUntil(() -> !names().isEmpty() && names().get(0).equals("Tuner Spoiler"));

        touch(modText("tvHot"), MotionEvent.ACTION_DOWN, 1, 1);
        waitUntil(() -> !names().isEmpty() && names().get(0).equals("Off-road Jeep"));

        // Switching back while the first tab's page is still on its way shows the last tab alone.
        touch(modText("tvNew"), MotionEvent.ACTION_DOWN, 1, 1);
        touch(modText("tvHot"), MotionEvent.ACTION_DOWN, 1, 1);
        long end = System.currentTimeMillis() + 500;
        // The 500 ms wait gives the earlier tab's page time to arrive. A list of exactly 20 shows
        // it was not appended to the hot rows.
        waitUntil(() -> names().size() >= 20 && System.currentTimeMillis() > end);
        assertEquals(20, names().size());
        assertEquals("Off-road Jeep", names().get(0));
    }

    @Test
    public void searchFindsByNamePromptsWhenEmptyAndReloadsWhenCleared() {
        launch();
        // Blank text counts as empty, so only the prompt toast appears.
        search("  ");
        assertEquals("Please enter what you want to search for~", ShadowToast.getTextOfLatestToast());

        search("TRUCK");
        // The keyword goes into the /sgml/ path exactly as typed.
        waitForRequest("/sgml/", "/key_word/TRUCK/");
        waitUntil(() -> names().size() == 3);
        assertTrue(names().containsAll(Arrays.asList("Desert Truck", "Tow Truck", "Garbage Truck")));

        // An empty keyword reloads the normal first page of 20.
        search("");
        waitUntil(() -> names().size() == 20);

        search("nothing like this");
        waitUntil(() -> modText("tvNoData").getVisibility() == View.VISIBLE);
        assertEquals("No data", modText("tvNoData").getText().toString());
        // When nothing matches, the list is hidden and the No data text shows in its place.
        assertEquals(View.GONE, modListView().getVisibility());
    }

    @Test
    public void languagePickerMarksCurrentAndRelabelsAndReloads() {
        Activity activity = launch();
        View countryView = field(modInfoView(), "countryView");
        countryView.performClick();
        GridView grid = field(modInfoView(), "countryGridView");
        // Waits for all 12 languages of the table.
        waitUntil(() -> grid.getChildCount() == 12);
        View english = grid.getChildAt(2);
        text(english, "English");
        // A cell's second ImageView is the current-language mark. It is shown on English, the
        // current language, and hidden on Russian at index 4.
        assertEquals(View.VISIBLE, views(english, ImageView.class).get(1).getVisibility());
        assertEquals(View.GONE, views(grid.getChildAt(4), ImageView.class).get(1).getVisibility());

        grid.getChildAt(4).performClick();
        // A pick stores the code and isSelect and relabels the tabs, hint and selector at once,
        // before any reply arrives.
        assertEquals("ru", Util.getString(activity, "curLanguageCode", ""));
        assertTrue(Util.getBoolean(activity, "isSelect", false));
        assertEquals("ГОРЯЧИЙ", modText("tvHot").getText().toString());
        assertEquals("НОВЫЙ", modText("tvNew").getText().toString());
        assertEquals("поиск", ((EditText) field(modInfoView(), "etSearch")).getHint().toString());
        assertEquals("RU", modText("tvCountry").getText().toString());
        // Russian has no notices, and the rows come all the same.
        waitForRequest("/gml/", "/lang/ru");
        waitUntil(() -> names().size() == 20);

        countryView.performClick();
        waitUntil(() -> grid.getChildCount() == 12);
        // Index 11 is Arabic, and its right-to-left text moves the search box gravity to the
        // right.
        grid.getChildAt(11).performClick();
        EditText arabicBox = field(modInfoView(), "etSearch");
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, arabicBox.getGravity());
    }

    @Test
    public void downloadAsksPermissionThenFetchesUnzipsAndReports() throws Exception {
        Activity activity = launch();
        ModInfoBean mod = modInfoView().modBeanList.get(0);
        // The server counts downloads per mod id, and this count is the baseline.
        int before = server.downloads(mod.getId());
        text(row(0), "Download").performClick();
        // The first click, made without the permission, asks for WRITE_EXTERNAL_STORAGE.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TextView button = text(row(0), "Download");
        button.performClick();
        // The label turns to Loading at once, and to Delete once the zip has been fetched and
        // unpacked.
        assertEquals("Loading", button.getText().toString());
        waitUntil(() -> "Delete".equals(button.getText().toString()));

        File folder = modFolder(mod.getFile_url());
        // The zip is saved as <id>.zip in the mod's folder and extracted beside it.
        assertTrue(new File(folder, mod.getId() + ".zip").isFile());
        assertTrue(new File(folder, "mod_b/parts/wheel.txt").isFile());
        // The count report reaches the server after unpacking, so it is awaited separately.
        waitUntil(() -> server.downloads(mod.getId()) == before + 1);

        // A download reports its own mod even when the list is emptied before its report runs.
        ModInfoBean second = modInfoView().modBeanList.get(1);
        int secondBefore = server.downloads(second.getId());
        text(row(1), "Download").performClick();
        File unpacked = new File(modFolder(second.getFile_url()), "readme_a.txt");
        // Waits here without waitUntil, which would run the main looper and so the queued report.
        for (int i = 0; i < 250 && !unpacked.isFile(); i++) {
            Thread.sleep(20);
        }
        // The extra pause lets the report be queued before the tab switch replaces the list.
        Thread.sleep(500);
        // Switching to New clears and reloads the list while the report is still pending.
        touch(modText("tvNew"), MotionEvent.ACTION_DOWN, 1, 1);
        waitUntil(() -> server.downloads(second.getId()) == secondBefore + 1);
    }

    @Test
    public void downloadRefusesZipWhoseEntriesEscapeTheFolder() throws Exception {
        Activity activity = launch();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The bean is built from JSON because ModInfoBean has no setters, and downsurl points at
        // the served escape.zip.
        ModInfoBean escaping = new com.google.gson.Gson().fromJson("{\"id\":9,\"file_url\":\"evil\",\"downsurl\":\""
                + server.baseUrl().replace("/v1/", "/files/escape.zip") + "\"}", ModInfoBean.class);
        TextView button = new TextView(activity);
        // Calls the download directly, with a detached TextView as the button and a callback that
        // does nothing.
        com.obvotia.sccpsmods.utils.NetUtil.downloadFile(activity, button, "evil", escaping, monitor -> { });
        File zip = new File(modFolder("evil"), "9.zip");
        // Waits until the zip is on disk and its request has been seen, then sleeps so unpacking
        // has time to finish.
        waitUntil(() -> zip.length() > 0 && server.requests().contains("/files/escape.zip"));
        Thread.sleep(300);
        // Neither the ordinary entry nor the one escaping through .. may be written, so the whole
        // zip is refused.
        assertFalse(new File(modFolder("evil"), "good.txt").exists());
        assertFalse(new File(modFolder(""), "escaped.txt").exists());
    }

    private File placeZip(String fileUrl, int id, String served) throws Exception {
        File folder = modFolder(fileUrl);
        folder.mkdirs();
        File zip = new File(folder, id + ".zip");
        try (InputStream in = getClass().getResourceAsStream("/modserver/files/" + served)) {
            // Files.copy without REPLACE throws if the target already exists.
            Files.copy(in, zip.toPath());
        }
        return zip;
    }

    @Test
    public void deleteRemovesZipAndUnpackedFilesButNothingOutsideTheFolder() throws Exception {
        File zip = placeZip("mod_114", 114, "mod_a.zip");
        File folder = zip.getParentFile();
        // Unpacks the zip here so that delete has both the zip and its contents to remove.
        new ZipFile(zip).extractAll(folder.getPath());
        assertTrue(new File(folder, "mod_a/vehicle.txt").isFile());
        // The entry ../escaped.txt of this zip names a place outside mod_113 that holds another file.
        File escaping = placeZip("mod_113", 113, "escape.zip");
        File outside = modFolder("escaped.txt");
        Files.write(outside.toPath(), "other".getBytes());

        launch();
        assertEquals("Off-road Jeep", texts(row(0)).get(3));
        // Delete works at once: the row's button reads Download again, and the zip and its
        // unpacked files are gone.
        text(row(0), "Delete").performClick();
        text(row(0), "Download");
        assertFalse(zip.exists());
        assertFalse(new File(folder, "mod_a").exists());
        assertFalse(new File(folder, "readme_a.txt").exists());

        text(row(1), "Delete").performClick();
        text(row(1), "Download");
        assertFalse(escaping.exists());
        // Deleting the escaping zip removes the zip itself but leaves the file outside the folder
        // in place.
        assertTrue(outside.isFile());
    }

    @Test
    public void screenshotIconOpensImagesTitledWithTheModAndBackCloses() {
        launch();
        // The first ImageView of a row opens its screenshots.
        views(row(1), ImageView.class).get(0).performClick();
        AlertDialog shots = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shots.isShowing());
        TextView title = field(modInfoView(), "modTvTitle");
        assertEquals("Sport Exhaust", title.getText().toString());
        // imageViewList holds a fixed set of image slots, and slots past the mod's screenshot URLs
        // are GONE. For example, Sport Exhaust shows slot 1 and hides slot 2.
        List<ImageView> images = field(modInfoView(), "imageViewList");
        assertEquals(View.VISIBLE, images.get(1).getVisibility());
        assertEquals(View.GONE, images.get(2).getVisibility());

        // Tapping the title closes the screenshots dialog.
        title.performClick();
        assertFalse(shots.isShowing());

        // Reopening reuses the same title and slots, now filled for Tuner Spoiler, whose fifth
        // slot is shown.
        views(row(3), ImageView.class).get(0).performClick();
        assertEquals("Tuner Spoiler", title.getText().toString());
        assertEquals(View.VISIBLE, images.get(4).getVisibility());
    }

    @Test
    public void moduleTipOpensItsLink() {
        Activity activity = launch();
        modText("tvTip").performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The tip opens the module's jianjie_url, which ends in /guide here.
        assertTrue(opened.getDataString().endsWith("/guide"));
    }

    @Test
    public void backKeyCopiesPortalAddressAndEndsTheProcess() {
        Activity activity = launch();
        SecurityManager previous = System.getSecurityManager();
        // A SecurityManager that refuses exit turns System.exit into a SecurityException the test
        // can catch, and allowing every other permission lets the rest of the code run.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            // The view consumes the back key, and idling runs whatever it posted to the main
            // looper before the exit.
            assertTrue(modInfoView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            shadowOf(Looper.getMainLooper()).idle();
            fail("process not ended");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restoring the previous manager keeps the exit block from affecting later tests.
            System.setSecurityManager(previous);
        }
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The clipboard is checked after the exit attempt, which shows the address was copied
        // before the process ended.
        assertEquals("https://m.modportal.example/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
