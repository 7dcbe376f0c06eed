/*
 * Acts as the launch gate of the app. On creation it keeps a persistent random user id, removes
 * any download whose id was stored earlier, and checks connectivity through StreamNetworkCheck.
 * When the device is online, fetchData loads an HTML config page on a background thread and reads
 * three element texts into fields. After a one-second delay it posts back to the main thread,
 * saves the base URL, and then opens LoginActivity, offers the update dialog or shows the error
 * dialog.
 */
package com.lornetro.ontv;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class MainActivity extends AppCompatActivity {
    /**
     * These three fields are filled by the background fetch and read by the posted main-thread
     * task. If any of them stays null, the error dialog is shown.
     */
    String latestVersion;
    String baseurl;
    String updateUrl;
    /**
     * A single thread runs config fetches one at a time, off the main thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Posts the fetch result back to the UI thread, because dialogs and startActivity must run
     * there.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The id is generated only when absent, so the same id persists across launches.
        if (SharedPreferencesHelper.getInstance(MainActivity.this).getString("userId", null) == null){
            String userId = UUID.randomUUID().toString();
            SharedPreferencesHelper.getInstance(MainActivity.this).saveString("userId", userId);
        }

        // The id is stored as a string and parsed to the long id that DownloadManager uses.
        // Removing it discards a download left from an earlier update attempt.
        String downloadId = SharedPreferencesHelper.getInstance(MainActivity.this).getString("apk_download_id", null);
        if (downloadId != null) {
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            if (downloadManager != null) {
                downloadManager.remove(Long.parseLong(downloadId));
            }
        }

        // This checks only the network transport type, not whether the config server answers. A
        // failed fetch still ends in the error dialog.
        boolean isConnected = StreamNetworkCheck.isInternetAvailable(getApplicationContext());

        if (isConnected) {
            fetchData();
        } else {
            showNoWifiDialog();
        }
    }

    private void showNoWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so OK is the only way out, and it closes the activity.
        builder.setView(R.layout.dialog_no_wifi)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })

                .setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    private void newUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("New Update")
                .setMessage("A new update is available for On TV! Please update in order to continue using our app!")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(MainActivity.this, UpdateActivity.class);
                        // The name extra is the update URL from its first occurrence of "com"
                        // onward. For example, a URL ending in "/files/com.app.apk" gives
                        // "com.app.apk".
                        intent.putExtra("url", updateUrl)
                                .putExtra("name", updateUrl.substring(updateUrl.indexOf("com")));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void newErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error")
                .setMessage("An error has occurred. OnTV is unable to start properly. Please try again later.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();//finishing activity
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void fetchData() {
        // Run the network operation on a background thread
        executor.execute(() -> {
            Document document;
            try {
                // Any failure here is only logged, including a missing element, where
                // getElementById returns null and text() throws. Fields not yet assigned stay
                // null.
                document = Jsoup.connect("https://config.example/ontv/data").get();
                baseurl = document.getElementById("baseurl").text();
                latestVersion = document.getElementById("latestVersion").text();
                updateUrl = document.getElementById("updateUrl").text();
            } catch (Exception e) {
                Log.e("CONFIG_RETRIEVE", "Unable to retrieve required configuration!", e);
            }

            // Update the UI on the main thread
            mainHandler.postDelayed(() -> {
                // Skips dialogs and navigation once the user has left or the activity is
                // destroyed.
                if (!isFinishing() && !isDestroyed()) {
                    if (latestVersion != null && baseurl != null && updateUrl != null) {
                        // The base URL is saved before branching, so later screens can read it
                        // from preferences.
                        SharedPreferencesHelper.getInstance(getApplicationContext()).saveString("baseurl", baseurl);
                        // This is an exact string match. Any other value, including a higher
                        // version, opens the update dialog.
                        if (latestVersion.equals("4.9")) {
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            newUpdateDialog();
                        }
                    } else {
                        newErrorDialog();
                    }
                }
            }, 1000);  // Delay execution for 1 second (1000 milliseconds)
        });

    }

    @Override
    protected void onDestroy() {
        // A fetch under way still ends; its result is dropped once the activity is destroyed.
        executor.shutdown();
        super.onDestroy();
    }

}
