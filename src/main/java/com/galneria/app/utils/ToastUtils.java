/*
 * showYellowToast inflates the yellow layout, puts the message into its text view and shows it for
 * the short duration as a custom toast view.
 */
package com.galneria.app.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galneria.app.R;

/**
 * The app's own toast: the message in dark text on a yellow card.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showYellowToast(Context context, String message) {
        // The application context keeps the toast from holding on to an activity that may close
        // while it shows.
        Context appContext = context.getApplicationContext();
        View view = LayoutInflater.from(appContext).inflate(R.layout.view_yellow_toast, null);
        ((TextView) view.findViewById(R.id.tv_toast_message)).setText(message);
        Toast toast = new Toast(appContext);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
