/*
 * Base fragment that lists one company's contacts from the local database and dials a contact's
 * number when it is tapped. onCreate reads the required company id from the arguments.
 * onCreateInitAdapter and onCreateInitButton are public hooks that take the inflated view and wire
 * it up. The adapter must exist before a LoadCompanyEvent arrives, because the handler reloads the
 * cursor for the same company. The fragment is registered on the default EventBus from onStart
 * until onDestroy, and it dials only if the CALL_PHONE permission is already granted.
 */
package com.cybenia.bakkon.base.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cybenia.bakkon.base.R;
import com.cybenia.bakkon.base.database.datasource.ContactDataSource;
import com.cybenia.bakkon.base.managers.BaseApplication;
import com.cybenia.bakkon.base.model.ContactModel;
import com.cybenia.bakkon.base.model.event.LoadCompanyEvent;
import com.cybenia.bakkon.base.ui.view.BaseMvpFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ContactBaseFragment extends BaseMvpFragment<ContactBaseView, ContactBasePresenter> implements ContactBaseView {

    /**
     * Argument key for the company id; onCreate fails without it.
     */
    protected static final String ARG_COMPANY_ID = "companyId";

    protected OnContactListener mListener;
    protected ContactCursorAdapter adapter;

    protected long companyId;
    protected ContactDataSource contactDS = new ContactDataSource();

    /**
     * Empty by default; runs when the clients button is clicked.
     */
    protected void OpenClients(){

    }
    /**
     * Empty by default; runs when the device button is clicked.
     */
    protected void OpenDevice(){

    }

    /**
     * Shows the current user's company name and wires both buttons. Each of these views is
     * optional in the layout and is skipped if absent.
     */
    public void onCreateInitButton(View view) {
        TextView tv = (TextView) view.findViewById(R.id.orgName);
        if (tv != null) {
            tv.setText(BaseApplication.getInstance().getUserInfo().getCompanyName());
        }

        Button butClients = (Button)view.findViewById(R.id.butClients);
        if (butClients!=null){
            butClients.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactBaseFragment.this.OpenClients();
                }
            });
        }

        Button butDevice = (Button)view.findViewById(R.id.butDevice);
        if (butDevice!=null){
            butDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactBaseFragment.this.OpenDevice();
                }
            });
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // The id is mandatory, so a fragment created without it fails at creation instead of
        // showing an empty list.
        if (!bundle.containsKey(ARG_COMPANY_ID)){
            throw new IllegalArgumentException("No " + ARG_COMPANY_ID +" argument found");
        }
        companyId = bundle.getLong(ARG_COMPANY_ID);
    }

    /**
     * Builds the tap handler, then binds a cursor over this company's contacts to the list if the
     * layout has one.
     */
    public void onCreateInitAdapter(View view){
        mListener = new OnContactListener() {
            @Override
            public void onListFragmentInteraction(ContactModel mItem) {
                // The mobile number is preferred. The landline is tried only when the mobile is
                // null or blank, and nothing happens when both are.
                if (mItem.mobilePhone != null && !mItem.mobilePhone.trim().isEmpty()){
                    callPhone(mItem.mobilePhone);
                } else {
                   if (mItem.landlinePhone != null && !mItem.landlinePhone.trim().isEmpty()){
                       callPhone(mItem.landlinePhone);
                   }

                }
            }
        };

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        if (recyclerView != null) {
            Context context = view.getContext();
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            // The adapter reads rows from this cursor on each bind; onEvent later swaps it for a
            // fresh one.
            Cursor cursor = contactDS.getCursorCompanyID(companyId);
            adapter = new ContactCursorAdapter(cursor, mListener);

            recyclerView.setAdapter(adapter);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus rejects a second register of the same subscriber. onStart runs each time the
        // fragment is started again, while unregistering waits for onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the fragment's own reference to the tap handler once detached from its activity.
        mListener = null;
    }

    /**
     * Called when a contact's phone is clicked in the list.
     */
    public interface OnContactListener {
        public void onListFragmentInteraction(ContactModel item);
    }

    @Override
    @NonNull
    public ContactBasePresenter getPresenter() {
        // Returns a new presenter on each call; the presenter holds no state of its own.
        return new ContactBasePresenter();
    }

    /**
     * Runs on the main thread because it touches the adapter. It queries the same company's
     * contacts again and replaces the cursor, so adapter must already exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadCompanyEvent event){
        adapter.changeCursor(contactDS.getCursorCompanyID(companyId));
    }

    private void callPhone(String phone){
        // Keeps only digits, '+' and '^'; for example "+7 (912) 345-67" becomes "+791234567".
        String strPhone = phone.replaceAll("[^0-9^+]","");
        // Nothing is dialed if the number held only punctuation.
        if (!strPhone.trim().isEmpty()) {
            // Without an already granted CALL_PHONE permission the tap is ignored; no permission
            // request is made here.
            if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +strPhone));
                getActivity().startActivity(intent);
            }

        }
    }

}
