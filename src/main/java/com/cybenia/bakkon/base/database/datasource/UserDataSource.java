package com.cybenia.bakkon.base.database.datasource;

import android.database.Cursor;

import com.cybenia.bakkon.base.dao.User;
import com.cybenia.bakkon.base.dao.UserDao;
import com.cybenia.bakkon.base.database.DatabaseManager;

/**
 * data source user.
 */
public class UserDataSource {
    /**
     * DAO user
     */
    private final UserDao userDao;

    /**
     * Constructor
     */
    public UserDataSource() {
        userDao = DatabaseManager.getInstance().getSession().getUserDao();
    }

    /**
     * Get object from table.
     *
     * @param cursor Cursor.
     * @param offset Offset.
     * @return User.
     */
    public User readEntity(Cursor cursor, int offset) {
        User user;
        // A missing user gets empty name parts instead of nulls, so name concatenation never
        // prints "null".
        if (cursor != null && cursor.getCount() > 0) {
            user = userDao.readEntity(cursor, offset);
        } else {
            user = new User();
            user.setFirstName("");
            user.setLastName("");
            user.setFatherName("");
        }
        return user;
    }

    /**
     * Get object from table by id.
     *
     * @param userId User id.
     * @return User.
     */
    public User getEntity(Long userId) {
        Cursor cursor = getCursorID(userId);
        User user = readEntity(cursor, 0);
        if (cursor != null) {
            cursor.close();
        }
        return user;
    }

    /**
     * Get object from table by id.
     *
     * @param id id
     * @return Cursor
     */
    public Cursor getCursorID(final Long id) {
        String selectWhere = UserDao.Properties.Id.columnName + " = " + id;

        Cursor cursor = DatabaseManager.getInstance().getDatabase().query("USER", userDao.getAllColumns(), selectWhere, null, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Get all objects that are not deleted.
     *
     * @return Cursor
     */
    public Cursor getCursorAll() {
        String orderBy = UserDao.Properties.FirstName.columnName + " COLLATE LOCALIZED ASC";
        // Soft-deleted users have DeletedTime set and are left out; the caller owns the cursor.
        String selectWhere = UserDao.Properties.DeletedTime.columnName + " is NULL ";
        Cursor cursor = DatabaseManager.getInstance().getDatabase().query("USER", userDao.getAllColumns(), selectWhere, null, null, null, orderBy);
        return cursor;
    }

    /**
     * get user Fio
     *
     * @param id id user
     * @return fio
     */
    public String getFio(final Long id) {
        // An unknown id gives an empty string, since getEntity returns a blank user with empty
        // names.
        User user = getEntity(id);
        String fio = "";
        if (user.getFirstName() != null) {
            fio = user.getFirstName();
        }
        if (user.getLastName() != null) {
            // Only first and last name are joined, e.g. "Ivan" and "Petrov" give "Ivan Petrov";
            // the father name is not used.
            fio += " " + user.getLastName();
        }
        return fio;
    }
}
