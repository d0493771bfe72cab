/*
 * Shows an MAlertDialog with a title and message, reads both back from their text views, then
 * clicks confirm and expects the listener to have run and the dialog to be closed, so confirm both
 * notifies and dismisses.
 */
package com.galneria.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.galneria.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MAlertDialogTest {

    @Test
    public void showsTextsAndConfirmRunsListenerThenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, because the lambda can change the contents of a final variable but
        // not reassign it.
        final boolean[] confirmed = {false};
        MAlertDialog dialog = new MAlertDialog(activity)
                .setAlertTitle("上传成功")
                .setAlertMessage("认证申请已发布成功")
                .setOnConfirmClickListener(v -> confirmed[0] = true);
        dialog.show();

        assertEquals("上传成功", ((TextView) dialog.findViewById(R.id.tv_alert_title)).getText().toString());
        assertEquals("认证申请已发布成功", ((TextView) dialog.findViewById(R.id.tv_alert_message)).getText().toString());
        dialog.findViewById(R.id.btn_alert_confirm).performClick();
        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());
    }
}
