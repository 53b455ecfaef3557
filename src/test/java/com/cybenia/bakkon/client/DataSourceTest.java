/*
 * Checks the local data sources' queries over the data that signIn brings from the stub server.
 * Each test edits a server row before signing in, so the edit is part of the data the app then
 * reads. Results come back as cursors, and a model's readEntity maps the cursor's current row.
 * Covered are open-request counts per device, device history with joined names, a worker's
 * requests and companies, and contacts joined with their users' fields.
 */
package com.cybenia.bakkon.client;

import android.database.Cursor;

import com.cybenia.bakkon.base.database.datasource.CompanyDataSource;
import com.cybenia.bakkon.base.database.datasource.ContactDataSource;
import com.cybenia.bakkon.base.database.datasource.RequestDataSource;
import com.cybenia.bakkon.base.model.ContactModel;
import com.cybenia.bakkon.base.model.RequestHistoryModel;
import com.cybenia.bakkon.base.model.RequestListModel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The data sources' queries over the synced data. */
public class DataSourceTest extends AppTestBase {

    @Test
    public void requestQueries() {
        // The creation time is set on the server row before signIn so that the synced request
        // carries it.
        server.table("requests").get(1L).addProperty("created", 1767400000);
        signIn();
        RequestDataSource requests = new RequestDataSource();
        // Device 1 counts no open request, and device 2 counts one.
        assertEquals(0, requests.getCountOpenRequest(1));
        assertEquals(1, requests.getCountOpenRequest(2));

        // Device 1's history has one row. Its first name and status name come from joined tables,
        // not from the request row itself.
        Cursor history = requests.getHistory(1);
        assertEquals(1, history.getCount());
        history.moveToFirst();
        RequestHistoryModel row = new RequestHistoryModel().readEntity(history);
        assertEquals("Олег", row.firstName);
        assertEquals("Закрыта / Ожидает отзыв", row.statusName);

        // readEntity reads the cursor's current row, so moveToFirst must come before it.
        Cursor open = requests.getRequestForWorker(1);
        open.moveToFirst();
        RequestListModel item = new RequestListModel().readEntity(open);
        assertEquals(1, open.getCount());
        assertEquals("HP LaserJet 1020", item.modelName);
        assertEquals("ООО Ромашка", item.companyName);
        assertEquals(1, new CompanyDataSource().getCursorWorker(1).getCount());
    }

    @Test
    public void historyIsNewestFirstAndContactsJoinTheirUsers() {
        // Moving request 2 onto device 1 gives that device two history rows. Request 2 coming
        // first is what shows the newest-first order.
        server.table("requests").get(2L).addProperty("device_id", 1);
        server.table("users").get(1L).addProperty("last_query", 1767225600);
        signIn();
        Cursor history = new RequestDataSource().getHistory(1);
        history.moveToFirst();
        assertEquals(2L, new RequestHistoryModel().readEntity(history).id.longValue());

        Cursor contacts = new ContactDataSource().getUserCursor(1);
        assertEquals(1, contacts.getCount());
        contacts.moveToFirst();
        ContactModel contact = new ContactModel().readEntity(contacts);
        assertEquals("Сергеевич", contact.fatherName);
        assertEquals("+7 423 000-00-01", contact.landlinePhone);
        // The server stores last_query in seconds (1767225600), and the contact's Date holds
        // milliseconds (1767225600000).
        assertEquals(1767225600000L, contact.lastQuery.getTime());
    }
}
