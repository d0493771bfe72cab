/*
 * Holds the app ids, keys and secrets for WeChat, QQ, Weibo and the MI-prefixed platform, plus the
 * Weibo redirect address, as string constants; the private constructor prevents any instance.
 */
package com.galneria.app.data.remote;

public class SnsConfigs {

    public static final String WX_ID = "YOUR_WX_APP_ID";
    public static final String WX_SECRET = "YOUR_WX_APP_SECRET";

    public static final String QQ_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_KEY = "YOUR_QQ_APP_KEY";

    public static final String WB_ID = "YOUR_WB_APP_KEY";
    public static final String WB_SECRET = "YOUR_WB_APP_SECRET";
    public static final String REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";

    public static final String MI_ID = "YOUR_MI_APP_ID";
    public static final String MI_KEY = "YOUR_MI_APP_KEY";
    private SnsConfigs() {}
}
