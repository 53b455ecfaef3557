package com.cybenia.bakkon.base.database;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter over the rows of a cursor.
 */
public abstract class BaseCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Cursor cursor;

    public BaseCursorAdapter(Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public int getItemCount() {
        // A missing or closed cursor counts as an empty list, so no row is bound from it.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    /**
     * Shows the rows of the new cursor and closes the old one.
     */
    public void changeCursor(Cursor newCursor) {
        Cursor oldCursor = cursor;
        cursor = newCursor;
        // Notify before closing so the list stops using the old cursor first; passing the same
        // cursor again keeps it open.
        notifyDataSetChanged();
        if (oldCursor != null && oldCursor != newCursor) {
            oldCursor.close();
        }
    }
}
