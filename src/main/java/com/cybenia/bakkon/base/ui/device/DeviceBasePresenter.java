/*
 * Builds the content of the device detail screen from local database tables and pushes it to the
 * view. initData runs setInfo, which loads the device and then its location, contract type,
 * status, counters and first asset, and packs them into a DeviceModel. The model's info text is a
 * styled multi-line string built with spans. setInfo also records the device's companyId, then
 * looks up that company and passes its name to the view as a second call after showInfo.
 */
package com.cybenia.bakkon.base.ui.device;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;

import com.cybenia.bakkon.base.R;
import com.cybenia.bakkon.base.SpanUtils;
import com.cybenia.bakkon.base.Utility;
import com.cybenia.bakkon.base.dao.Asset;
import com.cybenia.bakkon.base.dao.Company;
import com.cybenia.bakkon.base.dao.ContractType;
import com.cybenia.bakkon.base.dao.Device;
import com.cybenia.bakkon.base.dao.DeviceCounter;
import com.cybenia.bakkon.base.dao.Location;
import com.cybenia.bakkon.base.database.datasource.AssetDataSource;
import com.cybenia.bakkon.base.database.datasource.CompanyDataSource;
import com.cybenia.bakkon.base.database.datasource.ContractTypeDataSource;
import com.cybenia.bakkon.base.database.datasource.DeviceCounterDataSource;
import com.cybenia.bakkon.base.database.datasource.DeviceDataSource;
import com.cybenia.bakkon.base.database.datasource.DeviceStatusDataSource;
import com.cybenia.bakkon.base.database.datasource.LocationDataSource;
import com.cybenia.bakkon.base.database.rest.update.UpdateCallback;
import com.cybenia.bakkon.base.managers.BaseApplication;
import com.cybenia.bakkon.base.model.DeviceModel;
import com.cybenia.bakkon.base.ui.view.BaseMvpPresenter;

import java.util.Date;

public class DeviceBasePresenter extends BaseMvpPresenter<DeviceBaseView> {
    private final long deviceId;
    /**
     * Holds 0 until setInfo has run; after that it is the company of the loaded device.
     */
    private long companyId;

    public DeviceBasePresenter(long deviceId) {
        this.deviceId = deviceId;
    }

    public long getDeviceId() {
        return deviceId;
    }
    public long getCompanyId() {
        return companyId;
    }

    @Override
    public void initData() {
        super.initData();
        setInfo();
    }

    public void setInfo() {
        
        DeviceModel deviceModel = new DeviceModel();

        deviceModel.deviceId = deviceId;


        // достаём данные по устройству
        DeviceDataSource deviceDS = new DeviceDataSource();
        // The device row drives every later lookup, so a missing row stops setInfo before the view
        // receives anything.
        Device device = deviceDS.getEntity(deviceModel.deviceId);
        companyId = device.getCompanyId();

        // адрес установки
        LocationDataSource locationDS = new LocationDataSource();
        Location location = null;
        // The location id is optional; without it the location lines are left out of the info
        // text.
        if(device.getLocationId()!=null) {
            location = locationDS.getEntity(device.getLocationId());
        }


        ContractTypeDataSource contractDS = new ContractTypeDataSource();
        // The contract type may come back null; that case is handled below by printing only the
        // label.
        ContractType contractType = contractDS.getEntity(device.getContractTypeId());

        DeviceStatusDataSource deviceStatusDS = new DeviceStatusDataSource();
        deviceModel.status = deviceStatusDS.getEntity(device.getStatusId());


        Context context = BaseApplication.getInstance();
        SpannableStringBuilder infoBuilder = new SpannableStringBuilder();

        infoBuilder.append(context.getString(R.string.device_model));
        // Only the model name gets the yellow text style, and the sticker below gets the bold
        // yellow style; labels and serial stay plain.
        SpanUtils.appendExclusiveSpan(infoBuilder, device.getModelName(), new TextAppearanceSpan(context, R.style.YellowText)).append('\n');

        infoBuilder.append(context.getString(R.string.device_serial)).append(device.getSerial()).append('\n');

        infoBuilder.append(context.getString(R.string.sticker));
        SpanUtils.appendExclusiveSpan(infoBuilder, device.getSticker(), new TextAppearanceSpan(context, R.style.YellowText_Bold)).append('\n');

        if(location!=null) {
            infoBuilder.append(location.getName()).append('\n').append(location.getAddress()).append('\n');
        }

        infoBuilder.append(context.getString(R.string.contract));
        if(contractType!=null) infoBuilder.append(contractType.getName());
        Date finishDate = device.getContractFinishDate();
        if(finishDate!=null) {
            Date currentDate = new Date();
            // Milliseconds from now until the contract ends: positive while it is still running,
            // negative once it has passed. For example, a finish date one day ahead gives
            // 86,400,000 before it goes to Utility.getTimeLine.
            long diff = finishDate.getTime() - currentDate.getTime();
            infoBuilder.append(' ').append(Utility.getTimeLine(diff));
        }
        // Wrapping the builder in a SpannableString keeps the styles set above in the model's info
        // text.
        deviceModel.info = new SpannableString(infoBuilder);

        DeviceCounterDataSource counterDS = new DeviceCounterDataSource();
        deviceModel.counters = counterDS.getCounters(deviceModel.deviceId);

        deviceModel.counterInfo = "";
        // Each counter adds one line "name : value". For example, name "Pages" and value 1234567
        // give "Pages : 1,234,567", with the grouping separator taken from the default locale. A
        // null name or value just leaves that part out, but the newline is always added.
        for (DeviceCounter counter : deviceModel.counters) {
            if(counter.getName()!=null)
                deviceModel.counterInfo += counter.getName() + " : ";
            if(counter.getValue()!=null)
                deviceModel.counterInfo += String.format("%1$,d", counter.getValue());
            deviceModel.counterInfo += "\n";
        }

        AssetDataSource assetDS = new AssetDataSource();
        Asset asset = assetDS.getFirstAssetOfDevice(deviceId);
        deviceModel.asset = asset;

        // The view gets the model before the company is read, so showInfo runs even if the company
        // lookup below fails.
        getView().showInfo(deviceModel);

        CompanyDataSource companyDS = new CompanyDataSource();
        Company company = companyDS.getEntity(companyId);


        // The company is looked up by the companyId saved from the device above.
        getView().showButContactName(company.getName());
    }

    /**
     * Empty here: no status is written and the callback is never invoked.
     */
    public void updateDeviceStatus(int devStatusActive, UpdateCallback callback) {

    }


    /**
     * Returns true in every case.
     */
    public boolean checkIsOpen() {
        return true;
    }
}
