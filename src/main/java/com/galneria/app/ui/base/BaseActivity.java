package com.galneria.app.ui.base;

import android.support.v7.app.AppCompatActivity;

import com.galneria.app.common.logging.MLog;

/**
 * Base of every screen. onUMengEvent records a named user action; the analytics service itself is
 * not part of the app, so the event goes to the log.
 */
public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "UMengEvent";

    protected void onUMengEvent(String eventId) {
        MLog.i(TAG, getClass().getSimpleName() + ": " + eventId);
    }
}
