/*
 * Streams the content behind a content URI into an OkHttp request body, reporting whatever length
 * the caller passed in and reopening the URI on each writeTo() call.
 */
package com.cybenia.bakkon.base.database.rest;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.internal.Util;

import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ContentUriRequestBody extends RequestBody {

    private long length;
    private MediaType contentType;
    private Uri uri;
    private ContentResolver resolver;

    public ContentUriRequestBody(MediaType contentType, long length, ContentResolver resolver,
                                 Uri uri) {
        this.contentType = contentType;
        this.length = length;
        this.resolver = resolver;
        this.uri = uri;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() throws IOException {
        // The caller-supplied value is returned as is; nothing here compares it with the number of
        // bytes writeTo() copies.
        return length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r");
            InputStream in = fd.createInputStream();
            source = Okio.source(in);
            sink.writeAll(source);
        } catch (Exception e) {
            throw new IOException("Error while reading data from uri");
        } finally {
            Util.closeQuietly(source);
        }
    }
}
