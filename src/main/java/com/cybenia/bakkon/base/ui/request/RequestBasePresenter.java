/*
 * Loads a request and the data around it and turns them into what the request screen shows.
 * initData first reads the request row and its company into fields, then calls setInfo. setInfo
 * gathers the creator, the contact, works, defects, the first asset and the review into a
 * RequestModel. It passes the model to the view's showInfo and the company name to
 * showButContactName. For a started request whose step is missing or lower than NOTHING_IS_SET,
 * setInfo also stores a workflow step for the request through BaseApplication.
 */
package com.cybenia.bakkon.base.ui.request;

import android.content.Context;
import android.util.Log;

import com.cybenia.bakkon.base.R;
import com.cybenia.bakkon.base.RequestStep;
import com.cybenia.bakkon.base.TimeUtils;
import com.cybenia.bakkon.base.dao.Company;
import com.cybenia.bakkon.base.dao.Contact;
import com.cybenia.bakkon.base.dao.ContactDao;
import com.cybenia.bakkon.base.dao.Request;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.datasource.AssetDataSource;
import com.cybenia.bakkon.base.database.datasource.CompanyDataSource;
import com.cybenia.bakkon.base.database.datasource.RequestDataSource;
import com.cybenia.bakkon.base.database.datasource.RequestDefectDataSource;
import com.cybenia.bakkon.base.database.datasource.RequestWorkDataSource;
import com.cybenia.bakkon.base.database.datasource.UserDataSource;
import com.cybenia.bakkon.base.managers.BaseApplication;
import com.cybenia.bakkon.base.model.RequestModel;
import com.cybenia.bakkon.base.model.RequestStatus;
import com.cybenia.bakkon.base.ui.view.BaseMvpPresenter;

import java.text.DateFormat;
import java.util.Date;

public class RequestBasePresenter<V extends RequestBaseView> extends BaseMvpPresenter<V> {

    /**
     * Set once in the constructor. Every data-source lookup in this class uses it.
     */
    protected final long requestId;

    /**
     * deviceId and companyId are copies of the request's values, taken in initData.
     */
    private Long deviceId;
    private Long companyId;
    private Request request;

    private Company company;

