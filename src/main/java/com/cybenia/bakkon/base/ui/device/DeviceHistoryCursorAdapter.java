/*
 * Binds a cursor of request history rows to list items in a RecyclerView. Each bind reads the row
 * into a RequestHistoryModel, then shows the created date, a worker label with the request id, and
 * the status name. The status is coloured against the worker id captured at construction, and a
 * rate colour is applied to a separate view. Row clicks pass the bound model to the listener.
 */
package com.cybenia.bakkon.base.ui.device;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybenia.bakkon.base.R;
import com.cybenia.bakkon.base.TimeUtils;
import com.cybenia.bakkon.base.database.BaseCursorAdapter;
import com.cybenia.bakkon.base.managers.BaseApplication;
import com.cybenia.bakkon.base.model.RequestHistoryModel;
import com.cybenia.bakkon.base.model.RequestModel;
import com.cybenia.bakkon.base.model.RequestStatus;

import java.util.Date;

public class DeviceHistoryCursorAdapter extends BaseCursorAdapter<DeviceHistoryCursorAdapter.ViewHolder> {
    Context context;
    long workerId;
    private final RequestHistoryModel.onDeviceHistoryListener mListener;

    public DeviceHistoryCursorAdapter(Cursor cursor, RequestHistoryModel.onDeviceHistoryListener listener){
        super(cursor);
        this.context = BaseApplication.getInstance();
        // The logged-in worker id is read once here, and every row's worker is compared against
        // this value.
        this.workerId = BaseApplication.getInstance().getUserInfo().getWorkerId();
        this.mListener = listener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.request_history_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // A closed cursor or a position it cannot reach leaves the holder unchanged rather than
        // throwing.
        if (!cursor.isClosed() && cursor.moveToPosition(position)) {

            holder.mItem = new RequestHistoryModel().readEntity(cursor);
            Date created = holder.mItem.Created;

            // When Created is null, the date view is not touched.
            if (created != null) {
                holder.tvLastVisit.setText(TimeUtils.VLAT_DATETIME_NO_YEAR_SUFFIXED_FORMAT.format(created));
            }

            // Builds the label from the name parts and the id. For example, first "Ann", last null
            // and id 42 give "Ann ( 42 )". The spaces inside the parentheses are non-breaking so
            // the id stays attached to them when the text wraps. Only a last name gives a leading
            // space.
            String fio ="";
            if(holder.mItem.firstName!=null) fio = holder.mItem.firstName;
            if(holder.mItem.lastName!=null) fio += " "+holder.mItem.lastName;

            fio = fio +" ("+ "\u00A0" + holder.mItem.id +"\u00A0)";

            holder.tvWorkerName.setText(fio);
            holder.tvStatusName.setText(holder.mItem.statusName);

            // Green marks the current worker's requests that are not yet finished; any other row is
            // set back to the default colour so a recycled view keeps no green.
            if(holder.mItem.workerId==workerId && holder.mItem.reqStatusId<RequestStatus.STATUS_FINISHED) {
                holder.tvStatusName.setTextColor(context.getResources().getColor(R.color.colorGreen));
            } else {
                holder.tvStatusName.setTextColor(holder.oldColorStatus);
            }

            // Colours the separate tvColor view from the request's customer rate.
            RequestModel.setRateColor(holder.tvColor, holder.mItem.customerRate);

            // событие нажатие на итем таблицы с заявками
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        mListener.onClick(holder.mItem);
                    }
                }
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        private final TextView tvWorkerName;
        private final TextView tvStatusName;
        private final TextView tvColor;
        private final TextView tvLastVisit;
        /**
         * Captured in the constructor before any bind, so it keeps the layout's own status colours
         * for resetting rows that are not highlighted.
         */
        final ColorStateList oldColorStatus;

        public RequestHistoryModel mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvLastVisit = (TextView) view.findViewById(R.id.tvLastVisit);
            tvWorkerName = (TextView) view.findViewById(R.id.tvWorkerName);
            tvColor = (TextView) view.findViewById(R.id.tvColor);
            tvStatusName = (TextView) view.findViewById(R.id.tvStatusName);
            oldColorStatus = tvStatusName.getTextColors();
        }

        @Override
        public String toString() {
            return super.toString() + " '" + tvWorkerName.getText() + "'";
        }
    }
}
