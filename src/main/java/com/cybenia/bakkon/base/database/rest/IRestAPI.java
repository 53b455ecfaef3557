/*
 * Declares the Retrofit service interfaces for the backend, one small interface per operation, so
 * each can be built alone with RetrofitGenerator.create and run through RestApiTask. Most list
 * reads take a page number and a from_update_timestamp, so the client can fetch only records
 * changed after a given time, page by page. Writes use PATCH or POST with a JSON body, form fields
 * or multipart parts. The expand query names related objects to embed in each result, and
 * different interfaces over the same path differ in how much they ask to have expanded.
 */
package com.cybenia.bakkon.base.database.rest;

import com.cybenia.bakkon.base.dao.ContractType;
import com.cybenia.bakkon.base.dao.CounterType;
import com.cybenia.bakkon.base.dao.DefectType;
import com.cybenia.bakkon.base.dao.Device;
import com.cybenia.bakkon.base.dao.DeviceStatus;
import com.cybenia.bakkon.base.dao.Location;
import com.cybenia.bakkon.base.dao.Message;
import com.cybenia.bakkon.base.dao.Request;
import com.cybenia.bakkon.base.dao.RequestDefect;
import com.cybenia.bakkon.base.dao.RequestWork;
import com.cybenia.bakkon.base.dao.User;
import com.cybenia.bakkon.base.dao.Work;
import com.cybenia.bakkon.base.dao.Worker;
import com.cybenia.bakkon.base.database.rest.model.RequestReviewJson;
import com.cybenia.bakkon.base.database.rest.model.RequestUpdateJson;
import com.cybenia.bakkon.base.dto.CompanyDto;
import com.cybenia.bakkon.base.dto.DeviceDto;
import com.cybenia.bakkon.base.dto.RequestDto;
import com.cybenia.bakkon.base.model.DeviceCounterModel;
import com.squareup.okhttp.RequestBody;

import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;

public class IRestAPI {

    public interface IGetTimeRestAPI {
        /**
         * The result is a bare long; GetServerTime wraps this call in a task.
         */
        @GET("info/server-timestamp/")
        Call<Long> getTime();
    }

    public interface IDevicePageRestAPI {
        /**
         * Each DeviceDto in the page comes with its counters and assets expanded.
         */
        @GET("devices?expand=counters,assets")
        Call<List<DeviceDto>> getDevicePageList(@Query("page") int pageNumber, @Query("from_update_timestamp") long currentTime);
    }

    public interface IDeviceIdRestAPI {
        /**
         * Expands only counters, unlike the paged device list, which also expands assets.
         */
        @GET("devices/{id}?expand=counters")
        Call<DeviceDto> getDevice(@Path("id") Long id);
    }

    public interface IDeviceStatusRestAPI {
        /**
         * Paged and filtered by update time; locations, companies, works, users, workers, defect
         * types, contract types and counter types use the same two query parameters.
         */
        @GET("device-statuses/")
        Call<List<DeviceStatus>> getDeviceStatusList(@Query("page") int pageNumber, @Query("from_update_timestamp") long currentTime);
    }

    public interface ILocationRestAPI {
        @GET("locations")
        Call<List<Location>> getLocationList(@Query("page") int pageNumber, @Query("from_update_timestamp") long currentTime);
    }

    public interface IRequestRestAPI {
        /**
         * Takes no page parameter, unlike IRequestPageRestAPI, but expands the same relations.
         */
        @GET("requests?expand=createdUser,contact,assignedUser,location,supervisor,worker,works,defects,assets")
        Call<List<RequestDto>> getRequestList(@Query("from_update_timestamp") long timestamp);
    }

    public interface IRequestPageRestAPI {
        @GET("requests?expand=createdUser,contact,assignedUser,location,supervisor,worker,works,defects,assets")
        Call<List<RequestDto>> getRequestPageList(@Query("page") int pageNumber, @Query("from_update_timestamp") long timestamp);
    }

    public interface IRequestPageFirstRestAPI {
        /**
         * Lighter paged variant that expands only worker, works, defects and assets, leaving out
         * the users, contact, location and supervisor.
         */
        @GET("requests?expand=worker,works,defects,assets")
        Call<List<RequestDto>> getRequestPageList(@Query("page") int pageNumber, @Query("from_update_timestamp") long timestamp);
    }

    public interface IRequestIdRestAPI {
        /**
         * Single request with the full expansion; RequestDtoHelper.loadRequestById stores what it
         * returns.
         */
        @GET("requests/{id}?expand=createdUser,contact,assignedUser,location,supervisor,worker,works,defects,assets")
        Call<RequestDto> getRequest(@Path("id") Long id);
    }

    public interface ICompanyRestAPI {
        /**
         * Each company comes with its contacts expanded.
         */
        @GET("companies/?expand=contacts")
        Call<List<CompanyDto>> getCompanyList(@Query("page") int pageNumber, @Query("from_update_timestamp") long currentTime);
    }

    public interface IWorkRestAPI {
        @GET("works")
        Call<List<Work>> getWorkList(@Query("page") int pageNumber, @Query("from_update_timestamp") long currentTime);
    }

    public interface IUserRestAPI {
        @GET("users")
        Call<List<User>> getUserList(@Query("page") int pageNumber, @Query("from_update_timestamp") long currentTime);
    }

