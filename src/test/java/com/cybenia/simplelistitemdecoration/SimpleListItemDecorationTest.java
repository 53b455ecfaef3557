/*
 * Lays out a RecyclerView of three 100×20 rows with a SimpleListItemDecoration built from the
 * SimpleListDivider style. It then checks the offsets the decoration adds and the rectangles its
 * onDraw draws, which a Canvas whose drawRect records each call catches.
 */
package com.cybenia.simplelistitemdecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import com.cybenia.bakkon.client.AppTestBase;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SimpleListItemDecorationTest extends AppTestBase {

    @Test
    public void dividerFromAStyleGoesAboveEveryRowButTheFirst() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(100, 20));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        SimpleListItemDecoration divider = new SimpleListItemDecoration(list.getContext(),
                com.cybenia.bakkon.client.R.style.SimpleListDivider);
        list.addItemDecoration(divider);
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 200);

        assertEquals(0, list.getChildAt(0).getTop());
        // Row 1 starts at 22, not 20: the decoration leaves 2 pixels above every row but the
        // first, whose top stays 0.
        assertEquals(22, list.getChildAt(1).getTop());
        List<String> drawn = new ArrayList<>();
        // This Canvas only records drawRect calls, as the rectangle's short string followed by the
        // paint color in hex.
        divider.onDraw(new Canvas() {
            @Override
            public void drawRect(Rect r, Paint paint) {
                drawn.add(r.toShortString() + Integer.toHexString(paint.getColor()));
            }
        }, list, new RecyclerView.State());
        // Rows sit at 0–20, 22–42 and 44–64, so the two dividers fill 20–22 and 42–44, just above
        // rows 1 and 2. Both run from x 4 to 94 of the 100-wide list and use color 0xff808080.
        assertEquals("[[4,20][94,22]ff808080, [4,42][94,44]ff808080]", drawn.toString());
    }
}
