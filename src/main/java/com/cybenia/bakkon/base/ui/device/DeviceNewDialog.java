/*
 * Dialog that collects model, serial and sticker text for a Device passed in by the caller. Both
 * the OK and Cancel buttons go to one click handler. That handler writes the trimmed texts into
 * the device, hides the keyboard, reports the device and the pressed button's id to the listener,
 * and closes the dialog. OK with a blank model shows a field error instead.
 */
package com.cybenia.bakkon.base.ui.device;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cybenia.bakkon.base.R;
import com.cybenia.bakkon.base.Utility;
import com.cybenia.bakkon.base.dao.Device;

public class DeviceNewDialog extends DialogFragment implements View.OnClickListener {

    private EditText etModel, etSerial, etSticker;

    private OnCreateListener listener;
    private Device device;

    /**
     * The device and listener are kept in plain fields, not in the argument bundle; the device is
     * changed in place by onClick.
     */
    public static DeviceNewDialog newInstance(Device device, OnCreateListener listener) {
        final DeviceNewDialog fragment = new DeviceNewDialog();
        fragment.device = device;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_new_dialog, container, false);

        view.findViewById(R.id.butCancel).setOnClickListener(this);
        view.findViewById(R.id.butOk).setOnClickListener(this);
        getDialog().setTitle(R.string.device_create);


        etModel = (EditText) view.findViewById(R.id.etModel);
        etSerial = (EditText) view.findViewById(R.id.etSerial);
        // The sticker is read from the view with id etSerial1.
        etSticker = (EditText) view.findViewById(R.id.etSerial1);

        return view;
    }

    @Override
    public void onClick(View v) {

        // Cancel always passes this test; OK passes only when the trimmed model is non-empty. For
        // example, OK with model "  " sets the error and keeps the dialog open.
        if((v.getId() == R.id.butCancel) || !etModel.getText().toString().trim().isEmpty()) {

            device.setModelName(etModel.getText().toString().trim());
            device.setSerial(etSerial.getText().toString().trim());
            device.setSticker(etSticker.getText().toString().trim());

            Utility.hideKeyboard(getActivity());

            // Cancel also writes the fields into the device, so the listener must use buttonId to
            // tell OK from Cancel.
            listener.create(device, v.getId());
            dismiss();
        } else {
            etModel.setError(getResources().getString(R.string.empty_field));
        }
    }

    /**
     * Receives the edited device and the id of the button that closed the dialog, either butOk or
     * butCancel.
     */
    public interface OnCreateListener {
        void create(Device device, int buttonId);
    }
}
