/*
 * Draws a one-pixel divider drawable under each visible RecyclerView row. onDraw walks the
 * attached children and builds a rectangle for each from the parent's padding, the child's bottom
 * edge and its translation. It then paints the drawable, loaded once in the constructor, into that
 * rectangle.
 */
package com.symezo.app.pdfreader.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.symezo.app.pdfreader.R;

public class DividerDecoration extends RecyclerView.ItemDecoration {

	private Context context;

	private Drawable divider;

	public DividerDecoration(Context context) {

		this.context = context;
		divider = ContextCompat.getDrawable(this.context,
				R.drawable.listview_divider);
	}

	public Rect getDividerBounds(int itemPosition, RecyclerView parent,
			View child) {

		Rect bounds = new Rect(0, 0, 0, 0);
		final int left;
		final int right;
		final int top;
		final int bottom;
		// Adding the translation keeps the divider at the row's drawn position while the row is
		// translated.
		final int transX = (int) ViewCompat.getTranslationX(child);
		final int transY = (int) ViewCompat.getTranslationY(child);

		left = parent.getPaddingLeft() + transX;
		right = parent.getWidth() - parent.getPaddingRight() + transX;

		final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
				.getLayoutParams();
		// Example: a child with bottom 200, topMargin 0 and no translation gives bottom 201 and
		// top 200, a strip one pixel tall just below the row.
		bottom = child.getBottom() + params.topMargin + 1 + transY;
		top = bottom - 1;

		bounds.left = left;
		bounds.right = right;
		bounds.top = top;
		bounds.bottom = bottom;
		return bounds;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);

		int index = 0;
		int position = -1;
		int count = parent.getChildCount();
		for (index = 0; index < count; index++) {

			View visibleView = parent.getChildAt(index);
			int newPosition = parent.getChildAdapterPosition(visibleView);
			// A child whose adapter position is lower than the highest seen so far is skipped.
			// Because position starts at -1, the first child is always drawn, even one that
			// reports -1.
			if (newPosition < position) {
				continue;
			} else {
				position = newPosition;
			}
			Rect bounds = getDividerBounds(position, parent, visibleView);
			this.divider.setBounds(bounds);
			this.divider.draw(c);
		}
	}
}
