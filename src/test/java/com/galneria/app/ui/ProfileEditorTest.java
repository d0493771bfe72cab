/*
 * Tests the profile editor reached through Mine and settings. Covered are saving each field,
 * replacing the avatar through pick, crop and upload, refusing bad input, and closing when the
 * profile cannot load. editor walks the user's path and waits until the area text is filled, the
 * sign that the profile is shown. open and type drive the bars' dialogs and text fields. After a
 * save, each test reads the user back from DataManager to check what was stored, not only what the
 * screen showed.
 */
package com.galneria.app.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.galneria.app.MainActivity;
import com.galneria.app.R;
import com.galneria.app.StandInTestBase;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.remote.response.UserResponse;
import com.galneria.app.ui.activities.personal.ProfileEditorActivity;
import com.galneria.app.ui.activities.personal.SettingsActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileEditorTest extends StandInTestBase {

    /** The editor as a user reaches it: Mine, settings, edit profile. */
    private ProfileEditorActivity editor(String phone) throws Exception {
        MainActivity home = launch();
        signIn(phone, "abc123");
        home.findViewById(R.id.tab_mine).performClick();
        waitFor("the mine tab", () -> home.findViewById(R.id.title_bar) != null);
        home.findViewById(R.id.iv_title_action).performClick();
        SettingsActivity settings = startedActivity(SettingsActivity.class);
        settings.findViewById(R.id.edit_bar).performClick();
        ProfileEditorActivity editor = startedActivity(ProfileEditorActivity.class);
        // The area label fills only once the profile is shown, so tests start typing after it.
        waitFor("the area", () -> ((android.widget.TextView) editor.findViewById(R.id.tv_area)).length() > 0);
        return editor;
    }

    private static AlertDialog open(View bar) {
        bar.performClick();
        // The latest dialog is cast to AlertDialog, so a bar opening any other dialog type fails
        // here with a ClassCastException.
        return (AlertDialog) Screens.dialog();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void editorSavesNicknameGenderBirthdayCityMeasurementsAndTheRest() throws Exception {
        ProfileEditorActivity editor = editor("+8613800000001");
        assertTrue(visibleTexts(editor.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "小鹿", "女", "广东,深圳", "168cm", "84", "deer_wx")));
        type(editor, R.id.et_nick, "小鹿鹿");
        AlertDialog gender = open(editor.findViewById(R.id.gender_bar));
        // List item 0 of the gender dialog shows as 男 and is saved as gender 1.
        gender.getListView().performItemClick(gender.getListView().getChildAt(0), 0, 0);
        editor.findViewById(R.id.birthday_bar).performClick();
        DatePickerDialog birthday = (DatePickerDialog) Screens.dialog();
        // The month is zero-based: 4 is May, shown as 1998.05.20 and saved as 1998-05-20.
        birthday.updateDate(1998, 4, 20);
        Screens.click(birthday.getButton(DialogInterface.BUTTON_POSITIVE));
        AlertDialog area = open(editor.findViewById(R.id.area_bar));
        // turn calls the picker's hidden setValueInternal with notify on, so the province listener
        // refills the city wheel before the city is set. setValue would tell no listener.
        Screens.turn((NumberPicker) area.findViewById(R.id.np_province), 2);
        Screens.turn((NumberPicker) area.findViewById(R.id.np_city), 1);
        Screens.click(area.getButton(DialogInterface.BUTTON_POSITIVE));
        // The height wheel's values start at 50 cm, so value 122 selects 172 cm. The weight wheel
        // below starts at 30 kg, so value 20 selects 50 kg.
        AlertDialog height = open(editor.findViewById(R.id.height_bar));
        ((NumberPicker) height.findViewById(R.id.number_picker)).setValue(172 - 50);
        Screens.click(height.getButton(DialogInterface.BUTTON_POSITIVE));
        AlertDialog weight = open(editor.findViewById(R.id.weight_bar));
        ((NumberPicker) weight.findViewById(R.id.number_picker)).setValue(50 - 30);
        Screens.click(weight.getButton(DialogInterface.BUTTON_POSITIVE));
        // Only the first measurement changes, turning 84-60-88 into 86-60-88.
        type(editor, R.id.et_b, "86");
        type(editor, R.id.et_job, "演员");
        // An emptied QQ field is saved as not verified.
        type(editor, R.id.et_qq, "");
        // The phone is typed without a country code and stored with +86 in front.
        type(editor, R.id.et_phone, "13900000001");
        assertTrue(visibleTexts(editor.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "男", "1998.05.20", "河北，唐山", "172cm", "50kg")));

        editor.findViewById(R.id.btn_save).performClick();
        waitFor("the saved profile", editor::isFinishing);
        assertEquals("更新成功", Screens.toast());
        UserResponse user = DataManager.getInstance(mContext).getUser("u1").toBlocking().first();
        // The fields are joined into one string so a failure shows every saved value at once. The
        // school is not edited and keeps its stored value.
        assertEquals("小鹿鹿 1 1998-05-20 河北 唐山 172 50 86-60-88 演员 深圳大学",
                String.join(" ", user.getNick(), "" + user.getGender(), user.getBirth(), user.getArea(),
                        "" + user.getHeight(), "" + user.getWeight(), user.getMeasur(), user.getJob(), user.getSchool()));
        assertFalse(user.getVerify().getQq().is());
        assertEquals("+8613900000001", user.getVerify().getPhone().getValue());
    }

    @Test
    public void avatarIsChosenCroppedUploadedAndSaved() throws Exception {
        ProfileEditorActivity editor = editor("+8613800000003");
        AlertDialog source = open(editor.findViewById(R.id.avatar_bar));
        // Item 0 of the source dialog picks from the gallery through an ACTION_PICK request.
        source.getListView().performItemClick(source.getListView().getChildAt(0), 0, 0);
        ShadowActivity shadow = shadowOf(editor);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri photo = Uri.fromFile(new File("stubs/server/files/seed/photo2.png").getAbsoluteFile());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The crop's input is the picked URI, unchanged.
        assertEquals(photo, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Writes a 3:4 JPEG to the crop's output path before the result arrives.
        File cropped = Screens.crop("photo2.png", 3, 4, new File(output.getPath()));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        // Accepts either no dialog at all or a closed one, so the wait ends however the upload's
        // dialog state is found.
        waitFor("the upload", () -> Screens.dialog() == null || !Screens.dialog().isShowing());

        editor.findViewById(R.id.btn_save).performClick();
        waitFor("the saved profile", editor::isFinishing);
        String avatar = DataManager.getInstance(mContext).getUser("u3").toBlocking().first().getAvatar();
        // The avatar is stored only by the save. Its downloaded bytes must equal the cropped file.
        assertTrue(avatar, avatar.matches(".*/img_.*\\.jpg"));
        try (java.io.InputStream in = new URL(avatar).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), readAll(in));
        }
    }

    @Test
    public void editorWhoseProfileFailsToLoadSaysSoAndCloses() throws Exception {
        MainActivity home = launch();
        signIn("+8613800000002", "abc123");
        // Sign-in and the home calls finish before the failure window opens.
        settle();
        // Nothing has stored the profile yet, so the editor asks the server for it.
        ProfileEditorActivity[] editor = new ProfileEditorActivity[1];
        whileServerFails(() -> {
            ProfileEditorActivity.start(home);
            editor[0] = startedActivity(ProfileEditorActivity.class);
            settle();
        });

        assertEquals("网络错误", Screens.toast());
        // A failed load closes the editor after the network-error toast.
        assertTrue(editor[0].isFinishing());
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until read returns -1 at the end. A 20,000-byte stream arrives as 8192, 8192 and
        // 3616 bytes.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void saveRefusesAShortNicknameAWrongPhoneAndMeasurementsOfTwoHundred() throws Exception {
        ProfileEditorActivity editor = editor("+8613800000002");
        type(editor, R.id.et_b, "200");
        // The value 200 is refused as soon as it is typed, before any save; 199 is then accepted.
        assertEquals("已超过三围上限。", Screens.toast());
        type(editor, R.id.et_b, "199");
        type(editor, R.id.et_w, "60");
        type(editor, R.id.et_h, "90");
        type(editor, R.id.et_nick, "杰");
        Screens.click(editor.findViewById(R.id.btn_save));
        // A one-character nickname is refused as too short; the allowed range is 2 to 20
        // characters.
        assertEquals("昵称的长度必须为2-20个字符", Screens.toast());
        type(editor, R.id.et_nick, "");
        Screens.click(editor.findViewById(R.id.btn_save));
        assertEquals("昵称不能为空", Screens.toast());
        type(editor, R.id.et_nick, "阿杰杰");
        type(editor, R.id.et_phone, "2390000000");
        Screens.click(editor.findViewById(R.id.btn_save));
        // A ten-digit number starting with 2 is refused as a phone number.
        assertEquals("手机号格式不正确", Screens.toast());
        // After the refusals, save stays enabled and the stored nickname is unchanged.
        assertTrue("a refusal leaves save usable", editor.findViewById(R.id.btn_save).isEnabled());
        assertEquals("阿杰", DataManager.getInstance(mContext).getUser("u2").toBlocking().first().getNick());

        // An empty phone is accepted, and the save stores the corrected nickname with the
        // 199-60-90 measurements.
        type(editor, R.id.et_phone, "");
        editor.findViewById(R.id.btn_save).performClick();
        waitFor("the saved profile", editor::isFinishing);
        UserResponse user = DataManager.getInstance(mContext).getUser("u2").toBlocking().first();
        assertEquals("阿杰杰 199-60-90", user.getNick() + " " + user.getMeasur());
    }
}
