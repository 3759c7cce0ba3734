/*
 * Robolectric tests for the version check on the main screen. They point the check at a local
 * server that refuses the app, then at an address with no answer, and they test the version
 * comparison rule directly. startAndWait sets the check URL, grants permissions, starts
 * MainActivity, then keeps pumping the main looper until the answer has been acted on or time runs
 * out.
 */
package com.ocupid.okcupid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.update.CheckServer;
import app.update.VersionChecker;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    /** Starts the main screen against checkUrl and waits until the check's answer is handled. */
    static MainActivity startAndWait(String checkUrl) throws Exception {
        // The property is set before the activity is built, so the check uses this URL.
        System.setProperty("checkUrl", checkUrl);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(MainActivityTest.LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls up to 100 times with 30 ms sleeps, about 3 s, idling the main looper so results
        // posted from other threads get handled. It stops early once the activity is finishing or
        // a toast has appeared.
        for (int i = 0; i < 100 && !activity.isFinishing() && ShadowToast.shownToastCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        return activity;
    }

    @Test
    public void refusedAppShowsNoticeOpensLinkAndFinishes() throws Exception {
        // Port 0 takes a free port, and the finally block stops the server even if an assertion
        // fails.
        CheckServer server = new CheckServer(0);
        try {
            MainActivity activity = startAndWait(server.url());
            assertEquals("App is no longer valid", ShadowToast.getTextOfLatestToast());
            Intent link = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals("https://developer.example", link.getDataString());
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void noAnswerChangesNothing() throws Exception {
        // Neither exit condition occurs here, so the wait runs its full length. The extra sleep
        // and idle then catch any late result.
        MainActivity activity = startAndWait("http://127.0.0.1:9/?");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionRule() {
        System.setProperty("checkUrl", "http://127.0.0.1:9/?");
        VersionChecker checker = new VersionChecker(RuntimeEnvironment.getApplication());
        assertTrue(checker.isNewerVersion("1.2.0", "1.1.9"));
        assertTrue(checker.isNewerVersion("10.0", "9.9"));
        assertTrue(checker.isNewerVersion("2", "1.9.9"));
        assertFalse(checker.isNewerVersion("1.1.9", "1.2.0"));
        assertFalse(checker.isNewerVersion("1.0.0", "1.0.0"));
        assertFalse(checker.isNewerVersion("1.0", "1.0.0"));
        assertFalse(checker.isNewerVersion("1.0.0.5", "1.0.0"));
        assertThrows(NumberFormatException.class, () -> checker.isNewerVersion("1.x", "1.0"));
    }
}
