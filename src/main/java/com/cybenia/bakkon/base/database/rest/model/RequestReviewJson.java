/*
 * Copies a request's id, customer rating and customer description into a Gson body; the rating
 * stays boxed, so a missing rating is kept as null.
 */
package com.cybenia.bakkon.base.database.rest.model;

import com.cybenia.bakkon.base.dao.Request;
import com.google.gson.annotations.SerializedName;

public class RequestReviewJson {

    public String title;

    public long id;

    @SerializedName("customer_rate")
    public Integer customerRate;

    @SerializedName("customer_description")
    public String customerDescription;

    public RequestReviewJson(Request request) {
        id = request.getId();
        customerRate = request.getCustomerRate();
        customerDescription = request.getCustomerDescription();
    }
}
