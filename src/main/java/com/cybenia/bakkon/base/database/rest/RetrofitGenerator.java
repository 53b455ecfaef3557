/*
 * Builds Retrofit interfaces for the server API, each over its own OkHttp client with the connect
 * and read timeouts from Define. create adds an interceptor that puts the application's current
 * token in the Authorization header, while createUnauthorized leaves the header out. Both end in
 * the private create, which binds the interface to Urls.getServerApiUrl() as read at that moment,
 * and to one shared Gson instance.
 */
package com.cybenia.bakkon.base.database.rest;

import com.cybenia.bakkon.base.Define;
import com.cybenia.bakkon.base.managers.BaseApplication;
import com.cybenia.bakkon.base.managers.Urls;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.squareup.okhttp.OkHttpClient;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * Builds the REST interfaces of the server API (Urls.getServerApiUrl()). JSON names are the
 * entities' field names in lower case with underscores; dates travel as timestamps in seconds.
 */
public class RetrofitGenerator {

    /**
     * Dates lose their milliseconds on the way out: a Date at 1500 ms is written as 1, and reading
     * 1 back gives 1000 ms.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) ->
                    new JsonPrimitive(TimeUnit.MILLISECONDS.toSeconds(date.getTime())))
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) ->
                    new Date(TimeUnit.SECONDS.toMillis(json.getAsLong())))
            .create();

    private RetrofitGenerator() {
    }

    /**
     * Client whose calls carry the signed-in user's bearer token.
     */
    public static OkHttpClient getHttpClient() {
        OkHttpClient client = createHttpClient();
        // The token is read on every request, not when the client is built, so a token stored
        // later still reaches calls of an interface made earlier; header() replaces any
        // Authorization value already on the request.
        client.interceptors().add(chain -> chain.proceed(chain.request().newBuilder()
                .header("Authorization", BaseApplication.getInstance().getToken())
                .build()));
        return client;
    }

    public static <S> S create(Class<S> serviceClass) {
        return create(serviceClass, getHttpClient());
    }

    public static <S> S createUnauthorized(Class<S> serviceClass) {
        return create(serviceClass, createHttpClient());
    }

    /**
     * A fresh client per call keeps the token interceptor that getHttpClient adds off the clients
     * used by createUnauthorized.
     */
    private static OkHttpClient createHttpClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(Define.TIMEOUT_CONNECT_MILLIS, TimeUnit.MILLISECONDS);
        client.setReadTimeout(Define.TIMEOUT_READ_MILLIS, TimeUnit.MILLISECONDS);
        return client;
    }

    private static <S> S create(Class<S> serviceClass, OkHttpClient client) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Urls.getServerApiUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .build();
        return retrofit.create(serviceClass);
    }
}
