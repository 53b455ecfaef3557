/*
 * Draws a horizontal divider bar above every list item except the first. getItemOffsets reserves a
 * gap of the divider's height above each such item, and onDraw paints a rectangle into that gap.
 * The rectangle is inset by the left and right padding and uses a paint whose color is fixed at
 * construction.
 */
package com.cybenia.simplelistitemdecoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleListItemDecoration extends RecyclerView.ItemDecoration {

    private int DIVIDER_WIDTH;
    private int DIVIDER_PADDING_LEFT;
    private int DIVIDER_PADDING_RIGHT;

    private Rect rect = new Rect();
    private Paint paint = new Paint();

    public SimpleListItemDecoration(int dividerWidth, int dividerColor, int dividerPaddingLeft, int dividerPaddingRight) {
        init(dividerWidth, dividerColor, dividerPaddingLeft, dividerPaddingRight);
    }

    /**
     * Reads the width, color and paddings from a style resource. Any attribute missing there
     * defaults to 0, and a color of 0 is fully transparent.
     */
    public SimpleListItemDecoration(Context context, int resId) {
        TypedArray a = context.obtainStyledAttributes(resId, R.styleable.SimpleListItemDecoration);
        int dividerWidth = a.getDimensionPixelSize(R.styleable.SimpleListItemDecoration_dividerWidth, 0);
        int dividerColor = a.getColor(R.styleable.SimpleListItemDecoration_dividerColor, 0);
        int dividerPaddingLeft = a.getDimensionPixelSize(R.styleable.SimpleListItemDecoration_dividerPaddingLeft, 0);
        int dividerPaddingRight = a.getDimensionPixelSize(R.styleable.SimpleListItemDecoration_dividerPaddingRight, 0);
        a.recycle();

        init (dividerWidth, dividerColor, dividerPaddingLeft, dividerPaddingRight);
    }

    private void init(int dividerWidth, int dividerColor, int dividerPaddingLeft, int dividerPaddingRight) {
        DIVIDER_WIDTH = dividerWidth;
        DIVIDER_PADDING_LEFT = dividerPaddingLeft;
        DIVIDER_PADDING_RIGHT = dividerPaddingRight;
        paint.setColor(dividerColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);
        // Uses the adapter position, so only the item at adapter index 0 gets no top gap.
        if (adapterPosition == 0)
            outRect.set(0, 0, 0, 0);
        else
            outRect.set(0, DIVIDER_WIDTH, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            // Uses the layout position and draws in the gap above each view. For example, with a
            // width of 2 and a view top at 100, the bar spans y 98 to 100.
            int position = parent.getChildLayoutPosition(view);
            if (position != 0) {
                Rect r = new Rect();
                r.top = view.getTop() - DIVIDER_WIDTH;
                r.bottom = view.getTop();
                r.left = DIVIDER_PADDING_LEFT;
                r.right = parent.getWidth() - DIVIDER_PADDING_RIGHT;
                c.drawRect(r, paint);
            }
        }
    }
}
