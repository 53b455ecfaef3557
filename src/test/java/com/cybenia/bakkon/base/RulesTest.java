/*
 * Unit checks of small rules of the app: how HTTP error responses map to exceptions, how
 * pagination headers are read, the time-span text of Utility.getTimeLine, MD5 hex output and
 * UserRole codes. It extends AppTestBase, so each test runs under Robolectric with the local REST
 * server started before it and stopped after it.
 */
package com.cybenia.bakkon.base;

import com.cybenia.bakkon.base.database.rest.RestApiExceptionHelper;
import com.cybenia.bakkon.base.database.rest.RetrofitPagination;
import com.cybenia.bakkon.base.database.rest.exception.RestApiHttpResponseException;
import com.cybenia.bakkon.base.database.rest.exception.RestApiLockedException;
import com.cybenia.bakkon.base.database.rest.exception.RestApiValidationException;
import com.cybenia.bakkon.base.database.rest.exception.UnauthorizedException;
import com.cybenia.bakkon.base.database.rest.exception.UpgradeRequiredException;
import com.cybenia.bakkon.base.managers.MD5;
import com.cybenia.bakkon.base.managers.users.UserRole;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.ResponseBody;

import org.junit.Test;
import com.cybenia.bakkon.client.AppTestBase;


import java.util.concurrent.TimeUnit;

import retrofit.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class RulesTest extends AppTestBase {

    /**
     * Returns the exception that checkForExceptions throws for an error response with this code
     * and JSON body, or null if it throws nothing.
     */
    private static Exception errorOf(int code, String body) {
        try {
            RestApiExceptionHelper.checkForExceptions(Response.error(code, ResponseBody.create(MediaType.parse("application/json"), body)));
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Test
    public void serverErrorsMapToTheirExceptions() {
        assertEquals(UnauthorizedException.class, errorOf(401, "").getClass());
        Exception validation = errorOf(422, "[{\"field\":\"a\",\"message\":\"first\"},{\"field\":\"b\",\"message\":\"second\"}]");
        assertEquals(RestApiValidationException.class, validation.getClass());
        // A validation error's message is each item's message followed by a newline; a body that
        // is not JSON leaves the message empty.
        assertEquals("first\nsecond\n", validation.getMessage());
        assertEquals("", errorOf(422, "not json").getMessage());
        assertEquals(RestApiLockedException.class, errorOf(423, "").getClass());
        assertEquals(UpgradeRequiredException.class, errorOf(426, "").getClass());
        assertEquals(RestApiHttpResponseException.class, errorOf(500, "").getClass());
        // A success code raises nothing.
        assertEquals(null, errorOf(200, "x"));
    }

    private static RetrofitPagination.PaginationData pages(String count, String current, String total) {
        // OkHttp needs a request and a protocol to build a response, so both are set even though
        // only the headers matter here.
        com.squareup.okhttp.Response.Builder raw = new com.squareup.okhttp.Response.Builder().code(200)
                .protocol(Protocol.HTTP_1_1).request(new Request.Builder().url("http://127.0.0.1/").build());
        if (count != null) raw.header("X-Pagination-Page-Count", count);
        if (current != null) raw.header("X-Pagination-Current-Page", current);
        if (total != null) raw.header("X-Pagination-Total-Count", total);
        RetrofitPagination.PaginationData data = RetrofitPagination.getPaginationData(Response.success("", raw.build()));
        return data;
    }

    @Test
    public void paginationHeadersGiveThePagesOrOnePage() {
        RetrofitPagination.PaginationData data = pages("3", "2", "45");
        assertEquals(3, data.totalPages);
        assertEquals(2, data.page);
        assertEquals(45, data.total);
        assertEquals(1, pages(null, null, null).totalPages);
        // Missing headers, or a page count that is not a number, fall back to one page.
        assertEquals(1, pages("x", "1", "1").totalPages);
    }

    @Test
    public void timeLineNamesTheLargestUnits() {
        long hour = TimeUnit.HOURS.toMillis(1);
        // One day plus two hours names both units, and minus two days five minutes keeps a single
        // leading minus. Five minutes and three seconds shows only the minutes, and thirty seconds
        // gives a fixed phrase instead of a count.
        assertEquals("1 день 2 часа", Utility.getTimeLine(TimeUnit.DAYS.toMillis(1) + 2 * hour));
        assertEquals("-2 дня 5 мин", Utility.getTimeLine(-TimeUnit.DAYS.toMillis(2) - TimeUnit.MINUTES.toMillis(5)));
        assertEquals("5 мин", Utility.getTimeLine(TimeUnit.MINUTES.toMillis(5) + 3000));
        assertEquals("только что", Utility.getTimeLine(30000));
    }

    @Test
    public void md5KeepsLeadingZeros() {
        // The expected 32-digit hash begins with two zeros, which a conversion that treats the
        // hash as a number would drop; a null input yields null.
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", MD5.getHash("363"));
        assertEquals(null, MD5.getHash(null));
    }

    @Test
    public void userRoleCodesRoundTrip() {
        // Every role survives getCode followed by fromCode, and codes 2, 1 and 0 map to CLIENT,
        // ENGINEER and NONE.
        for (UserRole role : UserRole.values()) assertSame(role, UserRole.fromCode(UserRole.getCode(role)));
        assertSame(UserRole.CLIENT, UserRole.fromCode(2));
        assertSame(UserRole.ENGINEER, UserRole.fromCode(1));
        assertSame(UserRole.NONE, UserRole.fromCode(0));
    }
}
