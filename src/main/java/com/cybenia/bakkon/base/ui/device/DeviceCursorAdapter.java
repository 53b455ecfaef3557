/*
 * Binds a database cursor of devices to list rows in a RecyclerView. Each bind reads the current
 * row into a DeviceListModel, then shows the model name, the status and its colour, and a serial,
 * sticker and location line. It also loads the device's first asset for the thumbnail. Row clicks
 * go to the listener passed to the constructor with the bound model.
 */
package com.cybenia.bakkon.base.ui.device;

import android.content.res.Resources;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.bakkon.base.R;
import com.cybenia.bakkon.base.dao.Asset;
import com.cybenia.bakkon.base.dao.DeviceDao;
import com.cybenia.bakkon.base.database.BaseCursorAdapter;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.datasource.AssetDataSource;
import com.cybenia.bakkon.base.managers.BaseApplication;
import com.cybenia.bakkon.base.managers.ThumbnailsManager;
import com.cybenia.bakkon.base.model.DeviceListModel;

public class DeviceCursorAdapter extends BaseCursorAdapter<DeviceCursorAdapter.ViewHolder> {
    DeviceDao devicesDao;
    private final DeviceListBaseFragment.onAdapterListener mListener;

    public DeviceCursorAdapter(Cursor cursor, DeviceListBaseFragment.onAdapterListener listener) {
        super(cursor);
        devicesDao = DatabaseManager.getInstance().getSession().getDeviceDao();
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.devices_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // When the cursor cannot move to the position, nothing is bound and the holder keeps
        // whatever it showed before.
        if(cursor.moveToPosition(position)) {

            // The model is kept on the holder so the click handler reports the row that was bound
            // last, not the cursor's current row.
            holder.mItem = new DeviceListModel().readEntity(cursor);

            holder.tvDevice.setText(holder.mItem.modelName);

            holder.tvStatus.setText(holder.mItem.statusName);

            // A null status colour leaves the text colour unchanged. Any exception from setting
            // the colour is only printed.
            if(holder.mItem.statusColor!=null) {
                try {
                    holder.tvStatus.setTextColor(holder.mItem.statusColor);
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            // Builds two lines: serial and sticker, then location name and address. Because this
            // is string concatenation, a null field shows up as the text "null".
            holder.tvInfo.setText(BaseApplication.getInstance().getString(R.string.s_n) + holder.mItem.serial
                    + BaseApplication.getInstance().getString(R.string.s_n_other) + holder.mItem.sticker + " \n"
                    + holder.mItem.locationName + " " + holder.mItem.address);
            Resources res = holder.mView.getResources();
            // Runs a database query on every bind to find the device's first asset for the
            // thumbnail.
            Asset asset = new AssetDataSource().getFirstAssetOfDevice(holder.mItem.Id);
            holder.devicePhoto.setImageDrawable(ThumbnailsManager.getThumbnail(res, asset));

            // A fresh listener is set on each bind and captures the holder, so a click reads
            // holder.mItem at click time.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, row clicks are ignored.
                    if (null != mListener) {
                        mListener.onClick(holder.mItem);
                    }
                }
            });
        }
    }

    /**
     * Caches the row's child views once per inflated row, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView tvDevice;
        public final TextView tvInfo;
        public final TextView tvStatus;
        public final ImageView devicePhoto;
        public DeviceListModel mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            devicePhoto = (ImageView) view.findViewById(R.id.devicePhotoView);
            tvDevice = (TextView) view.findViewById(R.id.tvDevice);
            tvInfo = (TextView) view.findViewById(R.id.tvInfo);
            tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + tvDevice.getText() + "'";
        }
    }
}
