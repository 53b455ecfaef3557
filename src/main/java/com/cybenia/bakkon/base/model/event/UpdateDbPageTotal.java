/*
 * Event carrying the pagination data of the page just fetched, as the constructor received it.
 */
package com.cybenia.bakkon.base.model.event;

import com.cybenia.bakkon.base.database.rest.RetrofitPagination;

/**
 * data from current page EVENT
 */
public class UpdateDbPageTotal {
    public RetrofitPagination.PaginationData pagination;

    public UpdateDbPageTotal(RetrofitPagination.PaginationData pagination) {
        this.pagination = pagination;
    }
}
