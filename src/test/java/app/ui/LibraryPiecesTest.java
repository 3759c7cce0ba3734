/*
 * Robolectric tests for small UI helpers: the spacing a grid decoration gives each cell, the
 * slide-out and delayed click of the snackbar dismiss listener, the icons BookmarkListView makes
 * from drawable and colour resources, and the matching colour helpers in BookmarkListView and
 * OnboardView.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nguyenhoanglam.imagepicker.widget.SnackBarView;
import com.ocupid.okcupid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.bookmarks.BookmarkListView;
import app.onboard.OnboardView;
import app.ui.decor.GridSpacingDecoration;
import app.ui.decor.SnackBarDismissListener;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void gridSpacingOffsetsByColumnAndRow() {
        RecyclerView grid = new RecyclerView(context);
        GridLayoutManager layout = new GridLayoutManager(context, 3);
        grid.setLayoutManager(layout);
        // The decoration has 3 columns and spacing 30, with the last argument false.
        grid.addItemDecoration(new GridSpacingDecoration(3, 30, false));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(-1, 50));
                return new RecyclerView.ViewHolder(cell) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() { return 6; }
        });
        // An exact 300 by 600 measure and layout places the 6 cells of height 50 in two rows,
        // which is what makes the decoration offsets available.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 600);
        // The rows fit left = 30 × column / 3 and right = 30 − 30 × (column + 1) / 3, with a top
        // of 30 only from the second row on. For column 1 that gives left 10 and right 30 − 20 =
        // 10.
        int[][] expected = {{0, 20, 0}, {10, 10, 0}, {20, 0, 0}, {0, 20, 30}, {10, 10, 30}, {20, 0, 30}};
        for (int i = 0; i < 6; i++) {
            View cell = grid.getChildAt(i);
            assertEquals(expected[i][0], layout.getLeftDecorationWidth(cell));
            assertEquals(expected[i][1], layout.getRightDecorationWidth(cell));
            assertEquals(expected[i][2], layout.getTopDecorationHeight(cell));
        }
    }

    @Test
    public void snackBarSlidesAwayThenRunsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SnackBarView bar = new SnackBarView(activity);
        activity.setContentView(bar, new ViewGroup.LayoutParams(-1, 80));
        shadowOf(Looper.getMainLooper()).idle();
        int[] clicks = {0};
        // The counter in an array lets the lambda change it.
        new SnackBarDismissListener(bar, view -> clicks[0]++).onClick(bar);
        // The bar stops showing at once, but the listener has not run yet.
        assertFalse(bar.showing);
        assertEquals(0, clicks[0]);
        // After 300 ms the listener has run once. The bar has moved down by its full 80 px height
        // and is at half opacity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, clicks[0]);
        assertEquals(80f, bar.getTranslationY(), 0f);
        assertEquals(0.5f, bar.getAlpha(), 0f);
    }

    @Test
    public void addGroupDrawsItsIconFromAResource() {
        // A drawable resource gives a 64 px icon and a colour resource gives a 1×1 bitmap. Groups
        // added this way are kept in groups.
        BookmarkListView list = new BookmarkListView(context, new LinearLayout(context));
        BookmarkListView.BookmarkGroup poster = list.addGroup("Poster", R.drawable.default_poster);
        BookmarkListView.BookmarkGroup plain = list.addGroup("Plain", android.R.color.black);
        assertEquals(Color.parseColor("#6e6d6d"), poster.textColor);
        assertEquals(64, poster.icon.getWidth());
        assertEquals(1, plain.icon.getWidth());
        assertEquals(1, plain.icon.getHeight());
        assertEquals(2, list.groups.size());
    }

    @Test
    public void colourHelpersLightenUnlessAChannelWouldPass255() {
        int color = Color.argb(0x80, 100, 150, 200);
        int bright = Color.argb(0x80, 250, 10, 10);
        BookmarkListView.ColorTint tint = new BookmarkListView(context, new LinearLayout(context)).new ColorTint();
        OnboardView.LayoutHelper.BackgroundFactory factory = new OnboardView.LayoutHelper.BackgroundFactory();
        // Each channel is scaled by 1.2 and alpha stays at 0x80: 100, 150 and 200 become 120, 180
        // and 240.
        assertEquals(Color.argb(0x80, 120, 180, 240), tint.adjustColor(color, 0.2));
        // 250 × 1.2 = 300 would pass 255, so every channel is scaled by 0.8 instead: 250, 10 and
        // 10 become 200, 8 and 8.
        assertEquals(Color.argb(0x80, 200, 8, 8), tint.adjustColor(bright, 0.2));
        assertEquals(Color.argb(0x80, 120, 180, 240), factory.shadeColor(color, 0.2));
        assertEquals(Color.argb(0x80, 200, 8, 8), factory.shadeColor(bright, 0.2));
    }
}
