/*
 * Reads the paging headers of a Retrofit response into an immutable PaginationData holding the
 * current page, total row count and page count. Each value falls back to 1 when the page-count
 * header is absent or any header cannot be parsed.
 */
package com.cybenia.bakkon.base.database.rest;

import android.util.Log;

import retrofit.Response;

public class RetrofitPagination {
    public static final String TAG = "RetrofitPagination";

    @SuppressWarnings("checkstyle:magicnumber")
    public static PaginationData getPaginationData(Response response) {
        int currentPage = 1;
        int totalPagesCount = 1;
        int rowsCount = 1;
        try {
            String pageCountStr = response.headers().get("X-Pagination-Page-Count");
            if (pageCountStr != null) {
                totalPagesCount = Integer.parseInt(pageCountStr);
                if (totalPagesCount > 1) {
                    Log.d(TAG, "getPaginationData: totalPages > 1");
                }
                currentPage = Integer.parseInt(response.headers().get("X-Pagination-Current-Page"));
                rowsCount = Integer.parseInt(response.headers().get("X-Pagination-Total-Count"));
            }
        } catch (Exception ex) {
            // A failed parse, including a missing current-page or total-count header (parseInt of
            // null throws), collapses the result to one page; rowsCount stays 1 because its
            // assignment never ran.
            totalPagesCount = 1;
            currentPage = 1;
            ex.printStackTrace();
        }
        return new PaginationData(currentPage, rowsCount, totalPagesCount);
    }

    public static class PaginationData {
        public final int page;
        public final int total;
        public final int totalPages;

        public PaginationData(int page, int total, int totalPages) {
            this.page = page;
            this.total = total;
            this.totalPages = totalPages;
        }
    }
}
