/*
 * Requests one action on a status from a given page: sharing to one of three targets, REPORT,
 * DELETE or TOP, with details in a Bundle.
 */
package com.galneria.app.data.event;

import android.os.Bundle;

public class StatusMoreActionEvent {

    public static final int SHARE_WECHAT = 1;
    public static final int SHARE_WECHAT_MOMENT = 2;
    public static final int SHARE_WEIBO = 3;
    public static final int REPORT = 4;
    public static final int DELETE = 5;
    public static final int TOP = 6;

    public String pageId;
    public int action;
    public Bundle extra;

    public StatusMoreActionEvent(String pageId, int action, Bundle extra) {
        this.pageId = pageId;
        this.action = action;
        this.extra = extra;
    }
}
