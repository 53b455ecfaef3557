/*
 * Supplies an OkHttp request body for an image behind a content URI. It sends the file bytes
 * unchanged when their known length is below maxLength, and otherwise decodes the image, scales it
 * down and re-encodes it as JPEG in memory. contentLength() and writeTo() both trigger a one-time
 * size check through transcodeBitmapIfNeeded(), which sets contentLength and, for scaled images,
 * fills transcodedBitmap. writeTo() then sends those bytes or streams the file again through
 * writeImageAsId().
 */
package com.cybenia.bakkon.base.database.rest;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.internal.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Scales image down if content length is not less than maxLength param. Scaled images are
 * transcoded to jpeg.
 */
public class BitmapResizingRequestBody extends RequestBody {

    public static final String TAG = "BitmapResizingRB";
    /**
     * -1 marks that the size check has not run yet; after it runs, this holds either the
     * descriptor length or the JPEG byte count.
     */
    private long contentLength = -1;
    private Uri uri;
    private ContentResolver resolver;
    private MediaType contentType;
    private long maxLength;
    private byte[] transcodedBitmap;
    public BitmapResizingRequestBody(MediaType contentType, ContentResolver resolver, Uri uri,
                                     long maxLength) {
        this.contentType = contentType;
        this.resolver = resolver;
        this.uri = uri;
        this.maxLength = maxLength;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() throws IOException {
        if (contentLength == -1) {
            transcodeBitmapIfNeeded();
        }
        return contentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (contentLength == -1) {
            transcodeBitmapIfNeeded();
        }
        // A null buffer means the file was small enough, so the original bytes are read anew from
        // the URI.
        if (transcodedBitmap != null) {
            sink.write(transcodedBitmap);
        } else {
            writeImageAsId(sink);
        }
    }

    private void writeImageAsId(BufferedSink sink) throws IOException {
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

    /**
     * Any failure, including an image that cannot be decoded, surfaces as an IOException with a
     * fixed message and no cause attached.
     */
    private void transcodeBitmapIfNeeded() throws IOException {
        InputStream in = null;
        try {
            AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r");
            long descLen = fd.getLength();
            in = fd.createInputStream();

            // Files of a known length below maxLength are sent unchanged with their descriptor
            // length; an unknown length (-1) is scaled like a large file.
            if (descLen != AssetFileDescriptor.UNKNOWN_LENGTH && descLen < maxLength) {
                contentLength = descLen;
            } else {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("Can't decode bitmap");
                }
                int byteCount = bitmap.getByteCount();
                // Each side is divided by the same whole number, so the pixel count shrinks by
                // about its square. For example, a 2000x2000 ARGB_8888 bitmap is 16,000,000 bytes;
                // with maxLength 1,000,000 the ratio is 16, its square root is 4, and the image
                // becomes 500x500. A ratio at or below 1 gives divider 1 and keeps the size.
                int divider = (int) Math.ceil(Math.sqrt((double) byteCount / maxLength));
                int w = bitmap.getWidth() / divider;
                int h = bitmap.getHeight() / divider;
                Log.d(TAG, "Scaling image to (" + w + ", " + h + ")");
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Quality 100 is used, and the JPEG length set below comes from the encoder
                // without being compared with maxLength again.
                scaled.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                transcodedBitmap = bos.toByteArray();
                contentLength = transcodedBitmap.length;
            }
        } catch (Exception e) {
            throw new IOException("Error while reading data from uri");
        } finally {
            Util.closeQuietly(in);
        }
    }
}
