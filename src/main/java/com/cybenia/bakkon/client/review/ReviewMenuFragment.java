/*
 * Child screen offering three review choices for a request. A tap writes the chosen rate and the
 * button's label onto the shared review object, then opens the edit dialog for a comment. When the
 * dialog confirms, the review is sent through UpdateRequest and a progress controller follows the
 * task. On success the parent request info presenter reloads its data, which runs again the check
 * that decides whether this menu stays shown.
 */
package com.cybenia.bakkon.client.review;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import bolts.Task;

import com.cybenia.bakkon.base.database.rest.model.RequestReviewJson;
import com.cybenia.bakkon.base.database.rest.update.UpdateRequest;
import com.cybenia.bakkon.base.model.RequestModel;
import com.cybenia.bakkon.base.ui.view.BaseMvpFragment;
import com.cybenia.bakkon.base.ui.view.TaskProgressController;
import com.cybenia.bakkon.client.R;
import com.cybenia.bakkon.client.request.RequestInfoFragment;

public class ReviewMenuFragment extends BaseMvpFragment<ReviewMenuView, ReviewMenuPresenter>
        implements ReviewMenuView, View.OnClickListener {
    public static final String TAG_REVIEW_MENU_FRAGMENT = "TAG_REVIEW_MENU_FRAGMENT";

    /**
     * The review passed in by newInstance. Each tap overwrites its title and rate before handing
     * it to the dialog.
     */
    RequestReviewJson review;
    ReviewEditDialog dialog;
    private Button butGood;
    private Button butBetter;
    private Button butClaim;
    private TextView tvStatus;

    @NonNull
    @Override
    public ReviewMenuPresenter createPresenter() {
        return new ReviewMenuPresenter();
    }

    public static ReviewMenuFragment newInstance(RequestReviewJson review) {
        ReviewMenuFragment fragment = new ReviewMenuFragment();
        fragment.review = review;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rewiew_menu, container, false);

        butGood = (Button) view.findViewById(R.id.butGood);
        butGood.setOnClickListener(this);

        butBetter = (Button) view.findViewById(R.id.butBetter);
        butBetter.setOnClickListener(this);

        butClaim = (Button) view.findViewById(R.id.butClaim);
        butClaim.setOnClickListener(this);

        return view;
    }

    @Override
    public void setFormEnabled(boolean enabled) {
        super.setFormEnabled(enabled);

        butGood.setEnabled(enabled);
        butBetter.setEnabled(enabled);
        butClaim.setEnabled(enabled);

        if (tvStatus != null) {
            tvStatus.setEnabled(enabled);
        }
    }

    @Override
    public void onClick(View view) {
        FragmentManager fragmentManager = getFragmentManager();

        switch (view.getId()) {
            // Each button sets its own rate, and the button label becomes the dialog title.
            case R.id.butGood:
                review.title = butGood.getText().toString();
                review.customerRate = RequestModel.REVIEW_GOOD;
                break;

            case R.id.butBetter:
                review.title = butBetter.getText().toString();
                review.customerRate = RequestModel.REVIEW_BETTER;
                break;

            case R.id.butClaim:
                review.title = butClaim.getText().toString();
                review.customerRate = RequestModel.REVIEW_CLAIM;
                break;
        }

        // A new dialog is built on each tap but reuses the same review object, so a later tap
        // overwrites the rate chosen by an earlier one.
        dialog = ReviewEditDialog.newInstance(review, new ReviewEditDialog.OnSetValueListener() {
            @Override
            public void valueChanged() {

                UpdateRequest updateRequest = new UpdateRequest();
                Task<Void> task = updateRequest.updateReview(review);
                // The controller is tied to the activity and to this fragment, and is attached to
                // the update task to follow its progress.
                TaskProgressController progressController = new TaskProgressController(getMainActivity(), ReviewMenuFragment.this);
                progressController.attach(task);

                // onSuccess runs only when the update finishes without error. It runs on the UI
                // thread because it touches the parent fragment. The parent must be a
                // RequestInfoFragment, or the cast fails.
                task.onSuccess(finishedTask -> {
                    ((RequestInfoFragment) getParentFragment()).getPresenter().initData();

                    return null;
                }, Task.UI_THREAD_EXECUTOR);
            }
        });

        dialog.show(fragmentManager, dialog.getTag());
    }
}
