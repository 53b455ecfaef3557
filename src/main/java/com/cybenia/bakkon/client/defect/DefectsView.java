/*
 * Defect list view contract that redeclares openDeviceInfo from its base.
 */
package com.cybenia.bakkon.client.defect;

import com.cybenia.bakkon.base.ui.request.defect.DefectListBaseView;

public interface DefectsView extends DefectListBaseView {
    @Override
    void openDeviceInfo();
}
