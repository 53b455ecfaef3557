/*
 * Presenter for the client device screen, extending the shared device presenter with history
 * display, server status updates and an open-request check. Status updates run as a Bolts task
 * with a progress controller attached, and the result goes back to the caller's UpdateCallback on
 * the UI thread.
 */
package com.cybenia.bakkon.client.devices;

import bolts.Continuation;
import bolts.Task;

import com.cybenia.bakkon.base.database.datasource.RequestDataSource;
import com.cybenia.bakkon.base.database.rest.update.UpdateCallback;
import com.cybenia.bakkon.base.database.rest.update.UpdateDevice;
import com.cybenia.bakkon.base.model.UpdateStatus;
import com.cybenia.bakkon.base.ui.device.DeviceBasePresenter;
import com.cybenia.bakkon.base.ui.view.BaseMainActivity;
import com.cybenia.bakkon.base.ui.view.TaskProgressController;

public class DeviceInfoPresenter extends DeviceBasePresenter {
    public DeviceInfoPresenter( long deviceId) {
       super( deviceId);
    }

    @Override public void initData() {
       super.initData();
       // The history list and request button are shown only after the base data setup has run.
       getView().showDeviceHistory();
       getView().showButRequest();
    }

    @Override
    public void updateDeviceStatus( final int newStatusId, final UpdateCallback callback) {
        UpdateDevice updateDevice = new UpdateDevice();
        Task<Void> task = updateDevice.updateDeviceStatus( getDeviceId(), newStatusId);
        // The view's context is cast to BaseMainActivity, so the view must live inside that
        // activity type for progress display to work.
        new TaskProgressController( (BaseMainActivity)getView().getContext(), getView()).attach( task);
        task.continueWith( new Continuation() {
            @Override public Object then( Task task) throws Exception {
                // Success simply means the task did not fault; any exception becomes a failed
                // UpdateStatus, and the callback runs on the UI thread so it can touch views.
                callback.onUpdate(new UpdateStatus(!task.isFaulted()));
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public boolean checkIsOpen() {
       RequestDataSource requestDS = new RequestDataSource();
       boolean isOpen;
       // A count of 1 or more counts as "not open" and shows a toast, while 0 lets the caller go
       // on.
       int count = requestDS.getCountOpenRequest(getDeviceId());
       if (count > 0) {
           getView().showToast( "Есть заявки на данное устройство");
           isOpen = false;
       } else isOpen = true;
       return isOpen;
    }
}
