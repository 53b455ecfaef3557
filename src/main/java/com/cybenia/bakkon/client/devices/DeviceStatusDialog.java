/*
 * Dialog that lets the user pick a new device status, then either just change it or change it and
 * go on to a request. The current status arrives as a fragment argument. The selection goes back
 * to the parent fragment, which must implement OnStatusSelectedListener. Both confirm buttons
 * demand a checked radio button first and show an inline error otherwise; cancel just closes.
 */
package com.cybenia.bakkon.client.devices;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cybenia.bakkon.base.ui.view.FormBuilder;
import com.cybenia.bakkon.client.R;

public class DeviceStatusDialog extends DialogFragment implements View.OnClickListener {
    public static final String ARG_CURRENT_STATUS_ID = "currentStatusId";

    /**
     * createRequest is true for the request button and false for the plain status button.
     */
    public interface OnStatusSelectedListener {
        void onStatusSelected( int newStatusId, boolean createRequest);
    }
    private OnStatusSelectedListener listener;
    /**
     * Read in onCreate from the arguments bundle, so it survives fragment re-creation.
     */
    private long currentStatusId;
    TextView tvError;
    RadioGroup rGrpStatus;

    public static DeviceStatusDialog newInstance( long currentStatusId) {
       DeviceStatusDialog fragment = new DeviceStatusDialog();
       Bundle args = new Bundle();
       args.putLong( ARG_CURRENT_STATUS_ID, currentStatusId);
       fragment.setArguments( args);
       return fragment;
    }

    @Override public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog must be shown through the parent fragment's child manager, because a parent
        // that does not implement the interface throws ClassCastException here.
        listener = (OnStatusSelectedListener) getParentFragment();
        Bundle args = getArguments();
        // Creating the dialog without newInstance, or without this key, fails at once instead of
        // defaulting the status to 0.
        if( !args.containsKey(ARG_CURRENT_STATUS_ID)) throw new IllegalArgumentException("Missing argument " + ARG_CURRENT_STATUS_ID);
        currentStatusId = args.getLong(ARG_CURRENT_STATUS_ID);
    }

    @NonNull
    @Override public Dialog onCreateDialog( Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setTitle( R.string.device_status);

        LayoutInflater inflater = LayoutInflater.from( dialogBuilder.getContext());
        View view = inflater.inflate(R.layout.device_status_dialog, null);
        dialogBuilder.setView( view);
        tvError = (TextView)view.findViewById( R.id.tvError);
        view.findViewById( R.id.butRequest).setOnClickListener( this);
        view.findViewById( R.id.butStatus).setOnClickListener( this);
        view.findViewById( R.id.butCancel).setOnClickListener( this);
        rGrpStatus = (RadioGroup)view.findViewById( R.id.rGrpStatus);

        // FormBuilder fills rGrpStatus with the status choices, using currentStatusId for the
        // starting state.
        FormBuilder.RadioButtonStatus( view.getContext(), rGrpStatus, currentStatusId);

        return dialogBuilder.create();
    }

    @Override public void onClick( View view) {
        // The checked radio button's view id is handed on as the new status id, so the options'
        // view ids must equal status ids; the value is -1 when nothing is checked.
        int statusSel = rGrpStatus.getCheckedRadioButtonId();
        switch (view.getId()) {
            case R.id.butCancel:
                dismiss();
                break;
            case R.id.butRequest:
                if (checkSelected()) {
                    // The dialog closes before the listener runs, so a listener that opens a new
                    // screen does not leave the dialog on top.
                    dismiss();
                    listener.onStatusSelected(statusSel, true);
                }
                break;
            case R.id.butStatus:
                if (checkSelected()) {
                    dismiss();
                    listener.onStatusSelected(statusSel, false);
                }
                break;
        }
    }

    private boolean checkSelected() {
       boolean isSelected = false;
       // RadioGroup returns -1 when no button is checked; the error text stays shown until a later
       // confirm finds a selection.
       if (rGrpStatus.getCheckedRadioButtonId() == -1) {
           tvError.setError( getString( R.string.empty_field));
           tvError.setText( R.string.you_must_select);
           tvError.setVisibility( View.VISIBLE);
       } else {
           tvError.setVisibility( View.GONE);
           isSelected = true;
       }
       return isSelected;
    }
}
