/*
 * Tests the hot certification flow: the instructions page that sServer serves and its JS bridge,
 * then HotCertStepActivity's three steps, whose last step uploads the application. type,
 * applyFromStepOne and send walk the steps in their required order. send answers the gallery
 * request with a seed photo instead of a real pick. The first test checks the user record and
 * system message the server stores, and that a second application is refused. The second test
 * checks when each step's button is enabled, and that an answer arriving after the screen is
 * destroyed shows no dialog.
 */
package com.galneria.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.galneria.app.MainActivity;
import com.galneria.app.R;
import com.galneria.app.StandInTestBase;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.account.AccountManager;
import com.galneria.app.data.model.MeasurEntity;
import com.galneria.app.data.model.PhotoEntry;
import com.galneria.app.data.model.UserInfo;
import com.galneria.app.data.remote.request.CreateStatusRequestRaw;
import com.galneria.app.data.remote.response.UserResponse;
import com.galneria.app.ui.activities.HotCertInstructionsActivity;
import com.galneria.app.ui.activities.HotCertStepActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HotCertTest extends StandInTestBase {

    /**
     * setText fires the screen's text watchers, so the action button's enabled state can be
     * checked right after.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Steps two and three from step one: two contacts, then the photo the gallery hands back, sent. */
    private static void applyFromStepOne(HotCertStepActivity steps) {
        Button action = steps.findViewById(R.id.btn_action);
        Screens.click(action);
        type(steps, R.id.et_wechat, "qing_wx");
        type(steps, R.id.et_qq, "20002");
        Screens.click(action);
        send(steps);
    }

    /** Step three: the photo the gallery hands back, sent. */
    private static void send(HotCertStepActivity steps) {
        Button action = steps.findViewById(R.id.btn_action);
        action.performClick();
        ShadowActivity shadow = shadowOf(steps);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(HotCertStepActivity.REQUEST_CODE_HOT_CERT, pick.requestCode);
        ArrayList<PhotoEntry> photos = new ArrayList<>();
        photos.add(new PhotoEntry(1, 1, 0, new File("stubs/server/files/seed/photo3.png").getAbsolutePath(), 0, false, 0));
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("photos", photos));
        assertEquals("提交", action.getText().toString());
        action.performClick();
    }

    @Test
    public void instructionsAnswerThePageAndApplyingTakesThreeStatusesAndThreeSteps() throws Exception {
        MainActivity home = launch();
        signIn("+8613800000004", "abc123");
        home.findViewById(R.id.tab_mine).performClick();
        waitFor("the hot cert ad", () -> home.findViewById(R.id.view_hot_cert) != null
                && home.findViewById(R.id.view_hot_cert).isShown());
        home.findViewById(R.id.iv_hot_cert).performClick();
        HotCertInstructionsActivity instructions = startedActivity(HotCertInstructionsActivity.class);
        ShadowWebView web = shadowOf((WebView) instructions.findViewById(R.id.webView));
        String page = web.getLastLoadedUrl();
        assertTrue(page, page.startsWith(sServer.getUrl() + "static/hotCert2/index.html?v="));
        // The page is fetched over the network as well, to confirm that it asks the bridge for
        // getUser.
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("callHandler('getUser'"));
        }
        BridgeWebView.JsBridge bridge = (BridgeWebView.JsBridge) web.getJavascriptInterface("_jsbridge");
        // The bridge call is repeated on each poll, because the answer needs the user info to have
        // loaded. The reply comes back as a javascript: URL that carries callback id 7 and u4's
        // userId inside escaped JSON.
        waitFor("the user's answer", () -> {
            bridge.send("getUser", "{}", 7);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return web.getLastLoadedUrl().contains("avatar3.png");
        });
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("javascript:WebViewJavascriptBridge._reply(7,")
                && web.getLastLoadedUrl().contains("\\\"userId\\\":\\\"u4\\\""));
        instructions.findViewById(R.id.btn_apply).performClick();
        // u4 has no statuses yet, so applying only shows a toast asking for three.
        assertEquals("发满3次状态后才能申请哦~", Screens.toast());

        DataManager data = DataManager.getInstance(mContext);
        for (int i = 1; i <= 3; i++) {
            CreateStatusRequestRaw status = new CreateStatusRequestRaw();
            status.setText("第" + i + "条状态");
            status.setMedias(new ArrayList<>());
            status.setAtList(new ArrayList<>());
            data.createStatus(status).toBlocking().first();
        }
        home.findViewById(R.id.iv_hot_cert).performClick();
        HotCertInstructionsActivity again = startedActivity(HotCertInstructionsActivity.class);
        // Apply is tapped again on each poll until it starts the step screen, because the
        // instructions screen must first load the new status count.
        waitFor("the three statuses", () -> {
            again.findViewById(R.id.btn_apply).performClick();
            return shadowOf(again).peekNextStartedActivity() != null;
        });
        HotCertStepActivity steps = startedActivity(HotCertStepActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        steps.findViewById(R.id.height_bar).performClick();
        AlertDialog height = (AlertDialog) Screens.dialog();
        ((NumberPicker) height.findViewById(R.id.number_picker)).setValue(165 - 50);
        Screens.click(height.getButton(DialogInterface.BUTTON_POSITIVE));
        type(steps, R.id.et_school, "同济大学");
        type(steps, R.id.et_job, "设计师");
        type(steps, R.id.et_description, "爱画画");
        applyFromStepOne(steps);
        waitFor("the answer", () -> visibleTexts(Screens.dialog().getWindow().getDecorView()).contains("上传成功"));
        // The first instructions screen is still alive, and its apply button now reads 审核申请中...
        // and is disabled.
        assertEquals("审核申请中...", ((Button) again.findViewById(R.id.btn_apply)).getText().toString());
        assertFalse(again.findViewById(R.id.btn_apply).isEnabled());
        UserResponse user = data.getUser("u4").toBlocking().first();
        // The server holds hot status 1 and every value entered in the steps, and the system
        // message confirms the application.
        assertEquals("1 165 同济大学 设计师 qing_wx 20002", user.getHot().getStatus() + " " + user.getHeight() + " "
                + user.getSchool() + " " + user.getJob() + " " + user.getVerify().getWx().getValue() + " "
                + user.getVerify().getQq().getValue());
        assertEquals("热门认证申请已提交，请等待审核", data.getNewMessage().toBlocking().first().getSystem().getText());

        // A second application from the same user is refused by the server with a toast.
        HotCertStepActivity twice = Robolectric.buildActivity(HotCertStepActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        applyFromStepOne(twice);
        waitFor("the refusal", () -> "正在认证或已经通过".equals(Screens.toast()));
    }

    @Test
    public void stepOneNeedsFourOfItsSixItemsAndStepTwoTwoContacts() throws Exception {
        launch();
        signIn("+8613800000002", "abc123");
        // An empty UserInfo with empty measure and verify parts means that no step item starts out
        // filled.
        UserInfo empty = new UserInfo();
        empty.setMeasur(new MeasurEntity());
        empty.setVerify(new UserInfo.VerifyEntity());
        AccountManager.getInstance(mContext).setUserInformation(empty);
        ActivityController<HotCertStepActivity> controller = Robolectric.buildActivity(HotCertStepActivity.class).setup();
        HotCertStepActivity steps = controller.get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Button action = steps.findViewById(R.id.btn_action);
        assertFalse(action.isEnabled());
        // b and w plus the three text items still leave the button off until h is filled.
        type(steps, R.id.et_b, "86");
        type(steps, R.id.et_w, "60");
        type(steps, R.id.et_school, "同济大学");
        type(steps, R.id.et_job, "设计师");
        type(steps, R.id.et_description, "爱画画");
        assertFalse(action.isEnabled());
        type(steps, R.id.et_h, "200");
        // An h of 200 is rejected with a toast and does not enable the button. An h of 88 does.
        assertEquals("已超过三围上限。", Screens.toast());
        assertFalse(action.isEnabled());
        type(steps, R.id.et_h, "88");
        assertTrue(action.isEnabled());
        type(steps, R.id.et_school, "");
        assertFalse("a cleared item no longer counts", action.isEnabled());
        type(steps, R.id.et_school, "同济大学");

        // Step two: a phone number alone leaves the button off, and adding a QQ number turns it
        // on.
        Screens.click(action);
        assertFalse(action.isEnabled());
        type(steps, R.id.et_phone, "13900000002");
        assertFalse(action.isEnabled());
        type(steps, R.id.et_qq, "20002");
        assertTrue(action.isEnabled());
        type(steps, R.id.et_qq, "");
        assertFalse("a cleared contact no longer counts", action.isEnabled());
        type(steps, R.id.et_qq, "20002");
        Screens.click(action);
        assertEquals("上传我的举牌照", action.getText().toString());
        // What the last step sends: the user the steps filled in.
        UserInfo filled = AccountManager.getInstance(mContext).getUserInformation();
        // The phone number is stored with a +86 prefix, and the measures are stored exactly as
        // typed.
        assertEquals("+8613900000002 86-60-88", filled.getVerify().getPhone() + " " + filled.getMeasur().getB()
                + "-" + filled.getMeasur().getW() + "-" + filled.getMeasur().getH());

        // Left while the request is under way, the screen shows no answer.
        whileServerWaits(() -> {
            // The server holds its answer while the photo is sent and the screen is paused,
            // stopped and destroyed, so any reply arrives after the screen has gone.
            send(steps);
            controller.pause().stop().destroy();
        });
        // The store's upload runs on its own threads, which settle does not wait for: the rest of
        // the chain is given two seconds.
        for (int i = 0; i < 200 && !Screens.dialog().isShowing(); i++) {
            settle();
            Thread.sleep(10);
        }
        // A dialog that showed during the wait would end the loop early and fail here.
        assertFalse(Screens.dialog().isShowing());
    }
}
