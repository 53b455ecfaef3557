/*
 * Sends a new request for the selected defects when the view reports it is online. If it is
 * offline, nothing happens. Progress for the add task is tied to the view's activity. Only after
 * success, and on the UI thread, is the form reset and re-enabled.
 */
package com.cybenia.bakkon.base.ui.request.defect;

import bolts.Task;

import com.cybenia.bakkon.base.database.rest.model.RequestAddJson;
import com.cybenia.bakkon.base.database.rest.update.AddRequestModel;
import com.cybenia.bakkon.base.ui.view.BaseMainActivity;
import com.cybenia.bakkon.base.ui.view.BaseMvpPresenter;
import com.cybenia.bakkon.base.ui.view.TaskProgressController;
import com.squareup.okhttp.RequestBody;

public class DefectListBasePresenter extends BaseMvpPresenter<DefectListBaseView> {

    @Override
    public void initData() {
        super.initData();
    }

    public void newRequest(RequestAddJson requestAddJson, RequestBody uploadBody) {
        if (getView().checkOnline(true)) {
            AddRequestModel requestAdd = new AddRequestModel();
            Task<Long> task = requestAdd.add(requestAddJson, uploadBody);
            // The view's context must be a BaseMainActivity, or this cast throws.
            new TaskProgressController((BaseMainActivity) getView().getContext(), getView()).attach(task);

            // onSuccess skips this continuation if the task fails or is cancelled.
            task.onSuccess(finished -> {
                endNewRequest();
                return null;
            }, Task.UI_THREAD_EXECUTOR);

        }
    }

    private void endNewRequest() {
        getView().clearInput();
        getView().openDeviceInfo();
        getView().hideProgress();
        getView().setFormEnabled(true);
    }


}
