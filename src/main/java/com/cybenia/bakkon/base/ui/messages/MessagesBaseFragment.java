/*
 * Lists all stored messages and reloads them whenever a LoadMessagesEvent is posted, with no
 * presenter logic beyond a plain BaseMvpPresenter. The inner MessageAdapter reads each row into a
 * Message through messageDS and shows its title, its formatted creation time and its text. On a
 * tap it looks up the linked request and passes it to the subclass's openRequestInfo. Event-bus
 * registration starts in onStart and ends in onDestroy.
 */
package com.cybenia.bakkon.base.ui.messages;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybenia.bakkon.base.R;
import com.cybenia.bakkon.base.TimeUtils;
import com.cybenia.bakkon.base.dao.Message;
import com.cybenia.bakkon.base.dao.Request;
import com.cybenia.bakkon.base.database.BaseCursorAdapter;
import com.cybenia.bakkon.base.database.datasource.MessageDataSource;
import com.cybenia.bakkon.base.database.datasource.RequestDataSource;
import com.cybenia.bakkon.base.model.event.LoadMessagesEvent;
import com.cybenia.bakkon.base.ui.view.BaseMvpFragment;
import com.cybenia.bakkon.base.ui.view.BaseMvpPresenter;
import com.cybenia.bakkon.base.ui.view.BaseMvpView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The messages of the service, newest first; a tap on a message about a request opens it.
 */
public abstract class MessagesBaseFragment extends BaseMvpFragment<BaseMvpView, BaseMvpPresenter<BaseMvpView>> {
    private final MessageDataSource messageDS = new MessageDataSource();
    private MessageAdapter adapter;

    public abstract void openRequestInfo(Request request);

    @NonNull
    @Override
    public BaseMvpPresenter<BaseMvpView> createPresenter() {
        return new BaseMvpPresenter<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.messages, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new MessageAdapter(messageDS.getCursorAll());
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts until onDestroy, so the check keeps a repeated onStart from
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * On the main thread, swaps in a fresh cursor of all messages; changeCursor closes the old
     * one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadMessagesEvent event) {
        adapter.changeCursor(messageDS.getCursorAll());
    }

    /**
     * An inner class, not a static one, so its rows can use the fragment's messageDS and
     * openRequestInfo.
     */
    private class MessageAdapter extends BaseCursorAdapter<MessageAdapter.ViewHolder> {
        MessageAdapter(Cursor cursor) {
            super(cursor);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // If the cursor cannot reach the position, the holder keeps whatever an earlier bind
            // put in it.
            if (cursor.moveToPosition(position)) {
                final Message message = messageDS.readEntity(cursor, 0);
                // A missing creation time gives an empty suffix, so a title Done is shown as Done
                // followed by a space.
                String created = message.getCreated() == null ? ""
                        : TimeUtils.VLAT_DATETIME_NO_YEAR_SUFFIXED_FORMAT.format(message.getCreated());
                holder.tvTitle.setText(message.getTitle() + " " + created);
                holder.tvMessage.setText(message.getMessage());
                // The listener is set on every bind, so a recycled row never keeps the previous
                // message's action. The request is loaded only when tapped, and it opens only when
                // the message has a request id and the loaded request has an id.
                holder.itemView.setOnClickListener(v -> {
                    if (message.getRequestId() != null) {
                        Request request = new RequestDataSource().getEntity(message.getRequestId());
                        if (request.getId() != null) {
                            openRequestInfo(request);
                        }
                    }
                });
            }
        }

        /**
         * Holds the two text views so that binding does not search the layout again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvTitle;
            final TextView tvMessage;

            ViewHolder(View view) {
                super(view);
                tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                tvMessage = (TextView) view.findViewById(R.id.tvMessage);
            }
        }
    }
}
