/*
 * Builds a bookmark panel: an expandable list view, added to a given parent, whose rows are built
 * entirely in code from BookmarkGroup entries. Groups are collected with addGroup, and
 * setExtraItems merges them with an extra list into visibleItems, the list the adapter reads and
 * the click listeners index by position. The adapter builds new row views on every call. Group
 * rows show the group's icon, title, colors and a rotating arrow drawable; child rows get a ripple
 * or state-list rounded background. ColorTint derives pressed and focused shades, and the small
 * Drawable subclasses paint rounded rectangles, circles and the arrow.
 */
package app.bookmarks;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import java.util.ArrayList;
import java.util.Arrays;

public class BookmarkListView {
    /**
     * Marker type with no members; a non-null source on a group is what lets a long press open the
     * removal dialog, which casts it to a concrete type.
     */
    public interface BookmarkSource {

    }

    /**
     * Callback the group click listener runs before the list carries out its own expand or
     * collapse.
     */
    public interface GroupAction {
        void run();
    }

    /**
     * Inner rather than static, so each group needs an enclosing BookmarkListView; the resource-id
     * constructor reads that instance's context.
     */
    public class BookmarkGroup {
        public Bitmap icon;
        public String title;
        public ArrayList<BookmarkChild> children = new ArrayList<>();
        /**
         * When non-null, a long press on the group row opens the removal dialog.
         */
        public BookmarkSource source;
        /**
         * Run when the group row is tapped; null means no action.
         */
        public GroupAction groupAction = null;
        /**
         * Used for the title, the icon tint and the arrow; addGroup replaces this default with a
         * gray.
         */
        public int textColor=0xff000000;
        /**
         * Row background, applied only while the list shows this group expanded.
         */
        public int backgroundColor= Color.parseColor("#f5f5f5");
        /**
         * Decides whether the icon is tinted with textColor; this flag is checked, not the list's
         * own expansion state.
         */
        public boolean expanded=true;

        public BookmarkGroup(String title, Bitmap icon) {
            this.title=title;
            this.icon=icon;
            this.children=new ArrayList<>();
        }

        /**
         * Turns a drawable resource into a bitmap icon, so context must already be set on the
         * enclosing instance.
         */
        public BookmarkGroup(String title, int icon){
            this.title=title;
            Drawable drawable=context.getResources().getDrawable(icon);

            Bitmap cur_bm = null;
            //check if its BitmapDrawable
            if(drawable instanceof BitmapDrawable){
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                // A BitmapDrawable can hold no bitmap, in which case the code falls through to
                // rasterizing it.
                if(bitmapDrawable.getBitmap() != null) {
                    cur_bm=bitmapDrawable.getBitmap();
                }
            }

            //if not a BitmapDrawable with a bitmap, draw it into a new one
            if (cur_bm == null) {
                // Drawables with no intrinsic size, such as a plain color drawable that reports
                // -1, get a 1x1 bitmap, so createBitmap never receives a zero or negative size.
                if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                    // Single color bitmap will be created of 1x1 pixel
                    cur_bm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                } else {
                    cur_bm = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                }
                Canvas canvas = new Canvas(cur_bm);
                // Bounds must be set before draw or the drawable paints into empty bounds; here
                // they cover the whole bitmap.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
            this.icon=cur_bm;
            this.children=new ArrayList<>();
        }
    }

    public  class BookmarkChild {
    }

