/*
 * Downloads missing thumbnails for photo assets and reports progress as a fraction. A static
 * factory decides which assets count, either all photos or those of one request; load runs that
 * query, skips assets whose thumbnail file already exists, and chains the remaining downloads so
 * each starts only after the previous one succeeded. Each finished download bumps a counter under
 * a monitor and publishes loaded over to-load, and a fully successful chain sets progress to 1.
 * After the surrounding transaction succeeds, unused thumbnails are deleted.
 */
package com.cybenia.bakkon.base.database.rest.load;

import android.util.Log;

import bolts.Task;

import com.cybenia.bakkon.base.dao.Asset;
import com.cybenia.bakkon.base.dao.AssetDao;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.rest.DownloadHelper;
import com.cybenia.bakkon.base.managers.ThumbnailsManager;
import com.cybenia.bakkon.base.property.Property;
import com.cybenia.bakkon.base.property.PropertyOwner;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class LoadAsset implements Loader {

    public static final String TAG = "LoadAsset";

    /**
     * Initialised when the class loads, so DatabaseManager must have its session ready before
     * LoadAsset is first used.
     */
    private static AssetDao assetDao = DatabaseManager.getInstance().getSession().getAssetDao();

    private final PropertyOwner<Float> progress = new PropertyOwner<>(0f);

    private Callable<List<Asset>> assetsFilter;

    private LoadAsset(Callable<List<Asset>> assetsFilter) {
        this.assetsFilter = assetsFilter;
    }

    public static LoadAsset allAssets() {
        return new LoadAsset(LoadAsset::getPhotoAssets);
    }

    public static LoadAsset assetsForRequest(long requestId) {
        return new LoadAsset(() -> getPhotoAssetsForRequest(requestId));
    }

    /**
     * Both guarded by monitor; thumbnailsToLoad counts only assets whose thumbnail file was
     * missing.
     */
    private int thumbnailsToLoad;
    private int thumbnailsLoaded;

    private final Object monitor = new Object();

    @Override
    public Task<Void> load() {
        Task<Void> task = Task.forResult(null);
        List<Asset> assets = null;
        try {
            // If the query throws, the returned task is already complete and progress goes
            // straight to 1.
            assets = assetsFilter.call();
        } catch (Exception e) {
            // Ignore the error; nothing gets loaded then.
            assets = Collections.emptyList();
        }
        for (Asset asset : assets) {
            String thumbnailUrl = ThumbnailsManager.getThumbnailUrl(asset.getUrl());
            String thumbnailName = DownloadHelper.getFileName(thumbnailUrl);
            File thumbnailsDir = ThumbnailsManager.getThumbnailsDir();
            File thumbnailFile = new File(thumbnailsDir, thumbnailName);
            if (thumbnailFile.exists()) {
                Log.d(TAG, "load: Thumbnail " + thumbnailName + " exist, skipping.");
                continue;
            }
            synchronized (monitor) {
                thumbnailsToLoad++;
            }
            // Chaining with onSuccessTask means one failed download skips all later ones and
            // leaves the returned task faulted, so progress never reaches 1.
            task = task.onSuccessTask(task1 -> {
                Log.d(TAG, "load: Starting to download " + thumbnailName);
                return DownloadHelper.downloadFile(thumbnailUrl, thumbnailsDir);
            }).onSuccess(task1 -> {
                onThumbnailLoaded();
                return null;
            });
        }
        // Runs only when every download succeeded; with nothing to download it sets 1 at once.
        task.onSuccess(task1 -> {
            progress.setValue(1f);
            return null;
        });
        return task;
    }

    static  List<Asset> getPhotoAssets(){
        return assetDao.queryBuilder()
                .where(AssetDao.Properties.Type.eq(1)) // Photo
                .list();
    }

    private static List<Asset> getPhotoAssetsForRequest(long requestId) {
        QueryBuilder<Asset> qb = assetDao.queryBuilder();
        return qb.where(qb.and(
                AssetDao.Properties.Type.eq(1), // Photo
                AssetDao.Properties.RequestId.eq(requestId))
        ).list();
    }

    private void onThumbnailLoaded() {
        synchronized (monitor) {
            thumbnailsLoaded++;
            // Example: with 4 thumbnails to load, the third completion publishes 3 / 4 = 0.75.
            progress.setValue((float) thumbnailsLoaded / thumbnailsToLoad);
        }
    }

    @Override
    public void onTransactionEndedSuccessfully() {
        // Runs only after the transaction commits, so thumbnails the stored data no longer uses
        // can be removed.
        ThumbnailsManager.deleteUnusedThumbnails();
    }

    @Override
    public Property<Float> getProgress() {
        return progress.getProperty();
    }
}