    public Long getDeviceId() {
        return deviceId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public Request getRequest() {
        return request;
    }

    public Company getCompany() {
        return company;
    }

    public RequestBasePresenter(long requestId) {
        this.requestId = requestId;
    }

    /**
     * The order matters: the company id comes from the request, and setInfo reads both the request
     * and company fields.
     */
    @Override
    public void initData() {
        super.initData();
        RequestDataSource requestDataSource = new RequestDataSource();
        CompanyDataSource companyDataSource = new CompanyDataSource();

        request = requestDataSource.getEntity(requestId);
        deviceId = request.getDeviceId();
        companyId = request.getCompanyId();
        company = companyDataSource.getEntity(companyId);
        setInfo();

    }

    /**
     * Can be called again to refresh the view. It re-queries users, works, defects and the asset,
     * but reuses the request and company loaded in initData.
     */
    public void setInfo() {
        UserDataSource userDataSource = new UserDataSource();
        RequestWorkDataSource requestWorkDataSource = new RequestWorkDataSource();
        RequestDefectDataSource requestDefectDataSource = new RequestDefectDataSource();
        AssetDataSource assetDataSource = new AssetDataSource();


        RequestModel requestModel = new RequestModel();
        requestModel.requestId = requestId;
        // With no request, the error is logged and the view receives nothing at all.
        if (request == null) {
            Log.e(getClass().getName(), "request = null, requestId=" + requestModel.requestId);
        } else {
            requestModel.deviceId = request.getDeviceId();
            // One format serves every date field below, and each null date becomes "".
            DateFormat df = TimeUtils.VLAT_DATETIME_SUFFIXED_NBSP_FORMAT;
            Date date = request.getCreated();
            requestModel.created = date == null ? "" : df.format(date);
            // nn comes from the entity's own id, while the fragment displays
            // requestModel.requestId, the constructor id.
            requestModel.nn = String.valueOf(request.getId());
            requestModel.fromFio = userDataSource.getFio(request.getCreatedUserId());
            requestModel.contactFio = getContactFio(request);
            requestModel.other = request.getDescription();
            // The worker-assigned timestamp decides whether the row appears, but the name shown is
            // the supervisor's. Empty strings here make the fragment hide both rows.
            if (request.getWorkerAssigned() != null) {
                requestModel.allocatedName = userDataSource.getFio(request.getSupervisorUserId());
                requestModel.allocatedDate = df.format(request.getWorkerAssigned());
            } else {
                requestModel.allocatedName = "";
                requestModel.allocatedDate = "";
            }
            Date timelineStart = request.getTimelineStart();
            requestModel.planArrival = timelineStart == null ? "" : df.format(timelineStart);
            Date inFactFinish = request.getInFactFinish();
            requestModel.lossOf = inFactFinish == null ? "" : df.format(inFactFinish);
            requestModel.status = RequestStatus.getStatusName(request.getStatusId());
            requestModel.works = requestWorkDataSource.getWorks(requestModel.requestId);
            requestModel.defects = requestDefectDataSource.getDefects(requestModel.requestId);
            requestModel.asset = assetDataSource.getFirstAssetOfRequest(requestModel.requestId);
            requestModel.customerRate = request.getCustomerRate();
            requestModel.review = request.getCustomerDescription();
            // Turns a null review into "" so the prefixes below never produce the text "null". For
            // example, REVIEW_GOOD with no text yields the good label alone.
            if (requestModel.review == null)
                requestModel.review = "";
            Context context = BaseApplication.getInstance();

            // The three review rates prefix the review text with a short label; other rates leave
            // it unchanged. With no rate and a finished or later status, the review text is
            // replaced by the waiting label.
            if (requestModel.customerRate != null) {
                switch (requestModel.customerRate) {
                    case RequestModel.REVIEW_CLAIM:
                        requestModel.review = context.getString(R.string.review_claim_short) + requestModel.review;
                        break;
                    case RequestModel.REVIEW_BETTER:
                        requestModel.review = context.getString(R.string.review_better_short) + requestModel.review;
                        break;
                    case RequestModel.REVIEW_GOOD:
                        requestModel.review = context.getString(R.string.review_good_short) + requestModel.review;
                        break;
                }
            } else if (request.getStatusId() >= RequestStatus.STATUS_FINISHED) {
                requestModel.review = context.getString(R.string.review_wait_short);
            }

            Date inFactStart = request.getInFactStart();
            requestModel.arrived = inFactStart == null ? "" : df.format(inFactStart);
            // showInfo runs before showButContactName. The company name comes from the company
            // loaded in initData.
            getView().showInfo(requestModel);
            getView().showButContactName(company.getName());

            // Only for a started request with a step that is missing or below NOTHING_IS_SET, so a
            // step already at NOTHING_IS_SET or more is never lowered.
            if (request.getStatusId() == RequestStatus.STATUS_STARTED &&
                    (request.getStep() == null || request.getStep() < RequestStep.NOTHING_IS_SET))
                checkStep(requestModel);

        }

    }

    /**
     * Example: no works gives NOTHING_IS_SET, one or more works gives WORKS_SET. works must be
     * non-null.
     */
    void checkStep(RequestModel requestModel) {
        // NOTHING_IS_SET without works, WORKS_SET once works exist
        int step = RequestStep.NOTHING_IS_SET + (requestModel.works.isEmpty() ? 0 : 1);
        // The step is stored through BaseApplication under this request id, not written to the
        // request entity here.
        BaseApplication.getInstance().setStep(requestId, step);
    }

    /**
     * Loads the contact by the request's contact id and joins first and last name. A missing
     * contact gives "". First "A" with last "B" gives "A B". A null last name gives "A". A null
     * first name gives " B", with a leading space.
     */
    private String getContactFio(Request request) {
        ContactDao contactDao = DatabaseManager.getInstance().getSession().getContactDao();
        Contact contact = contactDao.load(request.getContactId());
        if (contact == null) {
            return "";
        }
        StringBuilder fio = new StringBuilder();
        if (contact.getFirstName() != null)
            fio.append(contact.getFirstName());
        if (contact.getLastName() != null)
            fio.append(' ').append(contact.getLastName());
        return fio.toString();
    }


}
