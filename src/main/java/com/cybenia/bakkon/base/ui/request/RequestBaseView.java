/*
 * Callbacks the request presenter uses to drive the screen: request details, company name, menus
 * and child-fragment removal.
 */
package com.cybenia.bakkon.base.ui.request;

import com.cybenia.bakkon.base.model.RequestModel;
import com.cybenia.bakkon.base.ui.view.BaseMvpView;

public interface RequestBaseView extends BaseMvpView {

    void showWorkProgressMenu();

    void startWorkList();

    void showStartMenu();

    void showInfo(RequestModel requestModel);

    void showButRequest();

    void showStatus();

    void showButContactName(String companyName);

    void removeChildFragment();
}
