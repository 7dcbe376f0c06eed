/*
 * Downloads an APK through the system DownloadManager and hands it to the package installer when
 * that download finishes. onCreate builds the destination file from the "name" extra and registers
 * the completion receiver before the download is queued. It then keeps the returned download id in
 * a field and in shared preferences. The receiver compares each completion broadcast's id with
 * that field. It is unregistered in onDestroy, so a download that finishes after the activity is
 * gone opens nothing.
 */
package com.lornetro.ontv;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Update screen: downloads the APK at the extra "url" as the extra "name" into the app's external
 * Download folder, and opens the package installer on it once the download completes.
 */
public class UpdateActivity extends AppCompatActivity {
    /**
     * Id returned by enqueue; the completion broadcast goes out for every finished download, so
     * this is the only way to tell ours apart.
     */
    private long downloadId;
    private File apkFile;

    private final BroadcastReceiver downloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast for another download is ignored; UpdateActivityTest sends id + 1 and
            // expects no activity to start.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                return;
            }
            // Wraps apkFile in a content URI from the app's FileProvider, and the flag below lets
            // the installer read it.
            Uri apkUri = FileProvider.getUriForFile(UpdateActivity.this, getPackageName() + ".fileprovider", apkFile);
            Intent install = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(apkUri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(install);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        // A "name" with slashes, such as "com/ontv.apk", places the file in a subfolder of the
        // Download folder.
        apkFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), getIntent().getStringExtra("name"));
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(getIntent().getStringExtra("url")))
                .setDestinationUri(Uri.fromFile(apkFile));
        // Exported so that the system's download-completion broadcast can reach this receiver.
        ContextCompat.registerReceiver(this, downloadComplete,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_EXPORTED);
        downloadId = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
        // MainActivity removes this download at the next launch.
        SharedPreferencesHelper.getInstance(this).saveString("apk_download_id", String.valueOf(downloadId));
    }

    @Override
    protected void onDestroy() {
        // Balances the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(downloadComplete);
        super.onDestroy();
    }
}
