/*
 * Gives every RecyclerView item the same spacing: a top gap, side gaps 1.3 times as wide, and a
 * bottom gap only under the last item.
 */
package arz.comone.ui.media;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CommonItemDecoration extends RecyclerView.ItemDecoration{
    private int top;
    private int left;
    private int right;
    private int bottom;

    public CommonItemDecoration(int top) {
        setTop(top);
    }

    public void setTop(int top) {
        this.top = top;
        // The sides are derived from top and truncated, e.g. top 10 gives left and right 13, so
        // change top through setTop to keep the sides in step.
        this.left = (int) (top * 1.3f);
        this.right =left;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = left;
        outRect.top = top;
        outRect.right = right;
        // Only the last adapter position gets a bottom gap, equal to top.
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            //最后一个
            outRect.bottom = top;
        } else {
            outRect.bottom = 0;
        }
    }
}
