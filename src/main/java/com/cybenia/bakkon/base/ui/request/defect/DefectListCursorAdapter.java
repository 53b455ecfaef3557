/*
 * Binds one row per defect type from the cursor. Each row gets a fresh model, and any id, comment
 * and selection saved for that defect id in the static map are copied onto it. Tapping a row opens
 * the edit dialog on that row's model. Ok stores the model in the map and checks the box, Delete
 * removes the entry and unchecks it, and Cancel changes nothing. getDefectMap turns the stored
 * entries into RequestDefect entities.
 */
package com.cybenia.bakkon.base.ui.request.defect;

import android.database.Cursor;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybenia.bakkon.base.R;
import com.cybenia.bakkon.base.dao.DefectType;
import com.cybenia.bakkon.base.dao.RequestDefect;
import com.cybenia.bakkon.base.dao.RequestDefectDao;
import com.cybenia.bakkon.base.database.BaseCursorAdapter;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.datasource.DefectTypeDataSource;
import com.cybenia.bakkon.base.model.RequestDefectModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link RecyclerView.Adapter} that can display a {@link DefectType}.
 */
public class DefectListCursorAdapter extends BaseCursorAdapter<DefectListCursorAdapter.ViewHolder> {

    /**
     * Static, so the selections outlive any one adapter and are shared by every instance until
     * clearDefectMap runs.
     */
    public static final Map<Long, RequestDefectModel> defectMap = new HashMap<>();

    RequestDefectDao requestDefectDao = DatabaseManager.getInstance().getSession().getRequestDefectDao();
    DefectTypeDataSource defectTypeDS = new DefectTypeDataSource();
    FragmentManager fragmentManager;

    public DefectListCursorAdapter(Cursor cursor, FragmentManager fragmentManager) {
        super(cursor);
        this.fragmentManager = fragmentManager;
    }

    public void clearDefectMap() {
        defectMap.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.defects_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (cursor.moveToPosition(position)) {
            // Reads the defect type entity starting at column 0 of the current row.
            DefectType defectType = defectTypeDS.readEntity(cursor, 0);
            // A new model is built on each bind, so a row's selection lives only in defectMap and
            // not in the holder.
            holder.mItem = new RequestDefectModel(defectType);
            holder.tvDefectName.setText(holder.mItem.defectName);

            // For example, if the map holds defect id 5 with comment "crack", the row for type 5
            // is shown checked, and its dialog opens with "crack" filled in.
            RequestDefectModel map = defectMap.get(holder.mItem.defectId);
            if (map != null && map == defectMap.get(holder.mItem.defectId)) {
                holder.mItem.id = map.id;
                holder.mItem.comment = map.comment;
                holder.mItem.isSelected = true;
            }
            holder.chkDefect.setChecked(holder.mItem.isSelected);

            // The listener is set again on each bind, so a recycled view opens the dialog for its
            // current item.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditDialog(holder);
                }
            });
        }
    }

    public void showEditDialog(final ViewHolder holder) {

        // The dialog edits holder.mItem in place and writes the trimmed comment before this
        // callback runs.
        DefectEditDialog dialog = DefectEditDialog.newInstance(holder.mItem, new DefectEditDialog.OnSetValueListener() {

            @Override
            public void valueChanged(RequestDefectModel work, int viewId) {
                // Cancel leaves map, checkbox and comment as they were.
                if (viewId != R.id.butCancel) {
                    if (viewId == R.id.butDelete) {
                        work.isSelected = false;
                        defectMap.remove(holder.mItem.defectId);
                        if (holder.mItem.id != null) {
                        }
                    } else if (viewId == R.id.butOk) {
                        work.isSelected = true;
                        // Stores the holder's own model object, so the map entry and the row share
                        // one instance until the row is bound again.
                        defectMap.put(holder.mItem.defectId, holder.mItem);
                    }

                    // Only the checkbox is refreshed; the list is not asked to rebind.
                    holder.chkDefect.setChecked(holder.mItem.isSelected);
                }
            }

        });
        dialog.show(fragmentManager, dialog.getTag());

    }

    /**
     * Entries come out in the map's iteration order, not in list order; an empty map gives an
     * empty list.
     */
    public List<RequestDefect> getDefectMap() {
        List<RequestDefect> result = new ArrayList<>();

        for (Long workId : defectMap.keySet()) {
            RequestDefectModel model = defectMap.get(workId);
            // The id and comment come from the stored model, and the second constructor argument
            // is passed as null.
            result.add(new RequestDefect(model.id, null, model.defectId, model.comment));

        }
        return result;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView tvDefectName;
        public final CheckBox chkDefect;
        /**
         * Replaced on every bind and handed to the edit dialog when the row is tapped.
         */
        public RequestDefectModel mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvDefectName = (TextView) view.findViewById(R.id.tvDefectName);
            chkDefect = (CheckBox) view.findViewById(R.id.chkDefect);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + tvDefectName.getText() + "'";
        }
    }
}
