/*
 * Maps asset URLs to thumbnail files in the app's private "thumbnails" directory, loads them as a
 * Bitmap or a Drawable with a placeholder fallback, and deletes files that no asset references. A
 * file name comes from inserting "-200x200" before the URL's last dot and passing the result
 * through DownloadHelper.getFileName. The loader and the cleanup both use this derivation, so they
 * agree on which files belong to assets.
 */
package com.cybenia.bakkon.base.managers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.cybenia.bakkon.base.R;
import com.cybenia.bakkon.base.dao.Asset;
import com.cybenia.bakkon.base.dao.AssetDao;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.rest.DownloadHelper;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Read the existing thumbnails and delete unused thumbnails.
 */
public class ThumbnailsManager {

    public static final String TAG = "ThumbnailsManager";

    public static File getThumbnailsDir() {
        return BaseApplication.getInstance().getDir("thumbnails", Context.MODE_PRIVATE);
    }

    public static String getThumbnailUrl(String assetUrl) {
        // For example, "img/photo.jpg" becomes "img/photo-200x200.jpg". The URL must contain a
        // dot; otherwise the index is -1 and insert throws.
        int dotIndex = assetUrl.lastIndexOf('.');
        return new StringBuilder(assetUrl)
                .insert(dotIndex, "-200x200")
                .toString();
    }

    public static Bitmap getThumbnailForAsset(Asset asset) {
        // Stays null when the asset is null, its URL is null or empty, the file is missing, or
        // decoding fails.
        Bitmap thumbnail = null;
        if (asset != null) {
            String assetUrl = asset.getUrl();
            if (assetUrl != null && !assetUrl.isEmpty()) {
                String thumbnailUrl = getThumbnailUrl(assetUrl);
                String filename = DownloadHelper.getFileName(thumbnailUrl);
                File file = new File(getThumbnailsDir(), filename);
                if (file.exists()) {
                    thumbnail = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (thumbnail == null)
                        Log.e(TAG, "getThumbnailForAsset: failed to load bitmap from " + file);
                }
            }
        }
        return thumbnail;
    }

    public static Drawable getThumbnail(Resources res, Asset asset) {
        Bitmap bitmap = getThumbnailForAsset(asset);
        Drawable drawable;
        // A missing or unreadable thumbnail falls back to the no_photo drawable, so callers always
        // get a Drawable.
        if (bitmap != null) drawable = new BitmapDrawable(res, bitmap);
        else drawable = res.getDrawable(R.drawable.no_photo);
        return drawable;
    }

    /**
     * Enumerate the assets table and delete thumbnails not used anymore.
     */
    public static void deleteUnusedThumbnails() {
        Log.d(TAG, "deleteUnusedThumbnails: Checking for unused thumbnails");
        AssetDao assetDao = DatabaseManager.getInstance().getSession().getAssetDao();
        // Loads every asset row into memory to build the set of names still in use.
        List<Asset> assetList = assetDao.loadAll();
        Set<String> thumbnailFilenames = new HashSet<>();
        for (Asset asset : assetList) {
            String assetUrl = asset.getUrl();
            if (assetUrl != null && !assetUrl.isEmpty()) {
                String thumbnailUrl = getThumbnailUrl(assetUrl);
                String filename = DownloadHelper.getFileName(thumbnailUrl);
                thumbnailFilenames.add(filename);
            }
        }
        String[] downloadedFilenames = getThumbnailsDir().list();
        for (String downloadedFilename : downloadedFilenames) {
            // Any file in the directory whose name does not come from a current asset URL is
            // removed, whatever put it there.
            if (!thumbnailFilenames.contains(downloadedFilename)) {
                Log.d(TAG, "deleteUnusedThumbnails: Deleting thumbnail " + downloadedFilename);
                File file = new File(getThumbnailsDir(), downloadedFilename);
                // The result of delete is ignored; a file that survives is tried again on the next
                // run.
                file.delete();
            }
        }
    }
}
