/*
 * Loads the company whose devices are listed and gives its name and main email to the view.
 * initData calls setInfo once; the company id is fixed at construction.
 */
package com.cybenia.bakkon.base.ui.device;

import com.cybenia.bakkon.base.dao.Company;
import com.cybenia.bakkon.base.database.datasource.CompanyDataSource;
import com.cybenia.bakkon.base.ui.view.BaseMvpPresenter;

public class DeviceListBasePresenter extends BaseMvpPresenter<DeviceListBaseView> {
    private final long companyId;

    public DeviceListBasePresenter(long companyId) {
        this.companyId = companyId;
    }

    @Override
    public void initData() {
        super.initData();
        setInfo();
    }

    /**
     * A missing company row makes company null, so setInfo fails before the view is updated.
     */
    public void setInfo() {
        CompanyDataSource companyDS = new CompanyDataSource();
        Company company = companyDS.getEntity(companyId);
        String companyName = company.getName();
        String companyEmail = company.getEmail_main();
        getView().showInfo(companyName, companyEmail);
    }

}
