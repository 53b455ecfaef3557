/*
 * Flattens one contact row, joined with user columns, into a plain object for display. readEntity
 * ignores the instance it is called on and builds a fresh model from the cursor's current row, so
 * any instance can serve as the reader. Each field is filled only if its column appears in the
 * result set; otherwise it keeps its default, which is 0 for Id and null for the rest. Column
 * names come from both ContactDao and UserDao, so the query must expose the user table's columns
 * under those names.
 */
package com.cybenia.bakkon.base.model;

import android.database.Cursor;

import com.cybenia.bakkon.base.dao.ContactDao;
import com.cybenia.bakkon.base.dao.UserDao;

import java.util.Date;

public class ContactModel {
    public long Id;
    public Long userId;
    public String lastName;

    public String firstName;
    public String fatherName;
    public String email;

    public String phone;
    public String mobilePhone;
    public String landlinePhone;

    public String position;
    public Integer sbUser;
    public Long company_id;
    public Date lastQuery;


    public Long locationId;

    public ContactModel(){}

    public ContactModel readEntity(Cursor cursor){
        ContactModel model = new ContactModel();
        int pos;
        pos = cursor.getColumnIndex(ContactDao.Properties.Id.columnName);
        // Id is a primitive, so it stays 0 when the column is absent.
        if(pos > -1) model.Id = cursor.getLong(pos);

        pos = cursor.getColumnIndex(ContactDao.Properties.UserId.columnName);
        // On a SQLite cursor a NULL column value reads as 0 through getLong or getInt, so the
        // boxed fields here are null only when the column is missing, not when the value is NULL.
        if(pos > -1) model.userId = cursor.getLong(pos);

        pos = cursor.getColumnIndex(ContactDao.Properties.Position.columnName);
        if(pos > -1) model.position = cursor.getString(pos);

        pos = cursor.getColumnIndex(ContactDao.Properties.SbUser.columnName);
        if(pos > -1) model.sbUser = cursor.getInt(pos);

        pos = cursor.getColumnIndex(ContactDao.Properties.CompanyId.columnName);
        if(pos > -1) model.company_id = cursor.getLong(pos);


        // The location id, names, email, phone and last query time are looked up by UserDao column
        // names, unlike the contact-specific columns around them.
        pos = cursor.getColumnIndex(UserDao.Properties.LocationId.columnName);
        if(pos > -1) model.locationId = cursor.getLong(pos);

        pos = cursor.getColumnIndex(UserDao.Properties.FirstName.columnName);
        if(pos > -1) model.firstName = cursor.getString(pos);

        pos = cursor.getColumnIndex(UserDao.Properties.LastName.columnName);
        if(pos > -1) model.lastName = cursor.getString(pos);

        pos = cursor.getColumnIndex(UserDao.Properties.FatherName.columnName);
        if(pos > -1) model.fatherName = cursor.getString(pos);

        pos = cursor.getColumnIndex(UserDao.Properties.Email.columnName);
        if(pos > -1) model.email = cursor.getString(pos);

        pos = cursor.getColumnIndex(UserDao.Properties.Phone.columnName);
        if(pos > -1) model.phone = cursor.getString(pos);

        pos = cursor.getColumnIndex(ContactDao.Properties.MobilePhone.columnName);
        if(pos > -1) model.mobilePhone = cursor.getString(pos);

        pos = cursor.getColumnIndex(ContactDao.Properties.LandlinePhone.columnName);
        if(pos > -1) model.landlinePhone = cursor.getString(pos);


        pos = cursor.getColumnIndex(UserDao.Properties.LastQuery.columnName);
        // The stored value is taken as milliseconds since the epoch; a NULL reads as 0 and gives
        // the epoch start rather than a null date.
        if(pos > -1) model.lastQuery = new Date(cursor.getLong(pos));

        return model;
    }
}
