/*
 * Chooses what to show when the app is launched. A true "seen" flag in the onboardprefs
 * preferences sends the user straight to MainActivity through letsGo. Otherwise it builds an
 * OnboardView inside a bare FrameLayout with three pages, the last of which carries a start
 * button, sets the adapter only once all pages are added, and stores the flag through the
 * OnboardView's editor. The flag is written when the pages are built, not when the user finishes
 * them.
 */
package com.ocupid.okcupid;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.onboard.FinishClickListener;
import app.onboard.OnboardView;

/**
 * The launcher: shows the onboarding pages the first time and goes straight on to the main screen
 * once they were seen.
 */
public class OnboardActivity extends AppCompatActivity {

    public static class SkipHandler implements OnboardView.SkipListener {
        public final OnboardActivity activity;

        public SkipHandler(OnboardActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSharedPreferences("onboardprefs", MODE_PRIVATE).getBoolean("seen", false)) {
            // letsGo never reads its View argument, so null is fine here.
            letsGo(null);
            return;
        }
        FrameLayout host = new FrameLayout(this);
        setContentView(host);
        OnboardView onboard = new OnboardView(this, host, new Intent(this, MainActivity.class));
        onboard.pages.add(page(onboard, R.string.onboard_title_1, R.string.onboard_text_1, R.drawable.onboard_1, "#3F51B5"));
        onboard.pages.add(page(onboard, R.string.onboard_title_2, R.string.onboard_text_2, R.drawable.onboard_2, "#00796B"));
        OnboardView.PageBuilder last = page(onboard, R.string.onboard_title_3, R.string.onboard_text_3, R.drawable.onboard_3, "#6A1B9A");
        Button start = new Button(this);
        start.setText(R.string.onboard_start);
        // The start button goes only on the last page, whose builder it closes through
        // FinishClickListener.
        start.setOnClickListener(new FinishClickListener(last));
        last.views.add(start);
        onboard.pages.add(last);
        onboard.listener = new SkipHandler(this);
        // The adapter is set only after all three pages and the listener are in place, so it sees
        // the full list.
        onboard.pager.setAdapter(onboard.adapter);
        onboard.prefsEditor.putBoolean("seen", true).apply();
    }

    private OnboardView.PageBuilder page(OnboardView onboard, int title, int text, int image, String color) {
        OnboardView.PageBuilder page = new OnboardView.PageBuilder(onboard)
                .addTitle(getString(title), Color.WHITE)
                .addText(getString(text), Color.WHITE)
                .addImage(image);
        // parseColor throws IllegalArgumentException on a string it cannot parse, so each page
        // colour must be a valid colour string.
        page.textColor = Color.parseColor(color);
        return page;
    }

    public void letsGo(View view) {
        startActivity(new Intent(this, MainActivity.class));
        // Calling finish removes the launcher, so Back from the main screen does not return to it.
        finish();
    }
}
