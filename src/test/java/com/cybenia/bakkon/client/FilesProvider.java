/*
 * Test content provider that serves files from a folder set by the test, with a MIME type chosen
 * by the name's ending.
 */
package com.cybenia.bakkon.client;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/** Files a picker hands to the app: content://files/NAME is the test file NAME of type by its ending. */
public class FilesProvider extends ContentProvider {
    /**
     * Must be set before the provider is used. openAssetFile resolves each URI's last path segment
     * against it.
     */
    static File dir;

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        // Only .png and .mp4 names get a type. Any other ending, such as "photo.txt", yields null.
        return name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // A name with no file in dir makes ParcelFileDescriptor.open throw FileNotFoundException.
        // The file's full length is exposed from offset 0.
        File file = new File(dir, uri.getLastPathSegment());
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The provider only serves files. Queries, inserts, deletes and updates do nothing and return
     * null or 0.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
