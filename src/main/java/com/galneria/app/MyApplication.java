/*
 * Sets up app-wide services when the application starts, but only in the app's main process.
 * onCreate first checks the process name against the package name; other processes skip all setup.
 * In the main process it stores the static instance, creates a main-thread Handler, and sets the
 * MLog level. It then configures social sharing, registers for push with its log output routed
 * into MLog, and initializes Fresco, Joda time data and the Ping++ log flag. The static
 * getInstance and hasNetwork only work after that main-process onCreate has run.
 */
package com.galneria.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDexApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.pingplusplus.android.PingppLog;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.galneria.app.common.logging.MLog;
import com.galneria.app.utils.NetworkUtils;

import java.util.Iterator;
import java.util.List;

import net.danlew.android.joda.JodaTimeAndroid;

public class MyApplication extends MultiDexApplication {

    /**
     * Set only in onCreate of the main process, so it stays null in any other process and before
     * onCreate runs.
     */
    private static MyApplication sInstance;
    public static volatile Handler sApplicationHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // 只在主进程中初始化
        if (isMainProcess()) {
            sInstance = this;
            // Bound to the main looper, so a Runnable posted here from any thread runs on the UI
            // thread.
            sApplicationHandler = new Handler(getApplicationContext().getMainLooper());

            // VERBOSE is the lowest level, so every MLog call passes, including the push SDK's
            // debug lines forwarded below.
            MLog.setMinimumLoggingLevel(android.util.Log.VERBOSE);
            // 友盟初始化
            initUmeng();
            // 小米推送
            initMiPush();
            // Fresco 图片库
            initFresco();
            // 时间库
            JodaTimeAndroid.init(this);
            // ping++ 调试模式

            PingppLog.DEBUG = true;
        }

    }

    private void initMiPush() {
        MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        // setTag is ignored, so every push SDK line is logged at debug level under the fixed tag
        // of package name plus "_MiPush".
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {}

            @Override
            public void log(String content, Throwable t) {
                MLog.d(getPackageName() + "_MiPush", content, t);
            }

            @Override
            public void log(String content) {
                MLog.d(getPackageName() + "_MiPush", content);
            }
        };
        Logger.setLogger(this, newLogger);
    }

    private void initUmeng() {
        // 微信
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // 微博
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
        // QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
        Config.DEBUG = true;
    }

    private void initFresco() {
        // Fresco must be initialized before any Drawee view is inflated, and Application.onCreate
        // runs before any Activity.
        Fresco.initialize(this);
    }

    public static MyApplication getInstance() {
        return sInstance;
    }

    /**
     * Dereferences sInstance, so calling it outside the main process throws a
     * NullPointerException.
     */
    public static boolean hasNetwork() {
        return sInstance.checkIfHasNetwork();
    }

    public boolean checkIfHasNetwork() {
        return NetworkUtils.isNetworkConnected(getApplicationContext());
    }

    /**
     * Process names such as "com.galneria.app:push" do not equal the package name, so they return
     * false. A lookup that finds no name also returns false, and then all initialization is
     * skipped.
     */
    private boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        String processAppName = getProcessName(this, pid);
        if (processAppName != null && processAppName.equalsIgnoreCase(getPackageName())) {
            return true;
        }
        return false;
    }

    @Nullable
    private String getProcessName(Context cxt, int pid) {
        ActivityManager am = ((ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which is reported as an unknown name.
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

}
