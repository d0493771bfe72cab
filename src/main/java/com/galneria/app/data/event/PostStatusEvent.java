/*
 * Reports the outcome of posting a status: result is SUCCESS or FAILURE, paired with either the
 * StatusResponse or the error.
 */
package com.galneria.app.data.event;

import com.galneria.app.data.remote.response.StatusResponse;

public class PostStatusEvent {

    public static final int FAILURE = -1;
    public static final int SUCCESS = 1;

    public int result;
    public StatusResponse statusData;
    public Throwable throwable;

    public PostStatusEvent(int result, StatusResponse statusData, Throwable throwable) {
        this.result = result;
        this.statusData = statusData;
        this.throwable = throwable;
    }

    public int getResult() {
        return result;
    }

    public StatusResponse getStatusData() {
        return statusData;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * A success event built here always has a null throwable.
     */
    public static PostStatusEvent newSuccessEvent(StatusResponse statusData) {
        return new PostStatusEvent(SUCCESS, statusData, null);
    }

    /**
     * A failure event built here always has null status data, so check getResult() before reading
     * either field.
     */
    public static PostStatusEvent newFailureEvent(Throwable throwable) {
        return new PostStatusEvent(FAILURE, null, throwable);
    }

}
