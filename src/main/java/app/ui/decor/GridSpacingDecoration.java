/*
 * Spaces the items of a grid RecyclerView evenly by setting each item's offsets from its column.
 */
package app.ui.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;
    public int spacing;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {

            RecyclerView.ViewHolder holder=parent.getChildViewHolder(view);
            int position = (holder ==  null ? RecyclerView.NO_POSITION : holder.getAdapterPosition());
            int column = position % spanCount; // item column

            // Each cell gives up spacing*(spanCount-1)/spanCount in total, so gaps between columns
            // equal spacing and the outer edges get none. With 3 columns and spacing 30, the
            // left/right offsets are 0/20, 10/10 and 20/0.
            outRect.left = spacing * column / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;

            // Only items past the first row get a top gap.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }


    }

}
