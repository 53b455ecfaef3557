/*
 * Downloads one entity type from a paged REST endpoint into the local database; subclasses supply
 * the page call, the per-item save and an optional event. load starts at page 1, and each page is
 * fetched, saved on the database executor and reported as progress before the next page is
 * requested. The chain stops at the page count read from the first response. Reaching the last
 * page sets a flag, and a later onTransactionEndedSuccessfully call posts the subclass event on
 * the default EventBus only if that flag is set.
 */
package com.cybenia.bakkon.base.database.rest.load;

import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import com.cybenia.bakkon.base.database.rest.RestApiTask;
import com.cybenia.bakkon.base.database.rest.RetrofitPagination;
import com.cybenia.bakkon.base.property.Property;
import com.cybenia.bakkon.base.property.PropertyOwner;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;

import retrofit.Call;
import retrofit.Response;

public abstract class LoadBase<T> implements Loader {
    public static final String TAG = "LoadBase";

    /**
     * Shared by every subclass's getLoadName, which puts it before the entity name.
     */
    protected static String PREFIX = "LU_";

    /**
     * Method returning entity update task name.
     */
    abstract String getLoadName();

    /**
     * Set from the first page's response and reused by every later page for the progress ratio and
     * the stop test.
     */
    protected RetrofitPagination.PaginationData pagination;

    Executor dbThreadExecutor;

    public static String getPREFIX() {
        return PREFIX;
    }

    long lastUpdate = -1;

    /**
     * Set only once the last page has been saved, and never cleared, so
     * onTransactionEndedSuccessfully does nothing before that point.
     */
    private boolean postEntityUpdatedEvent = false;

    private final PropertyOwner<Float> progress = new PropertyOwner<>(0f);

    public LoadBase(Date updateTime, Executor dbThreadExecutor) {
        // The time is stored in whole seconds, with the remainder dropped, so 1999 ms becomes 1;
        // each page call receives this value, and a null updateTime throws here.
        lastUpdate = updateTime.getTime() / 1000;
        this.dbThreadExecutor = dbThreadExecutor;
    }

    protected abstract Call<List<T>> createLoadPageCall(final int pageNo, final long lastUpdate);

    protected abstract void saveItem(T item);

    protected void savePageItems(List<T> items) {
        for (T item : items) {
            saveItem(item);
        }
    }

    /**
     * The null returned here means nothing is posted; subclasses override this method to supply
     * their own event.
     */
    protected Object createEntityUpdatedEvent() {
        return null;
    }

    protected void postEntityUpdatedEvent() {
        Object event = createEntityUpdatedEvent();
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public Task<Void> load() {
        return loadPage(1);
    }

    /**
     * The returned task completes only after this page and every later page are saved, because the
     * last step returns the next page's task. A failed or cancelled step skips the remaining
     * onSuccess steps, so the task faults and onAllPagesLoaded is never reached.
     */
    protected Task<Void> loadPage(final int page) {
        return RestApiTask

                .executeRaw(createLoadPageCall(page, lastUpdate))
                .onSuccess(new Continuation<Response<List<T>>, List<T>>() {
                    public List<T> then(Task<Response<List<T>>> task)
                            throws Exception {
                        Response<List<T>> response = task.getResult();
                        if (page == 1) {
                            pagination = RetrofitPagination.getPaginationData(response);
                            // With a page count of zero, the float progress division below would
                            // give Infinity. A copy with a page count of 1 is used instead,
                            // keeping page and total, so the chain ends after this page.
                            if (pagination.totalPages == 0) {
                                pagination = new RetrofitPagination.PaginationData(
                                        pagination.page, pagination.total, 1);
                            }
                            Log.d(TAG, "loadPage: posting pagination, totalPages = " + pagination.totalPages);
                        }

                        return response.body();
                    }
                })
                .onSuccess(new Continuation<List<T>, Object>() {
                    public Object then(Task<List<T>> task)
                            throws Exception {
                        // This step runs on dbThreadExecutor, so every saveItem call happens there
                        // rather than on the thread that delivered the response.
                        savePageItems(task.getResult());
                        return null;
                    }
                }, dbThreadExecutor)
                .onSuccessTask(new Continuation<Object, Task<Void>>() {
                    public Task<Void> then(Task<Object> task)
                            throws Exception {
                        Log.d(TAG, "loadPage: posting UpdateDbPageEnded");
                        // For example, page 2 of 4 gives 0.5 and the last page gives 1.0.
                        setProgress((float) page / pagination.totalPages);

                        if (page >= pagination.totalPages) {
                            onAllPagesLoaded();
                            return Task.forResult(null);
                        } else {
                            return loadPage(page + 1);
                        }

                    }
                });
    }

    protected void onAllPagesLoaded() {
        postEntityUpdatedEvent = true;
    }


    @Override
    public void onTransactionEndedSuccessfully() {
        if (postEntityUpdatedEvent) {
            postEntityUpdatedEvent();
        }
    }

    private void setProgress(float progress) {
        this.progress.setValue(progress);
    }

    @Override
    public Property<Float> getProgress() {
        return progress.getProperty();
    }
}