    /**
     * Fills a rounded rectangle inset from its bounds; used as the resting content and the pressed
     * and focused fills of child rows.
     */
    public class RoundedRectDrawable extends Drawable {
        public final RectF bounds = new RectF();
        public final float radius;
        public final Paint paint;
        public final int inset;
        /**
         * color is the fill, radius the corner radius in pixels on both axes, inset the gap kept
         * on every side.
         */
        public RoundedRectDrawable(int color, float radius, int inset) {
            this.radius=radius;
            paint=new Paint();
            paint.setAntiAlias(true);
            paint.setColor(color);
            this.inset=inset;
        }
        @Override
        public void draw(Canvas canvas) {
            canvas.drawRoundRect(bounds, radius, radius, paint);
        }
        @Override
        public void onBoundsChange(Rect rect) {
            super.onBoundsChange(rect);
            // Bounds are rebuilt from width and height only, so drawing starts at the canvas
            // origin, not rect.left/top; for a 200x60 rect and inset 4 the fill covers (4,4) to
            // (196,56).
            bounds.set(inset, inset, rect.width()-inset, rect.height()-inset);
        }
        @Override
        public void setAlpha(int alpha) {
            // Alpha and color filter go straight to the paint and take effect on the next draw.
            paint.setAlpha(alpha);
        }
        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }
        @Override
        public int getOpacity() {
            // Reported as translucent because the area outside the rounded corners is left
            // undrawn.
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Keeps the list it is given by reference; that list is visibleItems, so changes to it show
     * after notifyDataSetChanged.
     */
    public class BookmarkAdapter extends BaseExpandableListAdapter {
        public ArrayList<BookmarkGroup> groups;
        public BookmarkAdapter(ArrayList<BookmarkGroup> groups) {
            this.groups = groups;
        }
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).children.get(childPosition);
        }
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are just positions, matching hasStableIds returning false.
            return childPosition;
        }
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).children.size();
        }
        /**
         * Builds a new row on each call and ignores convertView, so every bind repeats the layout
         * and the entrance animation. The row holds an inner layout with a tappable rounded
         * background, an icon view and a text view.
         */
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // 10dp in pixels, truncated; at 480 dpi this is 30.
            final int dp10= (int) dpToPx(10);
                LinearLayout row = new LinearLayout(context);
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER);
                row.setBackgroundColor(Color.parseColor("#f5f5f5"));
                LinearLayout innerLayout = new LinearLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // These margins are raw pixels, unlike the dp-based sizes around them.
                params.setMargins(50, 10, 50, 10);
                innerLayout.setGravity(Gravity.CENTER);
                innerLayout.setOrientation(LinearLayout.HORIZONTAL);
                innerLayout.setLayoutParams(params);
                row.addView(innerLayout);
                ColorTint colorTint=new ColorTint();
                // Serves as the corner radius of the rounded fills and, through colorTint.amount,
                // as the radii of the ripple mask.
                int radius = 100;
                colorTint.amount = radius;
                final Drawable background;
                // RippleDrawable exists from API 21; older versions fall back to a state list of
                // plain rounded fills.
                if (Build.VERSION.SDK_INT >= 21) {
                    final ColorStateList colorStateList = ColorStateList.valueOf( colorTint.adjustColor(0, 0.2));
                    final Drawable mask = new ColorDrawable(Color.TRANSPARENT);
                    final float[] radii = new float[8];
                    // The eight values are the x and y radii of the four corners, so every corner
                    // is rounded the same.
                    Arrays.fill(radii, colorTint.amount);
                    final RoundRectShape rr = new RoundRectShape(radii, null, null);
                    final ShapeDrawable shapeDrawable = new ShapeDrawable(rr);
                    shapeDrawable.getPaint().setColor(Color.TRANSPARENT);
                    // The third argument is the ripple's mask, built from the rounded shape; the
                    // second is the content drawn beneath it.
                    background = new RippleDrawable(colorStateList, new RoundedRectDrawable(Color.TRANSPARENT, radius,0), shapeDrawable);
                } else {
                    // StateListDrawable picks the first matching state, so pressed wins over
                    // focused and the empty state set must come last as the fallback.
                    final StateListDrawable drawable = new StateListDrawable();
                    drawable.addState(new int[] { android.R.attr.state_pressed },
                            new RoundedRectDrawable(colorTint.adjustColor(0, 0.2), radius, 0));
                    drawable.addState(new int[] { android.R.attr.state_focused },
                            new RoundedRectDrawable(colorTint.adjustColor(0, 0.4), radius, 0));
                    drawable.addState(new int[] {},
                            new RoundedRectDrawable(Color.TRANSPARENT, radius,0));
                    background = drawable;
                }
                innerLayout.setBackground(background);
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams ImageParams=new LinearLayout.LayoutParams((int) dpToPx(30),(int) dpToPx(30));
                ImageParams.setMargins(dp10, dp10, dp10, dp10);
                imageView.setLayoutParams(ImageParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageBitmap(null);
                innerLayout.addView(imageView);
                TextView textView = new TextView(context);
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup. LayoutParams.WRAP_CONTENT));
                textView.setText(null);
                textView.setTextColor(Color.TRANSPARENT);
                textView.setPadding(dp10, dp10, dp10, dp10);
                innerLayout.addView(textView);
            // Fade and scale the row in
           innerLayout.setAlpha(0.0f);
            innerLayout.setScaleX(0.9f);
            innerLayout.setScaleY(0.9f);

            // A ViewPropertyAnimator starts on its own without start(); over 200 ms it brings the
            // layout from alpha 0 and 90% scale to full.
            innerLayout.animate().
                                    alpha(1.0f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(200);

            return row;

        }
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }
        public int getGroupCount() {
            return groups.size();
        }
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        /**
         * Also builds a new row on every call: the icon, a bold title, and an arrow box only when
         * the group has children.
         */
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            BookmarkGroup group=groups.get(groupPosition);
            ImageView imageView=null;
            int dp_10= (int) dpToPx(10);
                LinearLayout row;
                row = new LinearLayout(context);
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER);
                imageView = new ImageView(context);
                LinearLayout.LayoutParams ImageParams;
                ImageParams = new LinearLayout.LayoutParams((int) dpToPx(30), (int) dpToPx(30));
                ImageParams.setMargins(dp_10, dp_10, dp_10, dp_10);
                imageView.setLayoutParams(ImageParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageBitmap(group.icon);
                if (group.expanded)
                    ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(group.textColor));
                row.addView(imageView);
                TextView textView = new TextView(context);
                // Weight 1 lets the title take the leftover width, pushing the arrow box to the
                // right end.
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                textView.setText(group.title);
                textView.setTextColor(group.textColor);
                textView.setTypeface(null, Typeface.BOLD);
                textView.setPadding(dp_10, dp_10, dp_10, dp_10);
                row.addView(textView);
            if(group.children.size() > 0)
            {
                int dp_5= (int) dpToPx(5);
                // A 45dp square box around the arrow, with 10dp side margins and 5dp top and
                // bottom margins.
                final LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)dpToPx(45),(int)dpToPx(45));
                params.setMargins(dp_10,dp_5,dp_10,dp_5);
                  LinearLayout layout;
                layout = new LinearLayout(context);
                layout.setLayoutParams(params);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                layout.setPadding(dp_5,dp_5,dp_5,dp_5);
                LinearLayout.LayoutParams imgParams=new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                ImageView ib;
                ib = new ImageView(context);
                ib.setPadding(dp_10, dp_10, dp_10, dp_10);
                imgParams.gravity = Gravity.CENTER;
                ib.setLayoutParams(imgParams);
                ib.setAdjustViewBounds(true);
                // The tag lets the arrow view be found with findViewWithTag("arrow").
                ib.setTag("arrow");
                ib.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ib.setImageDrawable(new ArrowDrawable(group.textColor));
                // ArrowDrawable draws a V with its point at the bottom; a 180-degree turn points
                // it up for expanded groups.
                ib.setRotation(isExpanded ? 180.0f : 0.0f);
                layout.addView(ib);
                row.addView(layout);
                // Expanded groups get their backgroundColor and a circle behind the arrow;
                // collapsed rows get no background here.
                if(isExpanded)
                 {
                         layout.setBackground(new CircleDrawable(Color.TRANSPARENT));
                     row.setBackgroundColor(group.backgroundColor);
                 }
            }
            return row;
        }

        public boolean hasStableIds() {
            return false;
        }
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Must return true for child taps to reach the child click listener.
            return true;
        }
    }

    /**
     * Fills a circle centered in its bounds whose radius is a quarter of the shorter side.
     */
    public static class CircleDrawable extends Drawable {

        public Paint paint = new Paint();
        public int color;
        public CircleDrawable(int color){
            this.color = color;
        }

        @Override
        public void draw(Canvas canvas) {
            // These hold the center coordinates, half the width and half the height. For 120x80
            // bounds the center is (60,40), and since height is smaller the radius is 40/2 = 20.
            int width = getBounds().width()/2;
            int height = getBounds().height()/2;
            int radius = 0;

            if(width > height)
            {
                radius = height/2;
            }
            else
            {
                radius = width/2;
            }

            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(color);
            canvas.drawCircle(width, height, radius, paint);

        }
        /**
         * Alpha and color filters are not applied; only the constructor color is drawn.
         */
        @Override
        public void setAlpha(int alpha) {
        }
        @Override
        public void setColorFilter(ColorFilter cf) {
        }
        @Override
        public int getOpacity() {
            return PixelFormat.TRANSPARENT;
        }
    }

    /**
     * Draws a chevron as two diagonal runs of points that meet at the bottom center, stroked 5px
     * wide with round caps and joins in the given color.
     */
    public static class ArrowDrawable extends Drawable {

        public Paint paint = new Paint();
        public int color;
        public Path path=new Path();

        public ArrowDrawable(int color){
            this.color = color;
        }

        @Override
        public void draw(Canvas canvas) {
            paint.setAntiAlias(true);
            paint.setPathEffect(null);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setDither(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(5f);
            // The path is reset on each draw so points from earlier draws do not pile up.
            path.reset();

            // The vertex sits at the horizontal center and 4/5 of the height; integer division
            // truncates first, so height 99 gives 19*4 = 76.
            int Y=(getBounds().height()/5)*4;
            int X=(getBounds().width()/2);
            // Left arm: i and x grow together, so each step adds a zero-length segment one pixel
            // up and one left. It stops at 2/5 of the width or 8/5 of the height, whichever comes
            // first; for 100x100 bounds that is 40 points, from (50,80) to (11,41).
            for(int i=0,x=0;i<(getBounds().height()/5)*8 && x<(getBounds().width()/5)*2;i++,x++)
            {
                path.moveTo(X-x, Y-i);
                path.lineTo(X-x, Y-i);

            }
            // The right arm mirrors the left but is bounded by 2/5 of the height instead of the
            // width; for 100x100 it also gives 40 points, ending at (89,41).
            for(int i=0,x=0;i<(getBounds().height()/5)*8 && i<(getBounds().height()/5)*2;++i,++x)
            {
                path.moveTo(X+x, Y-i);
                path.lineTo(X+x, Y-i);

            }
            path.close();

            canvas.drawPath(path,paint);

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSPARENT;
        }
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }
    }
    /**
     * Derives a lighter or darker shade of a color by a fraction; amount is a separate value set
     * by the caller and read as a corner radius.
     */
    public class ColorTint {
        public int amount;
        /**
         * Lightens when every channel can grow by the fraction and stay below 255, otherwise
         * darkens; alpha is kept. 0xFF808080 at 0.2 becomes 153 per channel (128*1.2 = 153.6);
         * 0xFFE0E0E0 fails the test (224*1.2 = 268.8) and darkens to 179.
         */
        public final int adjustColor(int color, final double fraction) {
            if (canLighten(color, fraction)) {
                color = lightenColor(color, fraction);
            } else {
                color = darkenColor(color, fraction);
            }
            return color;
        }

        /**
         * Scaling is multiplicative, so a zero channel never changes, and at fraction 0.2 any
         * channel of 213 or more (213*1.2 = 255.6) blocks lightening.
         */
        public final boolean canLighten(final int color, double fraction) {
            double red = Color.red(color);
            double green = Color.green(color);
            double blue = Color.blue(color);
            red += Color.red(color) * fraction;
            green += Color.green(color) * fraction;
            blue += Color.blue(color) * fraction;

            return red < 255 && green < 255 && blue < 255;
        }

        private int lightenColor(final int color, double fraction) {
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            red = lightenChannel(red, fraction);
            green = lightenChannel(green, fraction);
            blue = lightenChannel(blue, fraction);
            final int alpha = Color.alpha(color);
            return Color.argb(alpha, red, green, blue);
        }

        private int darkenColor(final int color, double fraction) {
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            red = darkenChannel(red, fraction);
            green = darkenChannel(green, fraction);
            blue = darkenChannel(blue, fraction);
            final int alpha = Color.alpha(color);

            return Color.argb(alpha, red, green, blue);
        }

        /**
         * The cast truncates, and the result is capped at 255.
         */
        public final int lightenChannel(int color, double fraction) {
            return (int) Math.min(color + (color * fraction), 255);
        }

        /**
         * Floored at 0, so a fraction above 1 turns the channel black.
         */
        public final int darkenChannel(int color, double fraction) {
            return (int) Math.max(color - (color * fraction), 0);
        }
    }

    // Variables
    public ArrayList<BookmarkGroup> groups = new ArrayList<>();
    /**
     * The list the adapter and all three listeners index by position; only setExtraItems fills it,
     * with groups first and extras after.
     */
    public ArrayList<BookmarkGroup> visibleItems= new ArrayList<>();
    /**
     * The last list passed to setExtraItems.
     */
    public ArrayList<BookmarkGroup> extraItems=new ArrayList<>();
    /**
     * Shows visibleItems; created with the list view.
     */
    public BookmarkAdapter adapter;
    /**
     * Needed by dpToPx and by every view and drawable this class creates.
     */
    public Context context;
    public ExpandableListView listView;
    public ViewGroup parent;

    /**
     * Adds a group built from a drawable resource, with a gray title color; it shows only after
     * the next setExtraItems copies groups into visibleItems.
     */
    public BookmarkGroup addGroup(String title, int icon)
    {
        BookmarkGroup group=new BookmarkGroup(title, icon);
        group.textColor= Color.parseColor("#6e6d6d");
        groups.add(group);
        return group;
    }

    /**
     * Sets context first because building rows and groups needs it, then creates the list, binds
     * the adapter to visibleItems and the three listeners, and attaches the list to parent.
     */
    public BookmarkListView(Context context, ViewGroup parent)
    {
        super();
        this.context = context;
        listView = new ExpandableListView(context)
        {
            // Measure with an unbounded height so every row is laid out
            @Override
            public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // MeasureSpec keeps the mode in the top two bits, so the size is shifted down to
                // fit the remaining bits while staying practically unlimited.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                ViewGroup.LayoutParams params =  getLayoutParams();
                // Writing the measured height back into the layout params makes the parent size
                // the list to its full content; the params exist because the list is added to
                // parent before it is ever measured.
                params.height = getMeasuredHeight();
            };
        };
        this.parent = parent;
        adapter = new BookmarkAdapter(visibleItems);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new GroupClickListener(this));
        listView.setOnChildClickListener(new ChildClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        parent.addView(listView);
    }

    public float dpToPx(float dp)
    {
        // densityDpi divided by the 160 dpi baseline gives the scale; at 480 dpi, 10dp becomes
        // 30px.
        return context.getResources().getDisplayMetrics().densityDpi/160f*dp;
    }

    /**
     * Refills visibleItems in place rather than replacing it, because the adapter holds this same
     * list; groups come first, so extra items start at index groups.size().
     */
    public void setExtraItems(ArrayList<BookmarkGroup> extraItems) {
        this.extraItems = extraItems;
        this.visibleItems.clear();
        this.visibleItems.addAll(this.groups);
        this.visibleItems.addAll(extraItems);
        this.adapter.notifyDataSetChanged();
        Log.d("logevent","combined items:"+this.visibleItems.size());
    }
}
