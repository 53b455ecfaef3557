package com.cybenia.bakkon.client.contact;

import com.cybenia.bakkon.base.ui.contact.ContactBasePresenter;

/**
 * Presenter for {@link ContactListFragment}
 */
public class ContactListPresenter
        extends ContactBasePresenter {
}
