/*
 * RecyclerView adapter that turns each row of a contact cursor into a list item showing a name, a
 * position, one phone number and an online marker. Each bind moves the cursor to the position,
 * reads a ContactModel from it and stores the model in the holder. A tap on the phone passes that
 * model to the listener given at construction.
 */
package com.cybenia.bakkon.base.ui.contact;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.bakkon.base.R;
import com.cybenia.bakkon.base.dao.UserDao;
import com.cybenia.bakkon.base.database.BaseCursorAdapter;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.model.ContactModel;

public class ContactCursorAdapter extends BaseCursorAdapter<ContactCursorAdapter.ViewHolder> {

    private final ContactBaseFragment.OnContactListener mListener;

    UserDao userDao = DatabaseManager.getInstance().getSession().getUserDao();

    public ContactCursorAdapter(Cursor cursor, ContactBaseFragment.OnContactListener listener){
        super(cursor);
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // If the cursor cannot move to the position, the holder is left unchanged.
        if (cursor.moveToPosition(position)) {
            ContactModel contact = new ContactModel().readEntity(cursor);
            holder.mItem = contact;

            holder.tvFio.setText(contact.firstName + " " + contact.lastName);
            holder.tvWorkJob.setText(contact.position);

            // Shows the trimmed mobile number, or the trimmed landline when the mobile is null or
            // blank; with neither, the field is empty.
            String phone = "";
            if (contact.mobilePhone != null)
                phone = contact.mobilePhone.trim();
            if (phone.isEmpty())
                if (contact.landlinePhone != null)
                    phone = contact.landlinePhone.trim();

            holder.tvPhone.setText(phone);

            // Only an sbUser of exactly 1 shows the marker; null or any other value hides it with
            // GONE, so it takes no space. Both branches set visibility because holders are reused.
            if ((contact.sbUser != null) && contact.sbUser == 1){
                holder.ivOnline.setVisibility(View.VISIBLE);
            }else {
                holder.ivOnline.setVisibility(View.GONE);
            }

            // A new listener is set on each bind and reads holder.mItem at click time, so it acts
            // on the contact last bound to this holder.
            holder.tvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener may be null, in which case taps are ignored.
                    if (null != mListener) {
                        mListener.onListFragmentInteraction(holder.mItem);
                    }
                }
            });

        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        private TextView tvFio;
        private TextView tvWorkJob;
        private ImageView ivOnline;
        private TextView tvPhone;

        public ContactModel mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvFio = (TextView) view.findViewById(R.id.tvFio);
            tvWorkJob = (TextView) view.findViewById(R.id.tvWorkJob);
            ivOnline = (ImageView) view.findViewById(R.id.ivOnline);
            tvPhone = (TextView) view.findViewById(R.id.tvPhone);
        }

        @Override
        public String toString() {
            // Appends the displayed name, in quotes, to the default text.
            return super.toString() + " '" + tvFio.getText() + "'";
        }
    }
}
