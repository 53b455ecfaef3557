/*
 * Opens a full-screen viewer for an asset when its thumbnail is clicked. onClick prefixes the
 * server base URL to the asset's relative path. For photos it starts an image fragment, which also
 * receives the thumbnail from ThumbnailsManager. For videos it starts a video fragment. A null
 * asset, a null or empty path, or any other type does nothing.
 */
package com.cybenia.bakkon.base.ui.view;

import android.graphics.Bitmap;
import android.view.View;

import com.cybenia.bakkon.base.Define;
import com.cybenia.bakkon.base.dao.Asset;
import com.cybenia.bakkon.base.managers.ThumbnailsManager;
import com.cybenia.bakkon.base.managers.Urls;

public class ThumbnailClickListener implements View.OnClickListener {
    private final BaseMainActivity activity;
    private final Asset asset;

    public ThumbnailClickListener(BaseMainActivity activity, Asset asset) {
        this.activity = activity;
        this.asset = asset;
    }

    @Override
    public void onClick(View view) {
        if (asset != null) {
            String assetUrlPath = asset.getUrl();
            // An empty path would leave just the base URL, and a null one would append the text
            // "null", so both are skipped.
            if (assetUrlPath != null && !assetUrlPath.isEmpty()) {
                String url = Urls.getServerBaseUrl() + assetUrlPath;
                int type = asset.getType();

                if (type == Define.ASSET_TYPE_PHOTO) {
                    Bitmap smallBitmap = ThumbnailsManager.getThumbnailForAsset(asset);
                    startBaseImageFragment(url, smallBitmap);

                } else if (type == Define.ASSET_TYPE_VIDEO) {
                    startBaseVideoFragment(url);
                }
            }
        }
    }

    public void startBaseImageFragment(String imageUrl, Bitmap smallBitmap) {
        BaseImageFragment imageFragment = BaseImageFragment.newInstance(imageUrl, smallBitmap);
        // Each viewer is started under its own fixed tag string, which is passed to the activity's
        // startFragment.
        activity.startFragment(imageFragment, "TAG_BASE_IMAGE_FRAGMENT");
    }

    public void startBaseVideoFragment(String videoUrl) {
        BaseVideoFragment videoFragment = BaseVideoFragment.newInstance(videoUrl);
        activity.startFragment(videoFragment, "TAG_BASE_VIDEO_FRAGMENT");
    }
}
