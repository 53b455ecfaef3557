package com.cybenia.bakkon.client.contact;

import com.cybenia.bakkon.base.ui.view.BaseMvpView;

/**
 * Contact list view.
 * An interface for presentation layer
 */
public interface ContactListView extends BaseMvpView {

}
