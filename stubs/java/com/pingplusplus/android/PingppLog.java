// Stand-in for the Ping++ SDK (billing, not served here): its debug switch.
package com.pingplusplus.android;

public class PingppLog {
    public static boolean DEBUG;
}
