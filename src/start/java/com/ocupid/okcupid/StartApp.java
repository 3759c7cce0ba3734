/*
 * Runs the app end to end under Robolectric with native graphics. It starts a CheckServer and
 * points the checkUrl property at it, then launches OnboardActivity and clicks the parent of the
 * view whose text is "skip". It launches MainActivity from the intent that click started, reports
 * a successful page load and full progress, and then waits for the version check to answer. For
 * each screen it prints the visible texts and draws the window into a PNG file.
 */
package com.ocupid.okcupid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import app.update.CheckServer;

/**
 * Starts the app as a user opens it, with Robolectric as its Android host: the launcher, then the
 * main screen, with the check server's stand-in on 127.0.0.1. Prints what each screen shows and
 * saves a screenshot of each under target/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and url() reports the one chosen.
        CheckServer server = new CheckServer(0);
        System.setProperty("checkUrl", server.url());

        Activity onboard = Robolectric.buildActivity(OnboardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show("Launcher (OnboardActivity)", onboard, "target/onboard.png");

        // findText returns null when no view's text is exactly "skip", and the next line then
        // throws NullPointerException. The click is made on the text's parent view.
        View skip = findText(onboard.getWindow().getDecorView(), "skip");
        ((View) skip.getParent()).performClick();
        // Building from the intent the click started gives the main screen the same extras it
        // would get in real use.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(onboard).getNextStartedActivity()).setup().get();
        // The web engine's part: the home page loads and reports its progress.
        shadowOf(main.webView).performSuccessfulPageLoadClientCallbacks();
        // Full progress at 100 is what hides the progress bar, as MainActivityTest shows.
        shadowOf(main.webView).getWebChromeClient().onProgressChanged(main.webView, 100);
        shadowOf(Looper.getMainLooper()).idle();
        show("Main screen (MainActivity)", main, "target/main.png");
        // A dialog is usually the location prompt, which appears when the permission is missing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print("Dialog", dialog.getWindow().getDecorView());
        }

        // Runs at most 100 rounds of 50 ms, about five seconds, and stops early once the check has
        // finished the main screen.
        for (int i = 0; i < 100 && !main.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The toast text is null when no toast was shown, and the started activity is null when
        // the check opened nothing.
        System.out.println("Check answered: toast \"" + ShadowToast.getTextOfLatestToast()
                + "\", opened " + shadowOf(main).getNextStartedActivity()
                + ", main screen finished: " + main.isFinishing());
        server.stop();
    }

    private static void show(String name, Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        print(name, root);
        // createBitmap throws when the width or height is 0, so the window must already be laid
        // out, which setup and idle do.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + png);
    }

    private static void print(String name, View root) {
        System.out.println(name + ":");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Returning on a non-visible view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts that have some on-screen area are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static View findText(View view, String text) {
        // contentEquals makes an exact, case-sensitive match; the depth-first search returns the
        // first view that matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
