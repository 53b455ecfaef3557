/*
 * Refreshes the local database from the server inside one SQLite transaction: after fetching the
 * server time it reads the stored last update time as a Date and runs a fixed list of loaders one
 * after another. Progress is the mean of per-loader subprogress values, stored index-aligned with
 * the loader list and guarded by locking on that list. Only after commit are loaders notified, an
 * UpdateDbEvent posted and the server time saved as the new last update time.
 */
package com.cybenia.bakkon.base.database.rest;

import android.database.sqlite.SQLiteDatabase;

import bolts.Task;

import com.cybenia.bakkon.base.Define;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.rest.load.LoadAsset;
import com.cybenia.bakkon.base.database.rest.load.LoadCompany;
import com.cybenia.bakkon.base.database.rest.load.LoadContractType;
import com.cybenia.bakkon.base.database.rest.load.LoadCounterType;
import com.cybenia.bakkon.base.database.rest.load.LoadDefectTypes;
import com.cybenia.bakkon.base.database.rest.load.LoadDevice;
import com.cybenia.bakkon.base.database.rest.load.LoadDeviceStatus;
import com.cybenia.bakkon.base.database.rest.load.LoadLocation;
import com.cybenia.bakkon.base.database.rest.load.LoadMessage;
import com.cybenia.bakkon.base.database.rest.load.LoadRequest;
import com.cybenia.bakkon.base.database.rest.load.LoadUser;
import com.cybenia.bakkon.base.database.rest.load.LoadWork;
import com.cybenia.bakkon.base.database.rest.load.LoadWorker;
import com.cybenia.bakkon.base.database.rest.load.Loader;
import com.cybenia.bakkon.base.managers.AppPreferences;
import com.cybenia.bakkon.base.managers.BaseApplication;
import com.cybenia.bakkon.base.model.event.LoadErrorEvent;
import com.cybenia.bakkon.base.model.event.UpdateDbEvent;
import com.cybenia.bakkon.base.property.Property;
import com.cybenia.bakkon.base.property.PropertyOwner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class UpdateDB {
    private final PropertyOwner<Float> progress = new PropertyOwner<>(0f);
    /**
     * Holds one entry per loader of the run, at the same index as in loaderList; each value is
     * that loader's progress fraction, set to 1.0 once its load task succeeds.
     */
    private final ArrayList<Float> subprogresses = new ArrayList<>();

    public UpdateDB() {
    }

    public Task<Void> update() {
        GetServerTime getServerTime = new GetServerTime();
        Task<Void> task = getServerTime
                .getTime()
                .onSuccessTask(t -> {
                    long serverTime = t.getResult();
                    return updateAll(serverTime);
                })
                .continueWith(t -> {
                    // A failure from the server-time fetch or from the update is reported through
                    // a LoadErrorEvent and then rethrown, so the returned task stays faulted.
                    if (t.isFaulted()) {
                        EventBus.getDefault().post(new LoadErrorEvent(t.getError()));
                        throw t.getError();
                    }
                    return null;
                });
        GlobalErrorHandler.attachHandler(task);
        return task;
    }

    private void checkDatabase() {
        DatabaseManager.getInstance();
    }

    private Task<Void> updateAll(long serverTime) {
        AppPreferences appPreferences = BaseApplication.getInstance().getAppPreferences();

        return Task.callInBackground(() -> {
                    checkDatabase();
                    // last update time is stored in seconds
                    return new Date(appPreferences.getLastUpdateTime() * 1000L);
                })
                .onSuccessTask(updateTimeTask -> createSequentialLoadersTask(updateTimeTask.getResult()))
                .onSuccess(t -> {
                    // Reached only when every loader succeeded and the transaction committed; on
                    // failure the old last update time is kept, so the next run loads from the
                    // same point again.
                    EventBus.getDefault().post(new UpdateDbEvent(serverTime));
                    appPreferences.setLastUpdateTime(serverTime);
                    return null;
                });
    }

    private Task<Void> createSequentialLoadersTask(Date updateTime) {
        // A fresh single-thread executor per run keeps beginTransaction, every step queued on it,
        // and endTransaction on one thread, which SQLite transactions on Android require.
        ExecutorService dbThreadExecutor = Executors.newSingleThreadExecutor();

        List<Loader> loaderList = createLoaders(updateTime, dbThreadExecutor);
        attachProgressListeners(loaderList);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Task<Void> task = Task.call(() -> {
            db.beginTransaction();
            return null;
        }, dbThreadExecutor);

        // Each loader is chained with onSuccessTask, so loaders run strictly in list order, and a
        // fault in one skips every later loader and its setSubprogress call, carrying the error to
        // the final continueWith.
        for (int i = 0; i < loaderList.size(); i++) {
            int index = i;
            task = task
                    .onSuccessTask(t -> loaderList.get(index).load())
                    .onSuccess(t -> {
                        setSubprogress(index, 1.0f);
                        return null;
                    });
        }

        return task
                .continueWith(t -> {
                    // Commits only when no loader faulted; endTransaction runs in every case and
                    // rolls back otherwise, and the error is rethrown only after that.
                    if (!t.isFaulted()) {
                        db.setTransactionSuccessful();
                    }

                    db.endTransaction();
                    // The last task of this run's db thread, which then ends.
                    dbThreadExecutor.shutdown();

                    if (t.isFaulted()) {
                        throw t.getError();
                    }

                    return null;
                }, dbThreadExecutor)
                .onSuccess(t -> {
                    // Runs on the background executor because the db thread executor has just been
                    // shut down; loaders are told only about a committed transaction.
                    for (Loader loader : loaderList) {
                        loader.onTransactionEndedSuccessfully();
                    }
                    return null;
                }, Task.BACKGROUND_EXECUTOR);
    }

    private List<Loader> createLoaders(Date updateTime, Executor dbThreadExecutor) {
        List<Loader> loaderList = new ArrayList<>();

        loaderList.add(new LoadLocation(updateTime, dbThreadExecutor));
        loaderList.add(new LoadDevice(updateTime, dbThreadExecutor));
        loaderList.add(new LoadRequest(updateTime, dbThreadExecutor));

        // A zero time means the stored last update time was zero, so workers are loaded only on
        // that full load and not on incremental runs.
        if (updateTime.getTime() == 0) {
            loaderList.add(new LoadWorker(updateTime, dbThreadExecutor));
        }

        loaderList.add(new LoadUser(updateTime, dbThreadExecutor));
        loaderList.add(new LoadCounterType(updateTime, dbThreadExecutor));
        loaderList.add(new LoadDeviceStatus(updateTime, dbThreadExecutor));
        loaderList.add(new LoadContractType(updateTime, dbThreadExecutor));
        loaderList.add(new LoadDefectTypes(updateTime, dbThreadExecutor));
        loaderList.add(new LoadWork(updateTime, dbThreadExecutor));
        loaderList.add(new LoadCompany(updateTime, dbThreadExecutor));

        // load all messages from the last MESSAGES_SHOW_FOR days
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -Define.MESSAGES_SHOW_FOR);
        loaderList.add(new LoadMessage(c.getTime(), dbThreadExecutor));

        // Unlike the other loaders, this one is built without updateTime or the db thread
        // executor.
        loaderList.add(LoadAsset.allAssets());

        return loaderList;
    }

    public Property<Float> getProgress() {
        return progress.getProperty();
    }

    private void setProgress(float progress) {
        float lastProgress = this.progress.getValue();
        if (progress != lastProgress) {
            this.progress.setValue(progress);
        }
    }

    private void setSubprogress(int index, float value) {
        synchronized (subprogresses) {
            subprogresses.set(index, value);
            updateProgress();
        }
    }

    private void updateProgress() {
        synchronized (subprogresses) {
            if (subprogresses.isEmpty()) {
                setProgress(0.0f);
            } else {
                float progress = 0.0f;
                for (Float progressIteration : subprogresses) {
                    progress += progressIteration;
                }
                // Averages all entries; e.g. with 12 loaders, 3 finished at 1.0 and one at 0.5,
                // the progress is 3.5 / 12 ≈ 0.29.
                setProgress(progress / subprogresses.size());
            }
        }
    }

    private void attachProgressListeners(List<Loader> loaderList) {
        for (int i = 0; i < loaderList.size(); i++) {
            synchronized (subprogresses) {
                // Each entry is added before that loader's listener is attached, so
                // setSubprogress(index, ...) finds a slot at that index.
                subprogresses.add(0.0f);
            }
            int index = i;
            Loader loader = loaderList.get(i);
            loader.getProgress().addListener(value -> setSubprogress(index, value));
        }
    }
}
