/*
 * Holds one shared MetaResponse for the no-more-data case, built once in a static initializer.
 */
package com.galneria.app.data.remote;

import com.galneria.app.data.remote.response.MetaResponse;

/**
 * Exception for API error.
 */
public final class APIExceptions {
    public static final MetaResponse NoMoreData;

    static {
        NoMoreData = new MetaResponse("NoMoreDataError",
                "没有更多数据了");
    }

}
