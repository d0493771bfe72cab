package com.galneria.app.data.remote.response;

/**
 * Envelope of a page of a cursor-paged list: a Response plus next, the cursor to send for the
 * following page ("0" asks for the first page).
 */
public class NextResponse<T> extends Response<T> {

    private String next;

    public String getNext() {
        return next;
    }
}
