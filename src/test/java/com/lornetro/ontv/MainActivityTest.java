/*
 * Robolectric tests of MainActivity's start: the network check, fetching the config page from
 * ConfigServer over HTTPS, the version check, and the dialogs or activities that follow. Each test
 * resets the SharedPreferencesHelper singleton and reads back what MainActivity stored in the
 * "On-TV" preferences. launch() polls the main looper until a dialog appears or an activity is
 * started. The tests then press dialog buttons and check whether the activity is finishing or
 * which intent it started. Start and UpdateActivityTest reuse launch, preferences,
 * forgetPreferencesHelper and UPDATE_URL.
 */
package com.lornetro.ontv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpsServer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Shared with UpdateActivityTest; the update intent built from it is expected to carry the
     * name "com/ontv.apk".
     */
    static final String UPDATE_URL = "https://download.example.com/ontv.apk";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Started by launchWith and stopped after each test; it stays null in a test that never serves
     * a config, such as the unreachable case.
     */
    private HttpsServer server;

    @Before
    public void setUp() throws Exception {
        forgetPreferencesHelper();
    }

    /** SharedPreferencesHelper is a singleton that would keep an earlier test's preferences. */
    static void forgetPreferencesHelper() throws Exception {
        // Reflection on the static field named "instance"; renaming that field in
        // SharedPreferencesHelper breaks every test that calls this.
        Field instance = SharedPreferencesHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("On-TV", Context.MODE_PRIVATE);
    }

    /**
     * Builds the page MainActivity parses by paragraph id. A null updateUrl leaves that paragraph
     * out, so config("4.9", null) gives only baseurl and latestVersion, which counts as
     * incomplete.
     */
    static String config(String latestVersion, String updateUrl) {
        return "<html><body><p id=\"baseurl\">https://tv.example/api/</p><p id=\"latestVersion\">" + latestVersion
                + "</p>" + (updateUrl == null ? "" : "<p id=\"updateUrl\">" + updateUrl + "</p>") + "</body></html>";
    }

    /** Launches MainActivity and runs its main looper until it shows a dialog or opens an activity. */
    static MainActivity launch() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // At most 200 rounds of 50 ms sleeps, about 10 s, which gives the background fetch time to
        // finish. Each idle also runs main-looper work posted within the next second.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null
                && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        return activity;
    }

    private MainActivity launchWith(String document) throws Exception {
        // newFile fails if the name already exists, so launchWith can be called only once per
        // test.
        Path file = folder.newFile("data.html").toPath();
        Files.writeString(file, document);
        server = ConfigServer.start(file);
        return launch();
    }

    private static AlertDialog shownDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the work the click posts to the main looper, such as dismissal and finish, before
        // the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void launchKeepsUserIdAndRemovesStoredDownload() throws Exception {
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // Puts a real request in the shadow DownloadManager and stores its id, as UpdateActivity
        // does, so that a request count of zero proves the launch removed it.
        long id = downloads.enqueue(new DownloadManager.Request(Uri.parse(UPDATE_URL)));
        preferences().edit().putString("apk_download_id", String.valueOf(id)).commit();

        launch();
        String userId = preferences().getString("userId", null);
        assertNotNull(userId);
        assertEquals(0, shadowOf(downloads).getRequestCount());

        // A second launch on the same preferences must reuse the stored userId rather than make a
        // new one.
        launch();
        assertEquals(userId, preferences().getString("userId", null));
    }

    @Test
    public void withoutWifiCellularOrEthernetShowsNoWifiDialog() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network has only a Bluetooth transport, which MainActivity must treat as no
        // connection.
        NetworkCapabilities bluetooth = ShadowNetworkCapabilities.newInstance();
        shadowOf(bluetooth).addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), bluetooth);
        assertNoWifiDialogFinishes(launch());

        // Second case: no active network at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertNoWifiDialogFinishes(launch());
    }

    private static void assertNoWifiDialogFinishes(MainActivity activity) {
        AlertDialog dialog = shownDialog();
        // The text sits in a custom view, whose first child is the message, rather than in the
        // dialog's standard message field.
        TextView message = (TextView) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertTrue(message.getText().toString().startsWith("No network connection"));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void currentVersionSavesBaseUrlAndOpensLogin() throws Exception {
        // "4.9" is the version the tests expect MainActivity to regard as its own, so this launch
        // goes straight to login.
        MainActivity activity = launchWith(config("4.9", UPDATE_URL));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://tv.example/api/", preferences().getString("baseurl", null));
    }

    @Test
    public void otherVersionAsksForUpdate() throws Exception {
        MainActivity activity = launchWith(config("5.0", UPDATE_URL));
        AlertDialog dialog = shownDialog();
        assertEquals("New Update", title(dialog));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UPDATE_URL, next.getStringExtra("url"));
        assertEquals("com/ontv.apk", next.getStringExtra("name"));

        // Otherwise shownDialog would return the first launch's dialog.
        ShadowDialog.reset();
        activity = launch();
        press(shownDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void incompleteOrUnreachableConfigShowsError() throws Exception {
        // No server is running, so the fetch fails and the same error dialog as for a bad config
        // appears.
        assertErrorFinishes(launch());
        assertErrorFinishes(launchWith(config("4.9", null)));
    }

    private static void assertErrorFinishes(MainActivity activity) {
        AlertDialog dialog = shownDialog();
        assertEquals("Error", title(dialog));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // A failed start must not leave a base URL behind.
        assertNull(preferences().getString("baseurl", null));
        // Clears the dialog so that the next launch in the same test waits for its own dialog.
        ShadowDialog.reset();
    }
}
