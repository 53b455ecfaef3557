/*
 * Shows every defect type for one device as a checkable list, with the device id passed in through
 * the fragment's arguments. initialize must put the id there before onCreate runs, or onCreate
 * throws. onCreateInitAdapter builds the adapter over a cursor of all defect types, so updateList
 * and clearInput depend on it having run with a view that holds the list. The presenter calls
 * clearInput once a new request succeeds, which empties the selections that every adapter shares.
 */
package com.cybenia.bakkon.base.ui.request.defect;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybenia.bakkon.base.R;
import com.cybenia.bakkon.base.database.datasource.DefectTypeDataSource;
import com.cybenia.bakkon.base.model.RequestDefectModel;
import com.cybenia.bakkon.base.ui.view.BaseMvpFragment;

public abstract class DefectListBaseFragment extends BaseMvpFragment<DefectListBaseView, DefectListBasePresenter>
        implements DefectListBaseView {
    protected static final String ARG_DEVICE_ID = "deviceId";
    private long deviceId;
    protected DefectListCursorAdapter adapter;

    RecyclerView recyclerView;
    private DefectTypeDataSource defectTypeDS = new DefectTypeDataSource();

    /**
     * Reuses any existing argument bundle, so arguments already set on the fragment are kept and
     * only the device id is added or replaced.
     */
    public static void initialize(DefectListBaseFragment fragment, long deviceId) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putLong(ARG_DEVICE_ID, deviceId);
        fragment.setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // A missing key fails fast here rather than leaving deviceId at 0.
        if (!args.containsKey(ARG_DEVICE_ID)) {
            throw new IllegalArgumentException("Missing argument " + ARG_DEVICE_ID);
        }
        deviceId = args.getLong(ARG_DEVICE_ID);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.defects_list, container, false);
        return view;
    }

    /**
     * If the view has no defectList child, both recyclerView and adapter stay null.
     */
    public void onCreateInitAdapter(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.defectList);

        // Set the adapter
        if (recyclerView != null) {
            Context context = view.getContext();
            // The cursor covers all defect types, not only those already chosen; which rows are
            // checked comes from the adapter's shared map.
            Cursor cursor = defectTypeDS.getCursorAll();
            adapter = new DefectListCursorAdapter(cursor, getFragmentManager());
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
        }
    }

    @NonNull
    @Override
    public DefectListBasePresenter createPresenter() {
        return new DefectListBasePresenter();
    }

    public long getDeviceId() {
        return deviceId;
    }

    @Override
    public void updateList() {
        // Rebinding every row makes each row re-read its selection and comment from the adapter's
        // shared map.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void openDeviceInfo() {

    }

    @Override
    public void clearInput() {
        adapter.clearDefectMap();
    }


    public interface OnDefectListener {

        void onClick(RequestDefectModel model);

    }

}
