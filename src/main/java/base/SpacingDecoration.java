/*
 * Sets grid offsets so the outer edges get the full spacing and each gap between columns also adds
 * up to it.
 */
package base;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Equal spacing around the items of a list of the given number of columns. */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int columns;

    public SpacingDecoration(int spacing, int columns) {
        this.spacing = spacing;
        this.columns = columns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % columns;
        // With spacing 12 and 3 columns, left/right come to 12/4, 8/8 and 4/12, so each inner gap
        // is 4 + 8 = 12.
        outRect.left = spacing - column * spacing / columns;
        outRect.right = (column + 1) * spacing / columns;
        // Only the first row gets a top offset; each row's bottom offset spaces it from the next.
        outRect.top = position < columns ? spacing : 0;
        outRect.bottom = spacing;
    }
}
