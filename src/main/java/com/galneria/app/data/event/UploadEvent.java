/*
 * Reports upload progress as one of four messages: START, PROGRESS with a value, SUCCESS, or
 * FAILURE with the error. The constructor is private, so instances come only from the two shared
 * static events and the two factories.
 */
package com.galneria.app.data.event;

public class UploadEvent {

    public static final int START = 1;
    public static final int PROGRESS = 2;
    public static final int SUCCESS = 3;
    public static final int FAILURE = 4;

    /**
     * Start and success carry no data (progress 0, null throwable), so one shared instance of each
     * is reused.
     */
    public static UploadEvent startEvent = new UploadEvent(START, 0, null);
    public static UploadEvent successEvent = new UploadEvent(SUCCESS, 0, null);

    private int message;
    private float progress;
    private Throwable throwable;

    private UploadEvent(int message, float progress, Throwable throwable) {
        this.message = message;
        this.progress = progress;
        this.throwable = throwable;
    }

    public int getMessage() {
        return message;
    }

    public float getProgress() {
        return progress;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * The progress value is stored exactly as given, with no range check.
     */
    public static UploadEvent newProgressEvent(float progress) {
        return new UploadEvent(PROGRESS, progress, null);
    }

    public static UploadEvent newFailureEvent(Throwable throwable) {
        return new UploadEvent(FAILURE, 0, throwable);
    }

}
