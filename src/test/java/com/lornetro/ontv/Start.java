package com.lornetro.ontv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpsServer;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start (README): MainActivity launched under Robolectric, its host, against the config
 * stand-in serving stubs/config.html. Not one of the tests: run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        HttpsServer server = ConfigServer.start(Paths.get("stubs/config.html"));
        try {
            MainActivity activity = MainActivityTest.launch();
            Intent next = shadowOf(activity).getNextStartedActivity();
            System.out.println(next != null ? "MainActivity opened " + next.getComponent().getShortClassName()
                    : "MainActivity shows " + ShadowDialog.getLatestDialog());
        } finally {
            server.stop(0);
        }
    }
}
