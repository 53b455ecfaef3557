/*
 * Loads companies page by page through LoadBase. Each company is stored together with its embedded
 * contacts, and a LoadCompanyEvent announces the finished load after the transaction succeeds.
 */
package com.cybenia.bakkon.base.database.rest.load;

import com.cybenia.bakkon.base.dao.CompanyDao;
import com.cybenia.bakkon.base.dao.Contact;
import com.cybenia.bakkon.base.dao.ContactDao;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.rest.IRestAPI;
import com.cybenia.bakkon.base.database.rest.RetrofitGenerator;
import com.cybenia.bakkon.base.dto.CompanyDto;
import com.cybenia.bakkon.base.model.event.LoadCompanyEvent;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import retrofit.Call;

public class LoadCompany extends LoadBase<CompanyDto> {

    DatabaseManager databaseManager = DatabaseManager.getInstance();

    /**
     * Both DAOs come from the session of the singleton DatabaseManager and are looked up once,
     * when the loader is constructed.
     */
    CompanyDao companiesDao = databaseManager.getSession().getCompanyDao();
    ContactDao contactDao = databaseManager.getSession().getContactDao();

    public LoadCompany(Date lastUpdate, Executor dbThreadExecutor) {
        super(lastUpdate, dbThreadExecutor);
    }

    @Override
    String getLoadName() {
        return PREFIX + "Company";
    }

    @Override
    protected Call<List<CompanyDto>> createLoadPageCall(int page, long lastUpdate) {
        Call<List<CompanyDto>> companyList = RetrofitGenerator.create(IRestAPI.ICompanyRestAPI.class)
                .getCompanyList(page, lastUpdate);
        return companyList;
    }

    @Override
    protected void saveItem(CompanyDto item) {

        // Because of insertOrReplace, a company already stored under the same key is overwritten,
        // so reloading a page does not duplicate it.
        companiesDao.insertOrReplace(item);

        // A company with a null contact list is saved alone; otherwise each contact is upserted
        // just like the company.
        if (item.contacts != null) {
            for (Contact contact : item.contacts) {
                contactDao.insertOrReplace(contact);
            }
        }
    }

    @Override
    protected Object createEntityUpdatedEvent() {
        return new LoadCompanyEvent();
    }
}
