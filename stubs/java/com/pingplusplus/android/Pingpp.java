// Stand-in for the Ping++ SDK (billing, not served here). No payment channel can be reached, so
// every payment ends unpaid: the result "fail" comes back, as the SDK's own does, to the calling
// activity's onActivityResult with REQUEST_CODE_PAYMENT and RESULT_OK. Only test code may set
// answerPaidForTests, to make it answer "success"; no app code sets it.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 241;

    /** For tests only. */
    public static boolean answerPaidForTests;

    public static void createPayment(final Activity activity, String charge) {
        final Intent result = new Intent();
        result.putExtra("pay_result", answerPaidForTests ? "success" : "fail");
        result.putExtra("error_msg", answerPaidForTests ? "" : "no payment channel in this build");
        result.putExtra("extra_msg", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, result);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
