/*
 * Request record extended with the users, worker, contact and location it refers to, plus its
 * assets, defects and works, so one object carries a request together with everything linked to
 * it.
 */
package com.cybenia.bakkon.base.dto;

import com.cybenia.bakkon.base.dao.Asset;
import com.cybenia.bakkon.base.dao.Contact;
import com.cybenia.bakkon.base.dao.Location;
import com.cybenia.bakkon.base.dao.Request;
import com.cybenia.bakkon.base.dao.RequestDefect;
import com.cybenia.bakkon.base.dao.RequestWork;
import com.cybenia.bakkon.base.dao.User;
import com.cybenia.bakkon.base.dao.Worker;

import java.util.List;

/**
 * Fat request class. Can be easily converted to JSON.
 */
public class RequestDto extends Request {

    public User assignedUser;
    public Worker worker;
    public User createdUser;
    public User supervisor;
    public Contact contact;
    public Location location;

    public List<Asset> assets;
    public List<RequestDefect> defects;
    public List<RequestWork> works;
}
