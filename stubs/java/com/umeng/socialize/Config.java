// Stand-in for the Umeng social SDK (sign-in and share service, not served here): its settings.
package com.umeng.socialize;

public class Config {
    public static String REDIRECT_URL;
    public static boolean DEBUG;
}
