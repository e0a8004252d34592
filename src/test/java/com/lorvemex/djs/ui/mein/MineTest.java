/*
 * Exercises the profile editor, identity verification and angel sign-up screens under Robolectric
 * against the test backend. Each test registers canned JSON replies per action and builds its
 * screens directly. Screens are chained by taking the intent one screen started and, where a
 * sub-screen returns a value, feeding its result code and intent back with receiveResult. sent()
 * then shows the form fields each action carried. Many steps await because the network calls
 * finish off the main thread. Picture steps write small JPEGs into the app's picture cache, so the
 * screens have real files to crop or upload.
 */
package com.lorvemex.djs.ui.mein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;

import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.views.TitleBarView;
import com.normelor.base.util.FileCacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import standin.BackendServer;

/** The profile, authentication and the angel programme, through their screens and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends MineTestBase {

    /**
     * Writes a 16 by 16 JPEG under name in the picture cache directory and returns it; an existing
     * file of that name is overwritten.
     */
    private static File picture(String name) throws Exception {
        File file = new File(FileCacheUtil.getInstance().getPicCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Calendar months are zero-based, as DatePicker.updateDate expects, so the date passes
     * straight through; idling after the confirm lets the screen handle the choice before the
     * caller asserts.
     */
    private static void pickBirthday(Activity activity, Date day) {
        activity.findViewById(R.id.rl_edit_age).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker picker = (DatePicker) Shadows.shadowOf(dialog).getView();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(day);
        picker.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void editNameAvatarBirthdayAndMarriage() throws Exception {
        // The empty age shows the placeholder text, and sex "male" is shown as a localized label
        // rather than as sent.
        reply("searchvcard", "{\"result\":\"1\",\"data\":{\"name\":\"Ann\",\"sex\":\"male\",\"age\":\"\","
                + "\"city\":\"广东省 深圳市 南山区\",\"maritalstat\":\"\"}}");
        reply("setvcard", "{\"result\":\"1\",\"data\":{}}");
        EditPersonActivity person = Robolectric.buildActivity(EditPersonActivity.class).setup().get();
        // The profile loads asynchronously, so the test waits for the name to appear before
        // acting.
        await(() -> "Ann".equals(text(person, R.id.tv_edit_nick_name)));
        assertEquals("男", text(person, R.id.tv_edit_gender));
        assertEquals("待完善", text(person, R.id.tv_edit_age));

        // The name, on its own screen, comes back to the profile.
        person.findViewById(R.id.rl_edit_name).performClick();
        // The same intent is used both to build the input screen and to route its result back to
        // the profile.
        Intent nameIntent = Shadows.shadowOf(person).getNextStartedActivity();
        EditInputActivity input = Robolectric.buildActivity(EditInputActivity.class, nameIntent).setup().get();
        assertEquals("Ann", text(input, R.id.et_edit_input_value));
        type(input, R.id.et_edit_input_value, "Bob");
        ((TitleBarView) input.findViewById(R.id.titleBar)).getRightBtn().performClick();
        await(input::isFinishing);
        // setvcard carries only the changed field, as a one-key object in the "data" field; this
        // is the first such call.
        assertEquals("{name:\"Bob\"}", sent("setvcard").get(0).get("data"));
        // Robolectric does not pass results between activities, so the input screen's result code
        // and intent are delivered by hand.
        Shadows.shadowOf(person).receiveResult(nameIntent, Shadows.shadowOf(input).getResultCode(),
                Shadows.shadowOf(input).getResultIntent());
        assertEquals("Bob", text(person, R.id.tv_edit_nick_name));

        // A birthday ten years back shows the age 10.
        Date tenYears = new Date(System.currentTimeMillis() - 3650L * 24 * 60 * 60 * 1000);
        pickBirthday(person, tenYears);
        assertEquals("10", text(person, R.id.tv_edit_age));
        // The birthday is the second setvcard, and it is sent off the main thread.
        await(() -> sent("setvcard").size() == 2);
        assertEquals("{birthday:\"" + new SimpleDateFormat("yyyy-MM-dd").format(tenYears) + "\"}",
                sent("setvcard").get(1).get("data"));

        // The avatar: picked from the album, cropped, uploaded, then its addresses saved.
        person.findViewById(R.id.ll_edit_avatar).performClick();
        // The album option starts a crop intent; the test skips the album and answers the crop
        // directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choice_head_icon_album).performClick();
        Intent crop = Shadows.shadowOf(person).getNextStartedActivity();
        // The file is written under the name crop_cache_file.jpg before the crop result is
        // delivered, so a cropped image is in place when the screen looks for it.
        picture("crop_cache_file.jpg");
        Shadows.shadowOf(person).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The crop leads to an upload to AvatarService under the signed-in uid "u1" and then to a
        // third setvcard with the returned address.
        await(() -> sent("setvcard").size() == 3);
        assertEquals("u1", sent("AvatarService").get(0).get("uid"));
        assertTrue(sent("setvcard").get(2).get("data").startsWith("{smallavatar:\"http://127.0.0.1:9090/files/"));

        // The marriage state, chosen on its own screen.
        person.findViewById(R.id.intres_marriage).performClick();
        Intent choiceIntent = Shadows.shadowOf(person).getNextStartedActivity();
        MineInfoChoiceActivity choice = Robolectric.buildActivity(MineInfoChoiceActivity.class, choiceIntent).setup().get();
        // The choice screen sends the chosen state itself as the fourth setvcard before it
        // finishes.
        choice.findViewById(R.id.marriedBtn).performClick();
        ((TitleBarView) choice.findViewById(R.id.titleBar)).getRightBtn().performClick();
        await(choice::isFinishing);
        assertEquals("{maritalstat:\"已婚\"}", sent("setvcard").get(3).get("data"));
        Shadows.shadowOf(person).receiveResult(choiceIntent, Shadows.shadowOf(choice).getResultCode(),
                Shadows.shadowOf(choice).getResultIntent());
        assertEquals("已婚", text(person, R.id.tv_edit_marriage));
        // What goes back to the "me" page carries the edits.
        UserBean back = (UserBean) Shadows.shadowOf(person).getResultIntent().getSerializableExtra("user");
        assertEquals("Bob", back.getName());
        assertEquals("10", back.getAge());
        assertEquals(12, Shadows.shadowOf(person).getResultCode());
    }

    @Test
    public void emptyNameAndFutureBirthdayAreRefused() throws Exception {
        reply("searchvcard", "{\"result\":\"1\",\"data\":{\"name\":\"Ann\"}}");
        // The input screen is opened directly with the name flag, just as the name row would open
        // it.
        Intent intent = new Intent().putExtra(EditPersonActivity.EDIT_INPUT_FLAG, EditPersonActivity.NAME_REQUEST_CODE);
        EditInputActivity input = Robolectric.buildActivity(EditInputActivity.class, intent).setup().get();
        // A name of spaces alone is refused, so the value is trimmed before it is tested for
        // emptiness.
        type(input, R.id.et_edit_input_value, "  ");
        ((TitleBarView) input.findViewById(R.id.titleBar)).getRightBtn().performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        EditPersonActivity person = Robolectric.buildActivity(EditPersonActivity.class).setup().get();
        await(() -> "Ann".equals(text(person, R.id.tv_edit_nick_name)));
        // A date 365 days ahead is always after today.
        pickBirthday(person, new Date(System.currentTimeMillis() + 365L * 24 * 60 * 60 * 1000));
        assertEquals("生日不能大于当前日期", ShadowToast.getTextOfLatestToast());
        // Neither refusal reached setvcard.
        assertTrue(sent("setvcard").isEmpty());

        // A refused change keeps the choice screen open and says so.
        reply("setvcard", "{\"result\":\"0\",\"error\":{\"code\":\"5\",\"msg\":\"busy\"}}");
        Intent marriage = new Intent().putExtra(EditPersonActivity.EDIT_INPUT_FLAG, MineInfoChoiceActivity.FLAG_MARRIAGE);
        MineInfoChoiceActivity choice = Robolectric.buildActivity(MineInfoChoiceActivity.class, marriage).setup().get();
        ((TitleBarView) choice.findViewById(R.id.titleBar)).getRightBtn().performClick();
        // Saving with nothing selected is refused before any request is sent.
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());
        choice.findViewById(R.id.singleBtn).performClick();
        ((TitleBarView) choice.findViewById(R.id.titleBar)).getRightBtn().performClick();
        await(() -> "提交失败！".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed save, the choice screen stays open so the choice can be sent again.
        assertTrue(!choice.isFinishing());
    }

    /**
     * Picks a photo through the first menu entry (the gallery) and returns the written file as a
     * file Uri in the result data.
     */
    private static void pickSide(AuthenticationActivity auth, int button, String name) throws Exception {
        auth.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_first).performClick();
        Intent gallery = Shadows.shadowOf(auth).getNextStartedActivity();
        Shadows.shadowOf(auth).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture(name))));
    }

    @Test
    public void authenticateSendsNameNumberAndBothPhotos() throws Exception {
        reply("rnameauth", "{\"result\":\"1\",\"data\":{\"success\":1}}");
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        type(auth, R.id.name, "张三");
        type(auth, R.id.identity, "110101199001011234");
        auth.findViewById(R.id.submitBtn).performClick();
        // Name and number alone are refused until both photos are chosen.
        assertEquals("请填写完成信息", ShadowToast.getTextOfLatestToast());

        pickSide(auth, R.id.takephoto1, "front.jpg");
        pickSide(auth, R.id.takephoto2, "back.jpg");
        auth.findViewById(R.id.submitBtn).performClick();
        // Both photos are uploaded first, and their addresses go into rnameauth as fcimgurl and
        // bcimgurl; on success the form hides and a sent notice shows.
        await(() -> auth.findViewById(R.id.sendedText).getVisibility() == View.VISIBLE);
        Map<String, String> sentAuth = sent("rnameauth").get(0);
        assertEquals("110101199001011234", sentAuth.get("idcardno"));
        assertTrue(sentAuth.get("fcimgurl").startsWith("http://127.0.0.1:9090/files/"));
        assertTrue(sentAuth.get("bcimgurl").startsWith("http://127.0.0.1:9090/files/"));
        assertEquals(View.GONE, auth.findViewById(R.id.editLayout).getVisibility());
        // The local user is marked as under review without a reload.
        assertEquals(UserBean.ISAUTH_ING, MyApplication.getInstance().getUserBean().getIsauth());
    }

    @Test
    public void authenticationUploadFailureIsToldAndNothingSent() throws Exception {
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        type(auth, R.id.name, "张三");
        type(auth, R.id.identity, "110101199001011234");
        pickSide(auth, R.id.takephoto1, "front.jpg");
        pickSide(auth, R.id.takephoto2, "back.jpg");
        // Stopping the backend makes the photo upload fail before rnameauth can be sent.
        backend.stop();
        auth.findViewById(R.id.submitBtn).performClick();
        await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, auth.findViewById(R.id.editLayout).getVisibility());
        // The field is pointed at a new running server on the same data and ports, because the
        // stopped one is not started again.
        backend = new BackendServer(data, 18080, 9090);
        backend.start();
    }

    @Test
    public void applyToBeAnAngelThenInviteFriends() throws Exception {
        reply("recruitrule", "{\"result\":\"1\",\"data\":{\"rule\":\"<p>rules</p>\"}}");
        reply("angelverifycode", "{\"result\":\"1\",\"data\":{\"verifyCode\":\"4321\"}}");
        // result is a number here rather than a string, and the screens accept it.
        reply("getshareurl", "{\"result\":1,\"data\":{\"url\":\"http://127.0.0.1:9090/invite\"}}");
        ToAngelActivity rules = Robolectric.buildActivity(ToAngelActivity.class).setup().get();
        await(() -> !sent("recruitrule").isEmpty());
        rules.findViewById(R.id.angelBtn).performClick();
        // Applying is refused until the rules checkbox is ticked.
        assertEquals("请先同意招募法则", ShadowToast.getTextOfLatestToast());
        ((CheckBox) rules.findViewById(R.id.checkBox)).setChecked(true);
        rules.findViewById(R.id.angelBtn).performClick();
        Intent apply = next(rules);
        assertEquals(RegisterAngelActivity.class.getName(), apply.getComponent().getClassName());

        RegisterAngelActivity register = Robolectric.buildActivity(RegisterAngelActivity.class, apply).setup().get();
        // The sign-in number is the angel's number.
        assertEquals("13800000000", text(register, R.id.edit_chongzhimima_shoujihaoma));
        register.findViewById(R.id.but_chongzhimima_huoqiyanzhengma).performClick();
        await(() -> !sent("angelverifycode").isEmpty());
        assertEquals("13800000000", sent("angelverifycode").get(0).get("phone"));
        type(register, R.id.edit_chongzhimima_yanzhengma, "4321");
        type(register, R.id.edit_chongzhimima_zhucema, "ANGEL1");

        reply("angelregist", "{\"result\":0,\"error\":{\"code\":\"7\",\"msg\":\"注册码无效\"}}");
        register.findViewById(R.id.but_chongzhimima_tijiao).performClick();
        // The server's error message is shown as the toast, and the user stays a non-angel.
        await(() -> "注册码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, MyApplication.getInstance().getUserBean().getIsangel());

        reply("angelregist", "{\"result\":1,\"data\":{\"success\":1}}");
        register.findViewById(R.id.but_chongzhimima_tijiao).performClick();
        // Success starts the recruit screen and marks the local user as an angel; get(1) is the
        // second angelregist, the one that succeeded.
        Intent recruit = next(register);
        assertEquals(RecruitActivity.class.getName(), recruit.getComponent().getClassName());
        assertEquals("ANGEL1", sent("angelregist").get(1).get("registcode"));
        assertEquals(1, MyApplication.getInstance().getUserBean().getIsangel());

        // As an angel, the invitation is shared (no WeChat client here).
        RecruitActivity invite = Robolectric.buildActivity(RecruitActivity.class, recruit).setup().get();
        // The recruit screen loads both the share address and the guidelines; idling lets their
        // replies be handled before the share button is used.
        await(() -> !sent("getshareurl").isEmpty() && !sent("guidelines").isEmpty());
        idle();
        invite.findViewById(R.id.angelBtn).performClick();
        shareToWechat(invite, R.id.wechat_share);
    }

    @Test
    public void notAnAngelIsSentToTheProgramme() throws Exception {
        // The signed-in user here is not an angel, so the invite button leads to NotAngelActivity
        // instead.
        RecruitActivity invite = Robolectric.buildActivity(RecruitActivity.class).setup().get();
        invite.findViewById(R.id.angelBtn).performClick();
        Intent notAngel = next(invite);
        assertEquals(NotAngelActivity.class.getName(), notAngel.getComponent().getClassName());
        NotAngelActivity page = Robolectric.buildActivity(NotAngelActivity.class, notAngel).setup().get();
        page.findViewById(R.id.angelBtn).performClick();
        assertEquals(ToAngelActivity.class.getName(), next(page).getComponent().getClassName());
        // The page closes itself once it has started the rules screen.
        assertTrue(page.isFinishing());
    }
}
