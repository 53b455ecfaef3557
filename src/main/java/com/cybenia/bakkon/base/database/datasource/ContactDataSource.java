/*
 * Builds queries on the CONTACT table of the shared database and returns raw cursors, leaving
 * mapping and closing to the caller. The lookups by id and by company position the cursor on the
 * first row. getCursorAll and getUserCursor return cursors positioned before the first row.
 * getUserCursor joins each contact to its USER row, pairing the person's details with the company
 * position and phone numbers.
 */
package com.cybenia.bakkon.base.database.datasource;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cybenia.bakkon.base.dao.ContactDao;
import com.cybenia.bakkon.base.dao.DaoSession;
import com.cybenia.bakkon.base.dao.UserDao;
import com.cybenia.bakkon.base.database.DatabaseManager;

public class ContactDataSource {

    private final ContactDao contactDao ;

    public ContactDataSource() {
        DaoSession daoSession = DatabaseManager.getInstance().getSession();
        this.contactDao = daoSession.getContactDao();
    }

    public Cursor getCursorID(long Id){
        final String sqlWhere = ContactDao.Properties.Id.columnName + " = " + Id;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor  = database.query("CONTACT", contactDao.getAllColumns(), sqlWhere, null, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }
    public Cursor getCursorAll(){
        final String orderByColumn = ContactDao.Properties.Position.columnName;
        final String orderBy = orderByColumn + " COLLATE LOCALIZED ASC";
        // Only contacts without a deletion time are listed, ordered by position with the localized
        // collation.
        final String sqlWhere = ContactDao.Properties.DeletedTime.columnName + " IS NULL";
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor  = database.query("CONTACT", contactDao.getAllColumns(), sqlWhere, null, null, null, orderBy);
        return cursor;
    }

    public Cursor getCursorCompanyID(long companyID){
        // Contacts with a deletion time are excluded here, whereas getCursorID returns a contact
        // whatever its deletion time.
        final String sqlWhere = ContactDao.Properties.CompanyId.columnName + " = " + companyID + " AND "
                                + ContactDao.Properties.DeletedTime.columnName + " IS NULL";
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor  = database.query("CONTACT", contactDao.getAllColumns(), sqlWhere, null, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }
    public Cursor getUserCursor(long companyId) {

        // The result has seven user columns followed by six contact columns in the order listed,
        // so the contact id sits at index 7. Callers must read by these positions or by column
        // name.
        String sqlQuery = " SELECT   u."+UserDao.Properties.LocationId.columnName+" , u."+UserDao.Properties.FirstName.columnName+" , u."+UserDao.Properties.LastName.columnName +" , u."+UserDao.Properties.FatherName.columnName;
                sqlQuery += " , u."+UserDao.Properties.Email.columnName+" , u."+UserDao.Properties.Phone.columnName +" , u."+UserDao.Properties.LastQuery.columnName;
                sqlQuery += " , c."+ContactDao.Properties.Id.columnName+" , c."+ContactDao.Properties.UserId.columnName +" , c."+ContactDao.Properties.Position.columnName;
                sqlQuery += " , c."+ContactDao.Properties.CompanyId.columnName + " , c."+ContactDao.Properties.MobilePhone.columnName +" , c."+ContactDao.Properties.LandlinePhone.columnName;

                // An inner JOIN leaves out contacts whose user id matches no USER row. Unlike
                // getCursorCompanyID, this query does not filter on deletion time.
                sqlQuery += " FROM CONTACT c  JOIN USER u  ON (";
                sqlQuery += ContactDao.Properties.UserId.columnName +  " = u." + UserDao.Properties.Id.columnName +" ) WHERE ";
                sqlQuery += ContactDao.Properties.CompanyId.columnName + " = " + companyId +" ORDER BY  u." + UserDao.Properties.FirstName.columnName;
                // COLLATE LOCALIZED applies only to the last-name sort key. First names are
                // compared with the default collation.
                sqlQuery += " , u." + UserDao.Properties.LastName.columnName+ " COLLATE LOCALIZED ASC";

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sqlQuery, null);
        return cursor;

    }
}
