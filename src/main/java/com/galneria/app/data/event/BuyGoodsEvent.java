/*
 * Carries a purchase-related action code, an optional Bundle of details and an optional page id.
 */
package com.galneria.app.data.event;

import android.os.Bundle;

public class BuyGoodsEvent {

    public static final int ACTION_SHOW_BUY_DIALOG = 1;
    public static final int ACTION_BUY_STATUS = 2;
    public static final int ACTION_SHOW_CHARGE_LIST_DIALOG = 3;
    public static final int ACTION_SHOW_CHARGE_DIALOG = 4;
    public static final int ACTION_BUY_DOWNLOAD = 5;

    public String pageId;
    public int action;
    public Bundle extra;

    /**
     * pageId is not set here; chain pageId(...) on the new event, which returns the same object.
     */
    public BuyGoodsEvent(int action, Bundle extra) {
        this.action = action;
        this.extra = extra;
    }

    public BuyGoodsEvent pageId(String pageId) {
        this.pageId = pageId;
        return this;
    }
}
