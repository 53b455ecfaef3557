/*
 * Dialog for entering the comment of a customer review. The caller passes in a review that already
 * holds a title and a rate. The dialog shows the title and prefills the comment. On OK it writes
 * the trimmed comment back into that same object and then notifies the listener, so the caller
 * reads the result from the review it passed in.
 */
package com.cybenia.bakkon.client.review;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.cybenia.bakkon.base.database.rest.model.RequestReviewJson;
import com.cybenia.bakkon.base.model.RequestModel;
import com.cybenia.bakkon.client.R;

public class ReviewEditDialog extends DialogFragment implements View.OnClickListener {
    RequestReviewJson review;
    private EditText etComment;
    private OnSetValueListener listener;

    public static ReviewEditDialog newInstance(RequestReviewJson review, OnSetValueListener listener) {
        ReviewEditDialog fragment = new ReviewEditDialog();
        fragment.review = review;
        fragment.listener = listener;

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setTitle(review.title);

        // Inflating with the builder's context gives the layout the dialog's theme. The parent is
        // null because the builder attaches the view itself.
        View view = LayoutInflater.from(dialogBuilder.getContext()).inflate(R.layout.review_edit_dialog, null);
        dialogBuilder.setView(view);

        view.findViewById(R.id.butCancel).setOnClickListener(this);
        view.findViewById(R.id.butOk).setOnClickListener(this);

        etComment = (EditText) view.findViewById(R.id.etComment);
        etComment.setText(review.customerDescription);

        return dialogBuilder.create();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.butCancel:
                dismiss();
                break;

            case R.id.butOk:
                // Trimming makes a comment of only spaces count as empty: "  " becomes length 0
                // and is rejected for every rate except REVIEW_GOOD.
                final String comment = etComment.getText().toString().trim();
                // A comment is required for every rate except REVIEW_GOOD, which accepts an empty
                // comment. On failure the dialog stays open and shows the error on the field.
                if ((review.customerRate != RequestModel.REVIEW_GOOD) && comment.length() == 0) {
                    etComment.setError(getResources().getString(R.string.empty_field));
                    etComment.requestFocus();
                    break;
                }
                review.customerDescription = comment;
                // The listener runs before dismiss, when the review already holds the new comment.
                listener.valueChanged();
                dismiss();
                break;
        }
    }

    public interface OnSetValueListener {
        void valueChanged();
    }
}
