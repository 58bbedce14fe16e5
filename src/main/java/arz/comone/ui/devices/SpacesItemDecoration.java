/*
 * Adds vertical spacing between a RecyclerView's rows. Every row gets space pixels below it, and
 * only the row at adapter position 0 also gets the same space above it, so the gaps between rows
 * are not doubled.
 */
package arz.comone.ui.devices;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 设备列表的行间距: each row gets the given space below it, and the first row above it too.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
        // getChildAdapterPosition returns NO_POSITION (-1) for a view that is being removed, so
        // such a row gets only the bottom gap.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
    }
}
