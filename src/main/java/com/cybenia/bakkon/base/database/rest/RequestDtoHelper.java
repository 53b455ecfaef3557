/*
 * Fetches one request by id and writes it, with its contact, users, location, worker, works,
 * defects and assets, into the local database session. It then runs the request's asset loader and
 * posts a LoadRequestEvent. saveRequest calls each data source's clear method for the request id
 * before inserting the incoming children, so the stored works, defects and assets of a request
 * follow the latest payload. Every DAO and data source is a static field taken from the
 * DatabaseManager session when the class loads, and the two public methods share them.
 */
package com.cybenia.bakkon.base.database.rest;

import bolts.Task;

import com.cybenia.bakkon.base.dao.Asset;
import com.cybenia.bakkon.base.dao.AssetDao;
import com.cybenia.bakkon.base.dao.Contact;
import com.cybenia.bakkon.base.dao.ContactDao;
import com.cybenia.bakkon.base.dao.DaoSession;
import com.cybenia.bakkon.base.dao.Location;
import com.cybenia.bakkon.base.dao.LocationDao;
import com.cybenia.bakkon.base.dao.RequestDao;
import com.cybenia.bakkon.base.dao.RequestDefect;
import com.cybenia.bakkon.base.dao.RequestDefectDao;
import com.cybenia.bakkon.base.dao.RequestWork;
import com.cybenia.bakkon.base.dao.RequestWorkDao;
import com.cybenia.bakkon.base.dao.User;
import com.cybenia.bakkon.base.dao.UserDao;
import com.cybenia.bakkon.base.dao.Worker;
import com.cybenia.bakkon.base.dao.WorkerDao;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.datasource.AssetDataSource;
import com.cybenia.bakkon.base.database.datasource.RequestDefectDataSource;
import com.cybenia.bakkon.base.database.datasource.RequestWorkDataSource;
import com.cybenia.bakkon.base.database.rest.load.LoadAsset;
import com.cybenia.bakkon.base.dto.RequestDto;
import com.cybenia.bakkon.base.model.event.LoadRequestEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit.Call;

public class RequestDtoHelper {
    /**
     * Static finals bind to the session current at class load; a session swapped in later is not
     * seen by this class.
     */
    private final static DatabaseManager databaseManager = DatabaseManager.getInstance();
    private final static DaoSession databaseSession = databaseManager.getSession();

    private final static RequestDao requestDao = databaseSession.getRequestDao();
    private final static ContactDao contactDao = databaseSession.getContactDao();
    private final static UserDao userDao = databaseSession.getUserDao();
    private final static WorkerDao workerDao = databaseSession.getWorkerDao();
    private final static LocationDao locationDao = databaseSession.getLocationDao();
    private final static RequestWorkDao requestWorkDao = databaseSession.getRequestWorkDao();
    private final static RequestWorkDataSource requestWorkDS = new RequestWorkDataSource();
    private final static RequestDefectDao requestDefectDao = databaseSession.getRequestDefectDao();
    private final static RequestDefectDataSource requestDefectDS = new RequestDefectDataSource();
    private final static AssetDao assetDao = databaseSession.getAssetDao();
    private final static AssetDataSource assetDS = new AssetDataSource();

    public static Task<Void> loadRequestById(long id) {
        IRestAPI.IRequestIdRestAPI requestIdAPI = RetrofitGenerator.create(IRestAPI.IRequestIdRestAPI.class);
        Call<RequestDto> call = requestIdAPI.getRequest(id);

        // Built before the call so that both continuations below share one loader tied to this
        // request id.
        final LoadAsset loadAsset = LoadAsset.assetsForRequest(id);

        // onSuccessTask skips the save and asset load when the HTTP task faults or is cancelled,
        // and that outcome passes to the returned task.
        return RestApiTask.execute(call).onSuccessTask(task -> {
            final RequestDto request = task.getResult();
            // True because this response uses the full expansion, so users, location and worker
            // are stored as well.
            saveRequest(request, true);
            return loadAsset.load();
        }).onSuccess(task -> {
            // Reached only after both the save and the asset load succeeded; listeners are then
            // told through the event bus.
            loadAsset.onTransactionEndedSuccessfully();
            EventBus.getDefault().post(new LoadRequestEvent());
            return null;
        });
    }

    /**
     * isMultiRequests controls whether users, location and worker are saved too; with false, only
     * the contact, works, defects, assets and the request are written.
     */
    public static void saveRequest(RequestDto request, boolean isMultiRequests) {
        final Contact contact = request.contact;
        if (request.contact != null) {
            contactDao.insertOrReplace(contact);
        }

        if (isMultiRequests) {
            saveUser(request.createdUser);
            saveUser(request.assignedUser);
            saveUser(request.supervisor);

            Location location = request.location;
            if (location != null) {
                locationDao.insertOrReplace(location);
            }
            final Worker worker = request.worker;
            if (worker != null) {
                workerDao.insertOrReplace(worker);
            }
        }

        // Called even when works is null, so after this step the request keeps only the works from
        // this payload.
        requestWorkDS.clearWorks(request.getId());
        if (request.works != null) {
            for (RequestWork requestWork : request.works) {

                // Null entries are skipped rather than inserted; the defect and asset loops below
                // do the same.
                if (requestWork != null) {
                    requestWorkDao.insertOrReplace(requestWork);
                }
            }
        }

        requestDefectDS.clearDefects(request.getId());
        if (request.defects != null) {
            for (RequestDefect requestDefect : request.defects) {
                if (requestDefect != null) {
                    requestDefectDao.insertOrReplace(requestDefect);
                }
            }
        }

        assetDS.clearAssetsOfRequest(request.getId());
        if (request.assets != null) {
            for (Asset asset : request.assets) {
                if (asset != null) {
                    assetDao.insertOrReplace(asset);
                }
            }
        }

        // The request row itself is written after all of its children.
        requestDao.insertOrReplace(request);
    }

    private static void saveUser(User user) {
        // A null user, for example a request with no supervisor, is skipped.
        if (user != null) {
            // The phone field arrives as a JSON array of numbers
            if (user.getPhone() != null) {
                // For example, a phone value of ["123","456"] becomes "123   456   ", with three
                // spaces after each number.
                String phones = getStringFromArray(user.getPhone());
                user.setPhone(phones);
            }
            userDao.insertOrReplace(user);
        }
    }


    /**
     * Parses the string with Gson as a list of strings and joins the items, adding three spaces
     * after every item, including the last; an empty array gives an empty string.
     */
    private static String getStringFromArray(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> arrayList = gson.fromJson(json, type);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < arrayList.size(); i++) {
            stringBuilder.append(arrayList.get(i));
            stringBuilder.append("   ");
        }
        return stringBuilder.toString();
    }
}
