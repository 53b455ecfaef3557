/*
 * Downloads a file from a path relative to the server base URL into a given directory, naming it
 * after the last path segment. The HTTP call runs in a background Bolts task that fails on a
 * non-successful status. A continuation then copies the response body into the file with Okio and
 * removes the partial file when writing or closing fails with an IOException.
 */
package com.cybenia.bakkon.base.database.rest;

import bolts.Continuation;
import bolts.Task;

import com.cybenia.bakkon.base.database.rest.exception.RestApiHttpResponseException;
import com.cybenia.bakkon.base.managers.Urls;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import okio.Okio;
import okio.Sink;

/**
 * Download files by url
 */
public class DownloadHelper {

    public static final String TAG = "DownloadHelper";

    public static Task<Void> downloadFile(final String fileUrl, final File dir) {
        final String fileName = getFileName(fileUrl);
        final File file = new File(dir, fileName);
        return Task.callInBackground(new Callable<ResponseBody>() {
            @Override
            public ResponseBody call() throws Exception {
                Response response = createCall(fileUrl).execute();
                // A non-successful status faults the task with RestApiHttpResponseException, so
                // the continuation is skipped and no file is created.
                checkForExceptions(response);
                return response.body();
            }
        }).onSuccess(new Continuation<ResponseBody, Void>() {
            @Override
            public Void then(Task<ResponseBody> task) throws Exception {
                ResponseBody body = task.getResult();
                Sink sink = null;
                try {
                    sink = Okio.sink(file);
                    body.source().readAll(sink);
                } catch (Throwable e) {
                    if (sink != null) {
                        try {
                            // First close the stream to be able to remove the file
                            sink.close();
                        } catch (IOException e1) {
                            // If closing fails here, that exception replaces the original one.
                            file.delete();
                            throw e1;
                        }
                    }
                    // Only IOExceptions delete the file; other errors leave what was written and
                    // are rethrown unchanged.
                    if (e instanceof IOException) {
                        // Remove half-written file
                        file.delete();
                    }
                    throw e;
                }

                try {
                    if (sink != null) {
                        sink.close();
                    }
                } catch (IOException e) {
                    // A failing close also counts as a failed download, so the file is removed and
                    // the error rethrown.
                    file.delete();
                    throw e;
                }
                return null;
            }
        });
    }

    private static Call createCall(String fileUrl) {
        OkHttpClient httpClient = RetrofitGenerator.getHttpClient();
        Request request = new Request.Builder()
                .get()
                .url(Urls.getServerBaseUrl() + fileUrl)
                .build();
        return httpClient.newCall(request);
    }

    private static void checkForExceptions(Response response) throws Exception {
        if (!response.isSuccessful()) {
            throw new RestApiHttpResponseException(response);
        }
    }

    public static String getFileName(String fileUrl) {
        // Takes the text after the last slash, so "docs/a.pdf" gives "a.pdf". With no slash the
        // index is -1 and the whole string is returned, and a trailing slash yields an empty name.
        int pos = fileUrl.lastIndexOf('/');
        return fileUrl.substring(pos + 1, fileUrl.length());
    }
}