    public interface IWorkerRestAPI {
        @GET("workers")
        Call<List<Worker>> getWorkerList(@Query("page") int pageNumber, @Query("from_update_timestamp") long currentTime);
    }

    public interface IDefectTypesRestAPI {
        @GET("defect-types/")
        Call<List<DefectType>> getDefectTypeList(@Query("page") int pageNumber, @Query("from_update_timestamp") long currentTime);
    }

    public interface IContractTypeRestAPI {
        @GET("contract-types/")
        Call<List<ContractType>> getContractTypeList(@Query("page") int pageNumber, @Query("from_update_timestamp") long currentTime);
    }

    public interface ICounterTypeRestAPI {
        @GET("counter-types")
        Call<List<CounterType>> getCounterTypeList(@Query("page") int pageNumber, @Query("from_update_timestamp") long currentTime);
    }

    public interface IMessagesRestAPI {
        /**
         * Messages are filtered by from_create_timestamp, creation time, where the other lists use
         * update time.
         */
        @GET("messages/")
        Call<List<Message>> getMessagesList(@Query("page") int pageNumber, @Query("from_create_timestamp") long currentTime);
    }

    public interface IMessageUpdateRestAPI {
        /**
         * Form-encoded, so each entry of seenMap becomes one form field of the PATCH.
         */
        @FormUrlEncoded
        @PATCH("messages//{id}")
        Call<Message> update(@Path("id") Long id, @FieldMap Map<String, String> seenMap);
    }

    public interface IRequestUpdateModelRestAPI {
        /**
         * This and the next three interfaces PATCH the same requests/{id} path and differ only in
         * the body: a RequestUpdateJson, a RequestReviewJson, form fields from a map, or a whole
         * Request.
         */
        @PATCH("requests/{id}")
        Call<Request> update(@Path("id") Long id, @Body RequestUpdateJson requestJson);
    }

    public interface IRequestUpdateReviewRestAPI {
        @PATCH("requests/{id}")
        Call<Request> update(@Path("id") Long id, @Body RequestReviewJson requestJson);
    }

    public interface IRequestUpdateMapRestAPI {
        @FormUrlEncoded
        @PATCH("requests/{id}")
        Call<Request> update(@Path("id") Long id, @FieldMap Map<String, String> seenMap);
    }

    public interface IRequestUpdateRestAPI {
        @PATCH("requests/{id}")
        Call<Request> update(@Path("id") Long id, @Body Request issuesJson);
    }

    public interface IRequestUpdate1RestAPI {
        @PATCH("requests/{id}/")
        void update(@Path("id") Long id, @Body Request issuesJson, Callback<Request> responseCallback);
    }

    public interface IRequestAddModelRestAPI {
        /**
         * Multipart creation: the device id, description and defect list go as separate parts,
         * with the file under the part name UploadForm.
         */
        @POST("requests")
        @Multipart
        Call<Request> add(@Part("device_id") long deviceId,
                          @Part("description") String description,
                          @Part("defects") List<RequestDefect> defects,
                          @Part("UploadForm") RequestBody file);
    }

    public interface IRequestAddRestAPI {
        /**
         * Variant whose file part comes first under the name UploadForm[file] and which sends no
         * defects.
         */
        @POST("requests")
        @Multipart
        Call<Request> add(@Part("UploadForm[file]") RequestBody file,
                          @Part("device_id") long deviceId,
                          @Part("description") String description);
    }

    public interface IDeviceUpdateRestAPI {
        /**
         * The whole Device object is the PATCH body.
         */
        @PATCH("devices/{id}")
        Call<Device> update(@Path("id") Long id, @Body Device deviceJson);
    }

    public interface IDeviceAddRestAPI {
        /**
         * Creates a device from the posted object and returns the device from the reply.
         */
        @POST("devices")
        Call<Device> add(@Body Device device);
    }

    public interface IDeviceCountersRestAPI {
        /**
         * Posts the counter values as a single DeviceCounterModel and reads the same model type
         * back.
         */
        @POST("device-counters")
        Call<DeviceCounterModel> addCounters(@Body DeviceCounterModel item);
    }

    public interface IRequestWorkUpdateRestAPI {
        /**
         * The path id is the request-work row's own id, not the id of its request.
         */
        @PATCH("request-works/{id}")
        Call<RequestWork> update(@Path("id") Long id, @Body RequestWork json);
    }

    public interface IRequestWorkAddRestAPI {
        /**
         * Works are added by patching the parent request with a RequestDto body; expand=works asks
         * for the works in the reply.
         */
        @PATCH("requests/{id}?expand=works")
        Call<RequestDto> add(@Path("id") Long id, @Body RequestDto requestDto);
    }

    public interface IRequestWorkDelRestAPI {
        /**
         * Removes one request-work row by its id; the reply body is read as a String.
         */
        @DELETE("request-works/{id}")
        Call<String> delete(@Path("id") Long id);
    }

    public interface IGcmTokenRestAPI {
        /**
         * Form-encoded POST, so each map key becomes a form field name.
         */
        @POST("actions/update-push-token")
        @FormUrlEncoded
        Call<String> update(@FieldMap Map<String, String> params);
    }

}
