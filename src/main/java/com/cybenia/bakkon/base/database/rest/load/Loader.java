/*
 * Contract for a loader: start a load, react to a successful transaction, and expose progress.
 */
package com.cybenia.bakkon.base.database.rest.load;

import bolts.Task;

import com.cybenia.bakkon.base.property.Property;

public interface Loader {
    Task<Void> load();

    void onTransactionEndedSuccessfully();

    Property<Float> getProgress();
}
