/*
 * Tests the account flows against two local fakes: HTTP replies registered with reply, and a
 * ChatServer on port 6222 that each test starts in startChat and stops in stopChat, accepting u1
 * with token t1. Most tests type into a screen, tap its button, then check the next started
 * intent, the parameters recorded by sent, and the login store. The session tests do more: one
 * signs the same account in from a second XmppProtocol client and expects the host to end at
 * ActLogin with a notice, and two move the app's background time back to trigger the privacy lock.
 */
package com.lorvemex.djs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.mein.SetPhoneActivity;
import com.lorvemex.djs.ui.mein.SetPrivacyActivity;
import com.lorvemex.djs.ui.mein.reset_password.ActResetPassword;
import com.lorvemex.djs.utils.LoginUtils;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppEventNotifyManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppListener;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppProtocol;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.DeviceInfo;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.XmppData;
import com.lorvemex.djs.xmpp.service.BackgroundService;
import com.normelor.base.util.FileCacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import standin.ChatServer;

/** Signing in and out, registering, resetting a password, binding a phone and the privacy lock. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends BackendTestBase {

    /**
     * A successful login for u1 with token t1, the same pair the chat server accepts, so a sign-in
     * made over HTTP can also open the chat session.
     */
    static final String LOGIN_REPLY = "{\"result\":\"1\",\"data\":{\"uid\":\"u1\",\"name\":\"Ann\",\"token\":\"t1\","
            + "\"refresh_token\":\"r1\",\"smallavatar\":\"\",\"largeavatar\":\"\",\"isservice\":\"0\"}}";

    /**
     * Each test gets its own server, started before it and stopped after it.
     */
    private ChatServer chat;

    @Before
    public void startChat() throws Exception {
        // Registered for every test, including the tests that never sign in.
        reply("login", LOGIN_REPLY);
        Map<String, String> users = new HashMap<String, String>();
        users.put("u1", "t1");
        chat = new ChatServer(6222, users).start();
    }

    @After
    public void stopChat() {
        // Stopping after every test frees port 6222 for the next test's server.
        chat.stop();
    }

    /** Taps a labelled control as a user does: it shows on the laid-out screen, with a size and its label. */
    private static void tap(Activity activity, int id) {
        // Pending main-thread work runs first, so the screen has been laid out before the size
        // checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextView control = (TextView) activity.findViewById(id);
        // performClick alone would also click a hidden or zero-sized control; these checks reject
        // both.
        assertTrue(control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        // The control must also carry a visible label.
        assertTrue(control.getText().length() > 0);
        control.performClick();
    }

    @Test
    public void signInWithAccountAndPasswordOpensTheHost() throws Exception {
        ActLogin activity = Robolectric.buildActivity(ActLogin.class).setup().get();
        type(activity, R.id.et_account, "13800000000");
        type(activity, R.id.et_password, "secret");
        activity.findViewById(R.id.btn_login).performClick();
        // The host is only requested here; it is built below from this intent.
        Intent home = next(activity);
        assertEquals(ActHost.class.getName(), home.getComponent().getClassName());
        // A successful login stores the uid from LOGIN_REPLY.
        assertEquals("u1", login.getString("uid", ""));
        assertEquals("13800000000", sent("login").get(0).get("username"));
        assertTrue(MyApplication.getInstance().isLogined());
        ActHost host = Robolectric.buildActivity(ActHost.class, home).setup().get();
        // Creating the host starts BackgroundService.
        assertEquals(BackgroundService.class.getName(), Shadows.shadowOf(host).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void signingInElsewhereEndsInSignInWithTheNotice() throws Exception {
        login.put("uid", "u1");
        login.put("token", "t1");
        // Resets the manager singleton through reflection, so this test logs in on a fresh
        // instance. The next line drops event listeners left over from earlier tests.
        ReflectionHelpers.setStaticField(XmppMSGManager.class, "instence", null);
        XmppEventNotifyManager.clear();
        ActHost host = Robolectric.buildActivity(ActHost.class).setup().get();
        // Runs the service that the host asked for, as the system would, before the chat login.
        Robolectric.buildService(BackgroundService.class, Shadows.shadowOf(host).getNextStartedService()).create().startCommand(0, 1);
        LoginUtils.getInstance(MyApplication.getInstance()).loginXmpp();
        await(() -> XmppMSGManager.getInstence().isLogined());
        // The same account signs in from a second client.
        XmppData second = new XmppData("127.0.0.1", "6222", "ai", 50);
        second.setUsername("u1");
        second.setToken("t1");
        second.setDevInfo(new DeviceInfo());
        // The second client's listener is a dynamic proxy that answers null to every call, so that
        // client's own events are ignored.
        XmppProtocol other = new XmppProtocol(MyApplication.getInstance(), second, (XmppListener) Proxy.newProxyInstance(
                XmppListener.class.getClassLoader(), new Class<?>[] { XmppListener.class }, (proxy, method, args) -> null));
        other.start();
        try {
            // The first client's host finishes once the account is taken over.
            await(host::isFinishing);
            Intent intent = Shadows.shadowOf(MyApplication.getInstance()).getNextStartedActivity();
            // Several activities may have been started from the application; intents are drained
            // until ActLogin turns up. If the queue runs out first, the loop fails on a null
            // intent.
            while (!ActLogin.class.getName().equals(intent.getComponent().getClassName())) {
                intent = Shadows.shadowOf(MyApplication.getInstance()).getNextStartedActivity();
            }
            // The stored uid is cleared to an empty string, not removed, so the default null is
            // not returned.
            assertEquals("", login.getString("uid", null));
            Robolectric.buildActivity(ActLogin.class, intent).setup();
            Dialog notice = ShadowDialog.getLatestDialog();
            assertTrue(notice.isShowing());
            // The message is the first child of the confirm button's parent, and it must mention
            // that another device signed in.
            assertTrue(((TextView) ((ViewGroup) notice.findViewById(R.id.btn_dialog_outlogin_confirm).getParent()).getChildAt(0))
                    .getText().toString().contains("其他设备登录"));
        } finally {
            // Always logs the second client off and clears listeners, even when an assertion
            // fails.
            other.logoff();
            XmppEventNotifyManager.clear();
        }
    }

    @Test
    public void privacyPasswordLocksTheHostAfterAMinuteInBackground() throws Exception {
        login.put("uid", "u1");
        // With a privacy password stored, returning from the background can require it.
        login.put("privacy_password", "1234");
        ActivityController<ActHost> host = Robolectric.buildActivity(ActHost.class).setup();
        // No process of the app in the foreground: the host goes to the background.
        Shadows.shadowOf((ActivityManager) MyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(new java.util.ArrayList<ActivityManager.RunningAppProcessInfo>());
        host.pause().stop();
        // Moves the time the app entered the background two minutes earlier, so on return the
        // elapsed time is past the lock's limit.
        MyApplication.getInstance().inBackTime -= 2 * 60 * 1000;
        host.restart().resume();
        // Resuming the host starts the lock screen instead of showing the host.
        Intent lock = Shadows.shadowOf(host.get()).getNextStartedActivity();
        assertEquals(SetPrivacyActivity.class.getName(), lock.getComponent().getClassName());
    }

    @Test
    public void emptyAccountOrPasswordIsRefused() throws Exception {
        ActLogin activity = Robolectric.buildActivity(ActLogin.class).setup().get();
        type(activity, R.id.et_password, "secret");
        // With the account left empty, the username toast is shown first.
        activity.findViewById(R.id.btn_login).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_account, "13800000000");
        // An empty password is refused in the same way once an account is entered.
        type(activity, R.id.et_password, "");
        activity.findViewById(R.id.btn_login).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Neither attempt reached the backend; both checks happen on the screen.
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void storedCredentialsSignInAgainOnStart() throws Exception {
        // Credentials stored under these keys make ActLogin sign in by itself when it is created,
        // with no tap.
        login.put("Login_uname", "13800000000");
        login.put("Login_upwd", "secret");
        ActLogin activity = Robolectric.buildActivity(ActLogin.class).setup().get();
        assertEquals(ActHost.class.getName(), next(activity).getComponent().getClassName());
        assertEquals("13800000000", sent("login").get(0).get("username"));
    }

    @Test
    public void signOutClearsTheLoginAndReturnsToSignIn() throws Exception {
        reply("logout", "{\"result\":\"1\"}");
        login.put("uid", "u1");
        login.put("token", "t1");
        ActHost host = Robolectric.buildActivity(ActHost.class).setup().get();
        // loginout sends logout for the stored uid, clears the login state, opens ActLogin and
        // finishes the host.
        LoginUtils.getInstance(host).loginout();
        Intent intent = next(host);
        assertEquals(ActLogin.class.getName(), intent.getComponent().getClassName());
        assertEquals("u1", sent("logout").get(0).get("uid"));
        assertTrue(!MyApplication.getInstance().isLogined());
        assertTrue(host.isFinishing());
    }

    @Test
    public void registerWithVerificationCodeAndProfile() throws Exception {
        reply("registverifycode", "{\"result\":\"1\"}");
        reply("userregist", "{\"result\":\"1\"}");
        ActLogin signIn = Robolectric.buildActivity(ActLogin.class).setup().get();
        // tap is used rather than performClick, so the register button must be visible and
        // labelled on the laid-out screen.
        tap(signIn, R.id.btn_register);
        Intent opened = next(signIn);
        assertEquals(RegisterActivity.class.getName(), opened.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, opened).setup().get();
        type(register, R.id.et_phone, "123");
        register.findViewById(R.id.btn_get_verifycode).performClick();
        // A three-digit number is refused with a toast before any code is requested.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_phone, "13800000000");
        register.findViewById(R.id.btn_get_verifycode).performClick();
        // The code request is sent off the tap, so the test waits until it has been recorded.
        await(() -> !sent("registverifycode").isEmpty());
        assertEquals("13800000000", sent("registverifycode").get(0).get("phone"));
        type(register, R.id.et_verifycode, "4321");
        register.findViewById(R.id.btn_next).performClick();
        // The phone and the code go on to the profile screen in this intent.
        Intent profile = next(register);

        RegisterComleteActivity complete = Robolectric.buildActivity(RegisterComleteActivity.class, profile).setup().get();
        type(complete, R.id.tv_nickname, "Ann");
        type(complete, R.id.et_password, "secret");
        type(complete, R.id.et_password2, "other");
        complete.findViewById(R.id.confirmBtn).performClick();
        // Mismatched passwords are refused on the screen; the second box is corrected below.
        assertEquals("两次输入密码不一样", ShadowToast.getTextOfLatestToast());
        type(complete, R.id.et_password2, "secret");
        // The cropped head picture comes back from the crop screen.
        Bitmap head = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Writes a small JPEG at the cache path the profile screen reads after cropping.
        try (FileOutputStream out = new FileOutputStream(new File(FileCacheUtil.getInstance().getPicCacheDir(), "crop_cache_file.jpg"))) {
            head.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers the crop result by calling onActivityResult through reflection with request
        // code 127 and RESULT_OK, as if the crop screen had returned.
        ReflectionHelpers.callInstanceMethod(complete, "onActivityResult", ClassParameter.from(int.class, 127),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent()));
        complete.findViewById(R.id.confirmBtn).performClick();
        assertEquals(ActLogin.class.getName(), next(complete).getComponent().getClassName());
        Map<String, String> sentProfile = sent("userregist").get(0);
        assertEquals("13800000000", sentProfile.get("phone"));
        // The verify code typed on the first screen is carried to the final request.
        assertEquals("4321", sentProfile.get("verifyCode"));
        // The head picture is sent as a URL on the local address, not as a file path.
        assertTrue(sentProfile.get("smallAvatar").startsWith("http://127.0.0.1:9090/files/"));
    }

    @Test
    public void resetPasswordSendsTheCodeAndSignsOut() throws Exception {
        reply("forgetpasswd", "{\"result\":\"1\",\"data\":{}}");
        login.put("uid", "u1");
        ActLogin signIn = Robolectric.buildActivity(ActLogin.class).setup().get();
        tap(signIn, R.id.tv_forget);
        Intent opened = next(signIn);
        assertEquals(ActResetPassword.class.getName(), opened.getComponent().getClassName());
        ActResetPassword activity = Robolectric.buildActivity(ActResetPassword.class, opened).setup().get();
        type(activity, R.id.edit_chongzhimima_shoujihaoma, "13800000000");
        type(activity, R.id.edit_chongzhimima_yanzhengma, "4321");
        type(activity, R.id.edit_chongzhimima_mima, "123");
        activity.findViewById(R.id.but_chongzhimima_tijiao).performClick();
        // A three-character password is refused before any request is made.
        assertTrue(backend.requests().isEmpty());
        type(activity, R.id.edit_chongzhimima_mima, "newsecret");
        activity.findViewById(R.id.but_chongzhimima_tijiao).performClick();
        assertEquals(ActLogin.class.getName(), next(activity).getComponent().getClassName());
        assertEquals("4321", sent("forgetpasswd").get(0).get("verifycode"));
        // A successful reset signs out: the stored uid is cleared to an empty string.
        assertEquals("", login.getString("uid", null));
    }

    @Test
    public void bindPhoneSendsTheCode() throws Exception {
        reply("bindangelphone", "{\"result\":\"1\",\"data\":{\"success\":1}}");
        login.put("uid", "u1");
        SetPhoneActivity activity = Robolectric.buildActivity(SetPhoneActivity.class).setup().get();
        type(activity, R.id.edit_chongzhimima_shoujihaoma, "13800000000");
        type(activity, R.id.edit_chongzhimima_yanzhengma, "4321");
        activity.findViewById(R.id.but_chongzhimima_tijiao).performClick();
        await(activity::isFinishing);
        Map<String, String> bind = sent("bindangelphone").get(0);
        // Binding sends the stored uid together with the typed phone number.
        assertEquals("u1", bind.get("uid"));
        assertEquals("13800000000", bind.get("phone"));
    }

    /**
     * Fills the four code boxes one digit at a time, giving each box focus before it gets its
     * digit. code must have at least four characters, or substring throws.
     */
    private static void enterCode(Activity activity, String code) {
        int[] boxes = {R.id.pass1, R.id.pass2, R.id.pass3, R.id.pass4};
        for (int i = 0; i < 4; i++) {
            EditText box = (EditText) activity.findViewById(boxes[i]);
            box.requestFocus();
            box.setText(code.substring(i, i + 1));
        }
    }

    @Test
    public void privacyPasswordLocksTheAppAfterAMinuteInBackground() throws Exception {
        Intent set = new Intent().putExtra(SetPrivacyActivity.FLAG_KEY, SetPrivacyActivity.FLAG_SET);
        SetPrivacyActivity setting = Robolectric.buildActivity(SetPrivacyActivity.class, set).setup().get();
        // The last box takes only digits and masks them as a password.
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD,
                ((EditText) setting.findViewById(R.id.pass4)).getInputType());
        enterCode(setting, "1234");
        // The first entry sets the code and the second confirms it; only after the matching second
        // entry is it stored.
        enterCode(setting, "1234");
        assertEquals("1234", login.getString("privacy_password", ""));

        MyApplication.getInstance().isActive = false;
        // Marks the app inactive since two minutes ago, so the next activity that is created
        // starts the lock.
        MyApplication.getInstance().inBackTime = System.currentTimeMillis() - 2 * 60 * 1000;
        // Any screen works here; creating it is enough to start the lock screen.
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Intent lock = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(SetPrivacyActivity.class.getName(), lock.getComponent().getClassName());

        SetPrivacyActivity check = Robolectric.buildActivity(SetPrivacyActivity.class, lock).setup().get();
        enterCode(check, "9999");
        // A wrong code is refused with a toast and the lock stays open.
        assertEquals("输入错误，请重输", ShadowToast.getTextOfLatestToast());
        enterCode(check, "1234");
        assertTrue(check.isFinishing());
        // The right code closes the lock without opening any further screen.
        assertNull(Shadows.shadowOf(check).getNextStartedActivity());
    }
}
