/*
 * Company record extended with its contacts, bundled for transfer.
 */
package com.cybenia.bakkon.base.dto;

import com.cybenia.bakkon.base.dao.Company;
import com.cybenia.bakkon.base.dao.Contact;

import java.util.List;

public class CompanyDto extends Company {

    public List<Contact> contacts;
}
