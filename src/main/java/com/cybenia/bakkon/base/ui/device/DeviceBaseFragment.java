/*
 * Hosts the device detail screen as an MVP fragment whose presenter fills it through the
 * DeviceBaseView callbacks. A caller first stores the device id in the argument bundle with
 * initialize. onCreate reads the id back and rejects a fragment created without it. onCreateView
 * inflates the shared layout and caches its widgets, which showInfo later fills with text, a
 * thumbnail and status colours.
 */
package com.cybenia.bakkon.base.ui.device;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.bakkon.base.R;
import com.cybenia.bakkon.base.managers.ThumbnailsManager;
import com.cybenia.bakkon.base.model.DeviceModel;
import com.cybenia.bakkon.base.ui.view.BaseMvpFragment;
import com.cybenia.bakkon.base.ui.view.ThumbnailClickListener;

public abstract class DeviceBaseFragment extends BaseMvpFragment<DeviceBaseView, DeviceBasePresenter> implements DeviceBaseView {

    protected TextView tvInfo;
    protected TextView tvStatusText;
    protected TextView tvStatusButton;
    protected ImageView ivPhoto;
    protected TextView tvCounter;
    protected CoordinatorLayout coordinator;
    protected static final String ARG_DEVICE_ID = "deviceId";
    
    private Long deviceId;

    /**
     * Reuses the fragment's existing argument bundle when there is one, so other arguments already
     * put there are kept. Must run before the fragment is created, because onCreate requires the
     * id. The Long is unboxed by putLong, so deviceId must not be null.
     */
    protected static void initialize(final DeviceBaseFragment current, Long deviceId) {
        Bundle args;
        if(current.getArguments() != null)
            args = current.getArguments();
        else args = new Bundle();

        args.putLong(ARG_DEVICE_ID, deviceId);
        current.setArguments(args);
    }
    public Long getDeviceId() {
        return deviceId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A fragment that was never passed through initialize fails here with
        // IllegalArgumentException instead of running with a default id of 0.
        if(!args.containsKey(ARG_DEVICE_ID))
            throw new IllegalArgumentException("Missing argument " + ARG_DEVICE_ID);
        deviceId = args.getLong(ARG_DEVICE_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view fields stay null until this runs, so showInfo may only be called after the view
        // exists.
        View view = inflater.inflate(R.layout.device_base, container, false);
        tvInfo = (TextView) view.findViewById(R.id.tvInfo);
        tvStatusText = (TextView) view.findViewById(R.id.tvStatusText);
        tvStatusButton = (TextView) view.findViewById(R.id.tvStatusButton);
        ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
        tvCounter = (TextView) view.findViewById(R.id.tvCounter);
        coordinator = (CoordinatorLayout) view.findViewById(R.id.coordinator);
        return view;
    }

    @Override
    public void showInfo(DeviceModel detailModel) {
        tvInfo.setText(detailModel.info);
        Drawable thumbnail = ThumbnailsManager.getThumbnail(getResources(), detailModel.asset);
        ivPhoto.setImageDrawable(thumbnail);
        // The thumbnail click handler gets the same asset as the image, so tapping opens the asset
        // that is shown.
        ivPhoto.setOnClickListener(new ThumbnailClickListener(getMainActivity(), detailModel.asset));
        tvStatusText.setText(detailModel.status.getName());
        tvStatusButton.setText(detailModel.status.getName());
        // The unbraced if guards the whole try statement, so a null colour skips parsing and
        // leaves the current text colours as they are.
        if(detailModel.status.getColor()!=null)
        try {
            int color = Color.parseColor(detailModel.status.getColor());
            tvStatusText.setTextColor(color);
            tvStatusButton.setTextColor(color);
        } catch(Exception ex){
            ex.printStackTrace();
        }

        // The counter text is set even when colour parsing failed, because the catch does not
        // return.
        tvCounter.setText(detailModel.counterInfo);
    }

    /**
     * The four callbacks below are empty in this class, so, for example, the presenter's
     * showButContactName call has no visible effect unless a subclass overrides it.
     */
    @Override
    public void showButRequest() {

    }

    @Override
    public void showButContactName(String contactName) {
    }

    @Override
    public void showStatus() {
    }

    @Override
    public void showDeviceHistory(){

    }

}
