/*
 * Client defect list presenter; initData only delegates to the base class.
 */
package com.cybenia.bakkon.client.defect;

import com.cybenia.bakkon.base.ui.request.defect.DefectListBasePresenter;

public class DefectsPresenter extends DefectListBasePresenter {

    @Override
    public void initData() {
        super.initData();
    }
}
