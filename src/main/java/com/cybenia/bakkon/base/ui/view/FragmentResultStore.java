/*
 * Keeps result Bundles keyed by UUID tokens so one fragment can leave a result for another.
 * putResult stores a result, isResultSet checks for it and consumeResult removes and returns it,
 * so each result can be read only once. BaseMainActivity parcels the whole map into its saved
 * state, so pending results survive recreation.
 */
package com.cybenia.bakkon.base.ui.view;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FragmentResultStore implements Parcelable {

    private HashMap<UUID, Bundle> results = new HashMap<>();

    public static final Creator<FragmentResultStore> CREATOR = new Creator<FragmentResultStore>() {
        @Override
        public FragmentResultStore createFromParcel(Parcel in) {
            return new FragmentResultStore(in);
        }

        @Override
        public FragmentResultStore[] newArray(int size) {
            return new FragmentResultStore[size];
        }
    };

    public FragmentResultStore() {
    }

    /**
     * Reads exactly what writeToParcel writes: a count, then for each entry the most and least
     * significant UUID bits followed by the Bundle. The two methods must keep this order in step.
     */
    protected FragmentResultStore(Parcel in) {
        final int size = in.readInt();
        for (int i = 0; i < size; i++) {
            final long most = in.readLong();
            final long less = in.readLong();
            final UUID uuid = new UUID(most, less);
            final Bundle result = in.readBundle();
            results.put(uuid, result);
        }
    }

    /**
     * A second result under the same token replaces the first.
     */
    public void putResult(UUID resultToken, Bundle result) {
        results.put(resultToken, result);
    }

    /**
     * Returns null when no result is stored for the token, including after it has already been
     * consumed.
     */
    public Bundle consumeResult(UUID resultToken) {
        return results.remove(resultToken);
    }

    public boolean isResultSet(UUID resultToken) {
        return results.containsKey(resultToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // HashMap iteration order is arbitrary, which does no harm because the reading constructor
        // rebuilds a map keyed by the UUIDs.
        final int size = results.size();
        dest.writeInt(size);
        for (Map.Entry<UUID, Bundle> entry : results.entrySet()) {
            final UUID uuid = entry.getKey();
            // Parcel has no UUID writer, so each key is split into its two 64-bit halves and
            // rebuilt with new UUID(most, less).
            dest.writeLong(uuid.getMostSignificantBits());
            dest.writeLong(uuid.getLeastSignificantBits());
            dest.writeBundle(entry.getValue());
        }
    }
}
