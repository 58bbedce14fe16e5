/*
 * RelativeLayout that measures itself as a square, using the height it receives for both sides.
 */
package arz.comone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

@Deprecated
public class SquareByHeightRLayout extends RelativeLayout {

	public SquareByHeightRLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareByHeightRLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareByHeightRLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring first with getDefaultSize resolves the height the parent allows, which becomes
		// the side length.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();

		// 宽高都按测量出的高度精确测量，使布局为正方形
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		// Passing the exact height spec as the width too makes the children lay out in a
		// height-by-height box.
		super.onMeasure(heightMeasureSpec, heightMeasureSpec);
	}
}
