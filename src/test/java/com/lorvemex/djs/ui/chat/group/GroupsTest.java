package com.lorvemex.djs.ui.chat.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.utils.LoginUtils;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.views.TitleBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.BackendServer;

/** Groups: renaming a group, with the backend stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File data;
    private BackendServer backend;

    @Before
    public void signedIn() throws Exception {
        ReflectionHelpers.setStaticField(LoginUtils.class, "loginUtils", null);
        Shadows.shadowOf((TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
        PreferenceUtils login = PreferenceUtils.getInstance(MyApplication.getInstance(), "LoginPref");
        login.put("uid", "u1");
        login.put("token", "t1");
        login.put("Login_nickname", "Ann");
        data = tmp.newFolder();
        backend = new BackendServer(data, 18080, 9090);
        backend.start();
    }

    @After
    public void stopServers() {
        backend.stop();
    }

    private void reply(String action, String json) throws Exception {
        Files.write(new File(data, action + ".json").toPath(), json.getBytes("UTF-8"));
    }

    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private List<Map<String, String>> sent(String action) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : backend.requests()) {
            if (action.equals(r.get("action"))) {
                list.add(r);
            }
        }
        return list;
    }

    private static Group group(String gid, String name, String owner) {
        Group g = new Group();
        g.setGroupId(gid);
        g.setName(name);
        g.setState(1);
        g.setHarmast(new UserBean(owner));
        return g;
    }

    private static TitleBarView title(Activity activity, int id) {
        return (TitleBarView) activity.findViewById(id);
    }

    @Test
    public void renameAGroup() throws Exception {
        reply("updatesinglegroupinfo", "{\"result\":\"1\",\"data\":{}}");
        Intent start = new Intent().putExtra("group", group("1001", "Old name", "u1"));
        ActGroupRename rename = Robolectric.buildActivity(ActGroupRename.class, start).setup().get();
        assertEquals("Old name", ((EditText) rename.findViewById(R.id.redact_enterprise_)).getText().toString());
        ((EditText) rename.findViewById(R.id.redact_enterprise_)).setText("  New name ");
        title(rename, R.id.header).getRightBtn().performClick();
        await(rename::isFinishing);
        Map<String, String> sentRename = sent("updatesinglegroupinfo").get(0);
        assertEquals("1001", sentRename.get("gid"));
        assertEquals("u1", sentRename.get("uid"));
        assertEquals("{\"name\":\"New name\"}", sentRename.get("data"));
        assertEquals(1, Shadows.shadowOf(rename).getResultCode());
        assertEquals("New name", Shadows.shadowOf(rename).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void anUnchangedNameIsNotSentAndARefusedRenameSaysSo() throws Exception {
        Intent start = new Intent().putExtra("group", group("1001", "Old name", "u1"));
        ActGroupRename rename = Robolectric.buildActivity(ActGroupRename.class, start).setup().get();
        ((EditText) rename.findViewById(R.id.redact_enterprise_)).setText(" Old name ");
        title(rename, R.id.header).getRightBtn().performClick();
        ((EditText) rename.findViewById(R.id.redact_enterprise_)).setText("  ");
        title(rename, R.id.header).getRightBtn().performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rename.isFinishing());
        assertTrue(backend.requests().isEmpty());
        // With no reply file the stand-in answers an error: the screen closes with no new name.
        ((EditText) rename.findViewById(R.id.redact_enterprise_)).setText("New name");
        title(rename, R.id.header).getRightBtn().performClick();
        await(rename::isFinishing);
        assertEquals(1, sent("updatesinglegroupinfo").size());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(rename).getResultCode());
    }
}
