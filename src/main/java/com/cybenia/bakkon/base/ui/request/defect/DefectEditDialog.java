package com.cybenia.bakkon.base.ui.request.defect;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.cybenia.bakkon.base.R;
import com.cybenia.bakkon.base.Utility;
import com.cybenia.bakkon.base.model.RequestDefectModel;

/**
 * Edit dialog for one defect. Every button but Cancel copies the trimmed comment into the model it
 * was given before telling the listener which button was pressed.
 */
public class DefectEditDialog extends DialogFragment implements View.OnClickListener {

    RequestDefectModel defect;

    private OnSetValueListener listener;
    private EditText etComment;

    /**
     * The defect and listener are held only in fields, not in arguments, so a fragment recreated
     * by the system has neither and closes.
     */
    public static DefectEditDialog newInstance(RequestDefectModel defect, OnSetValueListener listener) {
        DefectEditDialog fragment = new DefectEditDialog();
        fragment.defect = defect;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (defect == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setTitle(defect.defectName);
        // Inflating with the builder's context makes the view pick up the dialog theme; a null
        // parent is allowed because the builder attaches the view.
        View view = LayoutInflater.from(dialogBuilder.getContext())
                .inflate(R.layout.defect_edit_dialog, null);
        dialogBuilder.setView(view);

        view.findViewById(R.id.butDelete).setOnClickListener(this);
        view.findViewById(R.id.butCancel).setOnClickListener(this);
        view.findViewById(R.id.butOk).setOnClickListener(this);
        etComment = (EditText) view.findViewById(R.id.etComment);
        etComment.setText(defect.comment);
        return dialogBuilder.create();
    }

    @Override
    public void onClick(View view) {
        // Runs before the listener; Cancel leaves the shared model's comment as it was.
        if (view.getId() != R.id.butCancel) {
            defect.comment = etComment.getText().toString().trim();
        }
        Utility.hideKeyboard(getActivity());
        // The listener receives the button id and decides whether it meant delete, cancel or ok.
        listener.valueChanged(defect, view.getId());
        dismiss();
    }

    public interface OnSetValueListener {

        void valueChanged(RequestDefectModel work, int viewId);
    }

}
