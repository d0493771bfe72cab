package com.galneria.app.ui;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.galneria.app.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** What the tests of the social screens share: toasts, dialogs, wheels and crops as a user meets them. */
final class Screens {
    private Screens() {
    }

    /** The text of the latest toast, plain or the app's yellow one. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        return view != null ? ((TextView) view.findViewById(R.id.tv_toast_message)).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view and lets the main looper run what the click posted (dialog buttons do). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns a wheel to the value as a fling does, telling its listener. */
    static void turn(NumberPicker picker, int value) throws Exception {
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(picker, value, true);
    }

    /** Writes to output the top part of the seed image at the aspect width:height, as a JPEG. */
    static File crop(String seedImage, int width, int height, File output) throws Exception {
        BufferedImage image = ImageIO.read(new File("stubs/server/files/seed", seedImage));
        int w = Math.min(image.getWidth(), image.getHeight() * width / height);
        BufferedImage cropped = new BufferedImage(w, w * height / width, BufferedImage.TYPE_INT_RGB);
        cropped.getGraphics().drawImage(image.getSubimage(0, 0, w, w * height / width), 0, 0, null);
        ImageIO.write(cropped, "jpg", output);
        return output;
    }
}
