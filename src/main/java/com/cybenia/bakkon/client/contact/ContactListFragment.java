/*
 * Client-side contact list built on ContactBaseFragment. newInstance puts the company id under the
 * base class's ARG_COMPANY_ID, and getPresenter returns a new ContactListPresenter on each call.
 * onCreateView inflates the client layout, then hands it to the base class's button and adapter
 * setup.
 */
package com.cybenia.bakkon.client.contact;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybenia.bakkon.base.ui.contact.ContactBaseFragment;
import com.cybenia.bakkon.client.R;

/**
 * The contacts of the client's company; a tap on a phone calls it.
 */
public class ContactListFragment extends ContactBaseFragment implements ContactListView {

    public static ContactListFragment newInstance(long companyId) {
        ContactListFragment fragment = new ContactListFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_COMPANY_ID, companyId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @NonNull
    public ContactListPresenter getPresenter() {
        return new ContactListPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_list, container, false);
        // Both setup methods search this inflated view, so it must exist before they run.
        onCreateInitButton(view);
        onCreateInitAdapter(view);
        return view;
    }
}
