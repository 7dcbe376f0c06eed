/*
 * Robolectric test of UpdateActivity: starting it with "url" and "name" extras must queue a
 * download of that URL into the app's Download folder and store the id. A completion broadcast for
 * another id must do nothing. One for the stored id must start the installer on a FileProvider
 * URI.
 */
package com.lornetro.ontv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    @Test
    public void downloadsUpdateAndOpensInstallerWhenItCompletes() throws Exception {
        // Resets the singleton so the stored id comes from this activity and not from an earlier
        // test.
        MainActivityTest.forgetPreferencesHelper();
        Context app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, UpdateActivity.class)
                .putExtra("url", MainActivityTest.UPDATE_URL).putExtra("name", "com/ontv.apk");
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, start).setup().get();

        // The only way to learn the id is from the preferences, so this also checks that it was
        // saved.
        long id = Long.parseLong(MainActivityTest.preferences().getString("apk_download_id", null));
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals(Uri.parse(MainActivityTest.UPDATE_URL), shadowOf(request).getUri());
        // The slash in the name puts the APK in a com subfolder under Download.
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "com/ontv.apk");
        assertEquals(Uri.fromFile(apk), shadowOf(request).getDestination());

        // A completion for a different download must not open the installer.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        // Broadcasts are delivered on the main looper, so it has to be idled before checking.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The authority is the package name plus ".fileprovider", and the path keeps the com
        // subfolder.
        assertEquals(Uri.parse("content://com.lornetro.ontv.fileprovider/downloads/com/ontv.apk"), install.getData());
    }
}
