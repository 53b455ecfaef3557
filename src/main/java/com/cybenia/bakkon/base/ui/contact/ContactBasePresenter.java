/*
 * Presenter for the contact screen; adds nothing to the base presenter.
 */
package com.cybenia.bakkon.base.ui.contact;

import com.cybenia.bakkon.base.ui.view.BaseMvpPresenter;

public class ContactBasePresenter extends BaseMvpPresenter<ContactBaseView> {

    public ContactBasePresenter() {
        super();
    }

}
