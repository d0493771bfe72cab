package com.galneria.app.ui.base;

import android.support.v4.app.Fragment;

import com.galneria.app.common.logging.MLog;

/**
 * Base of every fragment. onUMengEvent records a named user action in the log, as BaseActivity
 * does.
 */
public class BaseFragment extends Fragment {

    private static final String TAG = "UMengEvent";

    protected void onUMengEvent(String eventId) {
        MLog.i(TAG, getClass().getSimpleName() + ": " + eventId);
    }
}
