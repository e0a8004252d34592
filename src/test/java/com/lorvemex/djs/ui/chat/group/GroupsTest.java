/*
 * Runs the app's group screens under Robolectric as the signed-in user u1. Each test gets a fresh
 * chat server on port 6222 and a backend inherited from BackendTestBase, whose replies are set
 * with reply and whose received requests are read back with sent. Other users are Member objects
 * that record every listener call in a queue, so a test can block until another user receives
 * something. Setup clears the app's XMPP singleton and event listeners before seeding u1's login,
 * and teardown logs off the app and every member before the server stops. Helpers reach screens,
 * build Group values and read views, and each test then walks one flow and checks both the screen
 * and the traffic.
 */
package com.lorvemex.djs.ui.chat.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.BackendTestBase;
import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.sqlite.SQLiteDBService;
import com.lorvemex.djs.ui.ActHost;
import com.lorvemex.djs.ui.OrderTestBase;
import com.lorvemex.djs.ui.base.IXmppNotify;
import com.lorvemex.djs.ui.chat.group.create.ActCreateGroup;
import com.lorvemex.djs.utils.LoginUtils;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppEventNotifyManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppListener;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppProtocol;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.DeviceInfo;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.XmppData;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.IQ;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.MessageType;
import com.normelor.base.util.FileCacheUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.ChatServer;

/**
 * The group screens of user u1 (Ann), with the backend and chat server stand-ins on 127.0.0.1;
 * the other members (u2 Bob, u3 Cid) talk to the chat server straight through XmppProtocol.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest extends BackendTestBase {

    /**
     * Replaced in each signedIn and stopped in stopServers, so no test sees another test's
     * connections.
     */
    private ChatServer chat;
    /**
     * Each Member adds itself here in its constructor, and stopServers logs every one of them off
     * after the test.
     */
    private final List<Member> members = new ArrayList<Member>();

    /** Another user: a protocol whose listener calls are kept in order. */
    private class Member {
        /**
         * Each entry is a pair of the listener method name and its argument array. The protocol's
         * threads add entries while the test thread polls them in await, and the blocking queue
         * carries that handoff between threads.
         */
        final LinkedBlockingQueue<Object[]> calls = new LinkedBlockingQueue<Object[]>();
        final XmppProtocol protocol;

        /**
         * Returns only after onJxaAuth arrives, so a new Member is already authenticated on the
         * chat server; otherwise await throws after ten seconds.
         */
        Member(String uid, String token) throws Exception {
            // Points at the chat server that signedIn starts on port 6222; the uid and token must
            // be a pair in that server's user map.
            XmppData xd = new XmppData("127.0.0.1", "6222", "ai", 50);
            xd.setUsername(uid);
            xd.setToken(token);
            xd.setDevInfo(new DeviceInfo());
            // The dynamic proxy implements every XmppListener method with one handler, so no
            // listener callback has to be written out.
            XmppListener listener = (XmppListener) Proxy.newProxyInstance(XmppListener.class.getClassLoader(),
                    new Class<?>[] { XmppListener.class }, (proxy, method, args) -> {
                        // Calls of Object methods on the proxy, such as toString, reach the same
                        // handler; this check keeps them out of the queue.
                        if (method.getDeclaringClass() == XmppListener.class) {
                            calls.add(new Object[] { method.getName(), args });
                        }
                        return null;
                    });
            protocol = new XmppProtocol(MyApplication.getInstance(), xd, listener);
            protocol.start();
            // The member is registered before the authentication wait, so a timeout there still
            // leaves the protocol in the list that teardown logs off.
            members.add(this);
            await("onJxaAuth");
        }

        /**
         * The arguments of the next call of this listener method, passing over other calls; the app's
         * main looper runs meanwhile.
         */
        Object[] await(String method) throws InterruptedException {
            // The wait is bounded at ten seconds of wall time, counted across all polls.
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                // Polls in 20 ms slices. When nothing has arrived, the app's main looper is idled,
                // because the app's queued work may be what sends the message this member is
                // waiting for. Calls of other methods are taken off and dropped. For example, with
                // onA then onB queued, await("onB") discards onA, and a later await("onA") waits
                // for a new one.
                Object[] call = calls.poll(20, TimeUnit.MILLISECONDS);
                if (call == null) {
                    Shadows.shadowOf(Looper.getMainLooper()).idle();
                } else if (call[0].equals(method)) {
                    // Only the argument array is returned, not the method name.
                    return (Object[]) call[1];
                }
            }
            throw new AssertionError("no " + method);
        }

        /** Creates a group (status 1) or a discussion (0) with these members; its gid. */
        String create(int status, String name, String... uids) throws Exception {
            // The member list holds only the invited uids; the creator is not added here.
            Group g = new Group();
            g.setState(status);
            g.setName(name);
            ArrayList<UserBean> list = new ArrayList<UserBean>();
            for (String uid : uids) {
                list.add(new UserBean(uid));
            }
            g.setMemberList(list);
            // Sent with an empty sender and group.ai as the target; the server answers through
            // onGroupCreatedBackEvent.
            IQ iq = new IQ("", "group.ai");
            iq.setGroup(g);
            protocol.sendCreateGroup(iq);
            // The gid is read from the map of the IQ that comes back, so tests always use the id
            // the server assigned.
            return ((IQ) await("onGroupCreatedBackEvent")[0]).getMap().get("gid");
        }

        /**
         * Passes the gid as both of the first two arguments and does not wait for delivery; tests
         * wait on the receiving member instead.
         */
        void say(String gid, String text) {
            protocol.sendGroupMessage(new GroupMessage(gid, gid, text, null, null, null, null, 0,
                    System.currentTimeMillis(), MessageType.TEXT_MSG, new UserBean(), null, true, true));
        }
    }

    @Before
    public void signedIn() throws Exception {
        // Clearing the static instance makes the next getInstence build a new manager, rather than
        // reuse one still bound to the previous test's stopped server.
        ReflectionHelpers.setStaticField(XmppMSGManager.class, "instence", null);
        // Drops listeners registered in earlier tests, such as the proxy registered in
        // addAndRemoveMembersOfADiscussion.
        XmppEventNotifyManager.clear();
        // Seeds the app's login data for u1, whose token matches the entry the chat server is
        // given below.
        login.put("uid", "u1");
        login.put("token", "t1");
        login.put("Login_nickname", "Ann");
        // Fixes u1 as the user whose database the app reads and writes, before any screen opens.
        SQLiteDBService.initLoginUserId("u1");
        // The chat server accepts only these uid and token pairs; each Member is built with the
        // same pairs.
        Map<String, String> users = new HashMap<String, String>();
        users.put("u1", "t1");
        users.put("u2", "t2");
        users.put("u3", "t3");
        chat = new ChatServer(6222, users).start();
    }

    @After
    public void stopServers() {
        // The app logs off first, then each member, and only then does the server stop, so the
        // logoffs still reach a running server.
        XmppMSGManager.getInstence().xmppLogOff();
        for (Member m : members) {
            m.protocol.logoff();
        }
        chat.stop();
    }

    /** Ann's app signs in to the chat server, as it does after signing in. */
    private void chatSignIn() throws Exception {
        // Starts the app's own XMPP sign-in and then polls until the manager reports it is logged
        // in; chat tests need this before sending.
        LoginUtils.getInstance(MyApplication.getInstance()).loginXmpp();
        await(() -> XmppMSGManager.getInstence().isLogined());
    }

    /**
     * Marks the group as one of the user's own groups, with the given uid as its owner; a null
     * name or owner is passed straight into the bean.
     */
    private static Group group(String gid, String name, int state, String owner) {
        Group g = new Group();
        g.setGroupId(gid);
        g.setName(name);
        g.setState(state);
        g.setHarmast(new UserBean(owner));
        g.setMyGroup(true);
        return g;
    }

    private static TitleBarView title(Activity activity, int id) {
        return (TitleBarView) activity.findViewById(id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static <A extends Activity> A open(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * A list that has header or footer views gets a HeaderViewListAdapter, whose count includes
     * them. Unwrapping gives only the data rows; for example, one header over one result gives a
     * count of two outside and one inside.
     */
    private static ListAdapter unwrap(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The album's dates and, for each row of pictures, how many it holds. */
    private static String shown(LinearLayout content) {
        // TextView children are added as their text, and other children are counted as row
        // layouts. Rows with no pictures are skipped, so one picture on one day reads as that day
        // followed by "1".
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView) {
                shown.add(((TextView) child).getText().toString());
            } else if (((LinearLayout) child).getChildCount() > 0) {
                shown.add(String.valueOf(((LinearLayout) child).getChildCount()));
            }
        }
        return shown.toString();
    }

    private File picture() throws Exception {
        // Writes a real 16 by 16 JPEG, so any code that decodes or uploads the picture gets valid
        // image data.
        File file = tmp.newFile("pic.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * 我的群组 as Ann reaches it: the 联系人 tab of the home, where the first letter's header, and
     * only that one, carries the row to her groups.
     */
    private static ActGroup myGroups() throws Exception {
        // Saving two friends with different first letters yields exactly two letter sections,
        // which the assertions below depend on.
        for (String name : new String[] { "Bob", "Cid" }) {
            UserBean friend = new UserBean(name);
            friend.setName(name);
            friend.setIsfriend(1);
            SQLiteDBService.getInstence().saveContacts(friend);
        }
        ActHost host = Robolectric.buildActivity(ActHost.class).setup().get();
        OrderTestBase.tab(host, "联系人").performClick();
        // Idling lets the tab switch and the contact list load before the adapter is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView contacts = (ExpandableListView) host.findViewById(R.id.elist);
        ExpandableListAdapter letters = contacts.getExpandableListAdapter();
        assertEquals(2, letters.getGroupCount());
        // The second section's header hides the groups row, which shows that the row is limited to
        // the first header.
        assertEquals(View.GONE, letters.getGroupView(1, true, null, contacts).findViewById(R.id.rl_circle).getVisibility());
        View first = letters.getGroupView(0, true, null, contacts);
        // The new-friend row stays hidden in the first header, while the groups row in the same
        // header is shown.
        assertEquals(View.GONE, first.findViewById(R.id.rl_newfriend).getVisibility());
        View circle = first.findViewById(R.id.rl_circle);
        assertEquals(View.VISIBLE, circle.getVisibility());
        circle.performClick();
        // next returns the intent that the click started; the groups screen is then built from
        // that intent.
        return open(ActGroup.class, next(host));
    }

    /**
     * The %s is the owner uid and the %d is the ingroup flag. renameAGroup passes u1 and 1,
     * leaveAGroup passes u2 and 1, and searchAndJoinAGroup passes u2 and 0, which leads to a join
     * button.
     */
    private static final String GROUP_INFO = "{\"result\":\"1\",\"data\":{\"picture\":{\"count\":\"3\"},\"area\":\"上海\","
            + "\"status\":1,\"groupmembercount\":\"2\",\"name\":\"Tea\",\"introduce\":\"\",\"type\":\"小额贷款\","
            + "\"creater\":{\"id\":\"%s\",\"name\":\"Bob\"},\"smallavatar\":\"\",\"largeavatar\":\"\",\"push\":1,"
            + "\"private\":0,\"ingroup\":%d}}";

    @Test
    public void listMyGroups() throws Exception {
        reply("minegroup", "{\"result\":\"1\",\"data\":{\"group\":["
                + "{\"gid\":\"1001\",\"name\":\"Tea\",\"avatar\":\"\",\"type\":\"小额贷款\"},"
                + "{\"gid\":\"1002\",\"name\":\"Coffee\",\"avatar\":\"\",\"type\":\"证券期货\"}]}}");
        ActGroup screen = myGroups();
        assertEquals("我的群组", title(screen, R.id.header).getCenterTitle().getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.lv_List);
        await(() -> list.getAdapter() != null);
        // The list request carries status 1 in its parameters.
        assertEquals("1", sent("minegroup").get(0).get("status"));
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second group in the reply, so the row must show Coffee and its type.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Coffee", text(row, R.id.tv_name));
        assertEquals("证券期货", text(row, R.id.tv_harmas));
        // The groups are kept for when the list cannot be had.
        assertEquals(2, SQLiteDBService.getInstence().getMyGroupList().size());
        row.performClick();
        Intent details = next(screen);
        assertEquals(Act_groupSet.class.getName(), details.getComponent().getClassName());
        // The settings screen receives the whole Group as a serializable extra, with the gid of
        // the clicked row.
        assertEquals("1002", ((Group) details.getSerializableExtra("group")).getGroupId());
    }

    @Test
    public void withoutTheBackendTheSavedGroupsAreListed() throws Exception {
        // With the backend down, the list request fails, so the only row can come from the group
        // saved just below.
        backend.stop();
        SQLiteDBService.getInstence().saveMyGroup(group("1001", "Tea", 1, "u2"));
        ActGroup screen = myGroups();
        ListView list = (ListView) screen.findViewById(R.id.lv_List);
        await(() -> list.getAdapter() != null);
        assertEquals("Tea", text(list.getAdapter().getView(0, null, list), R.id.tv_name));
        // The search box finds them by name.
        screen.findViewById(R.id.tv_search).performClick();
        ActByGroupSelect search = open(ActByGroupSelect.class, next(screen));
        ((EditText) search.findViewById(R.id.et_search)).setText("Te");
        ListView found = (ListView) search.findViewById(R.id.listview);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        assertEquals(ActGroupChat.class.getName(), next(search).getComponent().getClassName());
    }

    @Test
    public void aRecreatedGroupCreationStillListsTheIndustries() throws Exception {
        chatSignIn();
        ActGroup mine = myGroups();
        mine.findViewById(R.id.btn_create_group).performClick();
        // Recreating simulates a configuration change, and the industry list must still hold its
        // seven entries after it.
        ActivityController<ActCreateGroup> flow = Robolectric.buildActivity(ActCreateGroup.class, next(mine)).setup();
        flow.recreate();
        assertEquals(7, ((ListView) flow.get().findViewById(R.id.lv_industry)).getAdapter().getCount());
    }

    @Test
    public void createAGroup() throws Exception {
        chatSignIn();
        ActGroup mine = myGroups();
        mine.findViewById(R.id.btn_create_group).performClick();
        ActCreateGroup flow = open(ActCreateGroup.class, next(mine));
        ListView industries = (ListView) flow.findViewById(R.id.lv_industry);
        // Choosing the industry at position 2 moves the flow on to the naming step.
        industries.performItemClick(null, 2, 2);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        TitleBarView nameTitle = title(flow, R.id.header);
        assertEquals("填写群名称", nameTitle.getCenterTitle().getText().toString());
        // Confirming with an empty name must give a toast and keep the naming step open.
        nameTitle.getRightBtn().performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写群组名", ShadowToast.getTextOfLatestToast());
        ((EditText) flow.findViewById(R.id.et_name)).setText("Tea");
        nameTitle.getRightBtn().performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        TitleBarView headTitle = title(flow, R.id.header);
        assertEquals("设置群组头像", headTitle.getCenterTitle().getText().toString());
        headTitle.getRightBtn().performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有选择群头像,请重新上传图片", ShadowToast.getTextOfLatestToast());
        // The head picture comes from the gallery, cropped.
        flow.findViewById(R.id.btn_upload).performClick();
        // The second menu entry opens the gallery; its request is captured so a result can be sent
        // back to it.
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_second).performClick();
        Intent gallery = Shadows.shadowOf(flow).getNextStartedActivityForResult().intent;
        // The result intent below carries no data, so the cropped picture is written first to the
        // cache file the flow reads.
        try (FileOutputStream out = new FileOutputStream(new File(FileCacheUtil.getInstance().getPicCacheDir(), "crop_cache_file.jpg"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(flow).receiveResult(gallery, Activity.RESULT_OK, new Intent());
        await(() -> ((ImageView) flow.findViewById(R.id.iv_head)).getDrawable() != null);
        // The avatar upload goes out with u1's uid before the next step is allowed.
        assertEquals("u1", sent("AvatarService").get(0).get("uid"));
        headTitle.getRightBtn().performClick();
        // The next step shows the created group's name in a groupName view.
        await(() -> flow.findViewById(R.id.groupName) != null);
        assertEquals("Tea", ((TextView) flow.findViewById(R.id.groupName)).getText().toString());
        // Friends can be invited into the new group, 1001.
        flow.findViewById(R.id.btn_invitfriend).performClick();
        Intent invite = next(flow);
        assertEquals(ActFriendList.class.getName(), invite.getComponent().getClassName());
        assertEquals("1001", ((Group) invite.getSerializableExtra("group")).getGroupId());
    }

    @Test
    public void chatInAGroup() throws Exception {
        Member bob = new Member("u2", "t2");
        // The group is created by u2 with u1 as a member before u1 signs in, so u1's app first
        // sees it as an existing group.
        String gid = bob.create(1, "Tea", "u1");
        chatSignIn();
        // The intent below carries a group with no name, so the title Tea can only come from this
        // saved copy.
        SQLiteDBService.getInstence().saveMyGroup(group(gid, "Tea", 1, "u2"));
        ActGroupChat screen = open(ActGroupChat.class, new Intent().putExtra("toGroup", group(gid, null, 1, null)));
        assertEquals("Tea", title(screen, R.id.header).getCenterTitle().getText().toString());
        PullToRefreshListView messages = (PullToRefreshListView) screen.findViewById(R.id.chartListView);

        // A text with a face from the face panel.
        EditText input = (EditText) screen.findViewById(R.id.et_content);
        input.setText("hello ");
        // The cursor is put after the trailing space, so the chosen face is inserted at the end of
        // the text.
        input.setSelection(6);
        screen.findViewById(R.id.btn_addface).performClick();
        GridView faces = (GridView) ((ViewGroup) screen.findViewById(R.id.facerelative)).getChildAt(0);
        // The first face is sent as its bracketed code inside the text, which is what the
        // receiving member checks.
        faces.performItemClick(null, 0, 0);
        screen.findViewById(R.id.btn_send).performClick();
        GroupMessage got = (GroupMessage) bob.await("onGroupMessageReciverEvent")[0];
        assertEquals("hello [微笑]", got.getMsg_text());
        assertEquals(gid, got.getGroupId());
        assertEquals("u1", got.getFromUserBean().getUid());

        // A picture from the gallery goes up to the media server and out as its address.
        screen.findViewById(R.id.tv_take_pic).performClick();
        Intent gallery = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        // The gallery result points at a real JPEG file, which the screen uploads before it sends
        // the message.
        Shadows.shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        got = (GroupMessage) bob.await("onGroupMessageReciverEvent")[0];
        assertEquals(MessageType.IMAGE_MSG, got.getMsgType());
        // The image message carries the address that the media server assigned, not the local
        // path.
        assertTrue(got.getLink_image().startsWith("http://127.0.0.1:9090/files/"));
        assertNotNull(got.getString2ImageCode());

        bob.say(gid, "welcome");
        ListAdapter adapter = unwrap(messages.getRefreshableView());
        // Three messages are expected: u1's text, u1's picture, and u2's reply last.
        await(() -> adapter.getCount() == 3);
        GroupMessage last = (GroupMessage) adapter.getItem(2);
        assertEquals("welcome", last.getMsg_text());
        // A message from another member is flagged as not sent by this user.
        assertFalse(last.isSendMessage());
        // All three messages are stored under the gid, including u2's incoming one.
        assertEquals(3, SQLiteDBService.getInstence().getGroupMessageByGroupId(gid, -1).size());
    }

    @Test
    public void renameAGroup() throws Exception {
        reply("groupinfo", String.format(GROUP_INFO, "u1", 1));
        reply("groupmember", "{\"result\":\"1\",\"data\":{\"member\":[]}}");
        reply("updatesinglegroupinfo", "{\"result\":\"1\",\"data\":{}}");
        Act_groupSet settings = open(Act_groupSet.class, new Intent().putExtra("group", group("1001", "Tea", 1, "u1")));
        TextView name = (TextView) settings.findViewById(R.id.groupset_tv_groupname_right);
        // The name field fills in only after the groupinfo reply is handled, so the test waits for
        // it before renaming.
        await(() -> "Tea".equals(name.getText().toString()));
        settings.findViewById(R.id.rl_groupname).performClick();
        Intent renaming = next(settings);
        ActGroupRename rename = open(ActGroupRename.class, renaming);
        assertEquals("Tea", ((EditText) rename.findViewById(R.id.redact_enterprise_)).getText().toString());
        ((EditText) rename.findViewById(R.id.redact_enterprise_)).setText("  Green tea ");
        title(rename, R.id.header).getRightBtn().performClick();
        await(rename::isFinishing);
        Map<String, String> sentRename = sent("updatesinglegroupinfo").get(0);
        assertEquals("1001", sentRename.get("gid"));
        assertEquals("{\"name\":\"Green tea\"}", sentRename.get("data"));
        // Robolectric does not return results between activities on its own, so the rename
        // screen's code and intent are handed to the settings screen here.
        Shadows.shadowOf(settings).receiveResult(renaming, Shadows.shadowOf(rename).getResultCode(),
                Shadows.shadowOf(rename).getResultIntent());
        assertEquals("Green tea", name.getText().toString());
    }

    @Test
    public void anUnchangedNameIsNotSentAndARefusedRenameClosesWithoutOne() throws Exception {
        ActGroupRename rename = open(ActGroupRename.class, new Intent().putExtra("group", group("1001", "Tea", 1, "u1")));
        EditText input = (EditText) rename.findViewById(R.id.redact_enterprise_);
        // Once trimmed, this equals the current name, so the confirm click must neither send a
        // request nor close the screen.
        input.setText(" Tea ");
        title(rename, R.id.header).getRightBtn().performClick();
        // A blank name is likewise neither sent nor accepted, and the screen stays open.
        input.setText("  ");
        title(rename, R.id.header).getRightBtn().performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rename.isFinishing());
        assertTrue(backend.requests().isEmpty());
        // With no reply file the stand-in answers an error.
        input.setText("Green tea");
        title(rename, R.id.header).getRightBtn().performClick();
        await(rename::isFinishing);
        assertEquals(1, sent("updatesinglegroupinfo").size());
        // After the backend refuses the rename, the screen closes with RESULT_CANCELED and no new
        // name.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(rename).getResultCode());
    }

    @Test
    public void addAndRemoveMembersOfADiscussion() throws Exception {
        Member bob = new Member("u2", "t2");
        Member cid = new Member("u3", "t3");
        chatSignIn();
        // Ann's discussion with Bob, made as her friend list makes one.
        LinkedBlockingQueue<IQ> created = new LinkedBlockingQueue<IQ>();
        // Registers a proxy for every IXmppNotify callback that keeps only the group-created
        // receipts.
        XmppEventNotifyManager.getInstence().registerListener((IXmppNotify) Proxy.newProxyInstance(
                IXmppNotify.class.getClassLoader(), new Class<?>[] { IXmppNotify.class }, (proxy, method, args) -> {
                    if (method.getName().equals("XmppOnCreateGroupReceipt")) {
                        created.add((IQ) args[0]);
                    }
                    // Methods returning a primitive boolean need a non-null value, so they get
                    // true and all others get null.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                }));
        Group talk = new Group();
        talk.setState(0);
        ArrayList<UserBean> first = new ArrayList<UserBean>();
        first.add(new UserBean("u2"));
        talk.setMemberList(first);
        // The discussion has state 0 and only u2 as an invited member, and it is sent from u1's
        // address.
        IQ create = new IQ("u1@ai", "group.ai");
        create.setGroup(talk);
        XmppMSGManager.getInstence().xmppCreateGroup(create);
        await(() -> !created.isEmpty());
        // peek leaves the receipt in the queue, which the test does not read again.
        String gid = created.peek().getMap().get("gid");

        reply("groupmember", "{\"result\":\"1\",\"data\":{\"member\":["
                + "{\"uid\":\"u1\",\"name\":\"Ann\",\"avatar\":\"\"},{\"uid\":\"u2\",\"name\":\"Bob\",\"avatar\":\"\"}]}}");
        reply("friendlist", "{\"result\":\"1\",\"data\":{\"version\":\"1\",\"friend\":["
                + "{\"uid\":\"u2\",\"name\":\"Bob\",\"avatar\":\"\"},{\"uid\":\"u3\",\"name\":\"Cid\",\"avatar\":\"\"}]}}");
        Act_discussSet settings = open(Act_discussSet.class, new Intent().putExtra("group", group(gid, "Talk", 0, "u1")));
        GridView grid = (GridView) settings.findViewById(R.id.gv_member);
        await(() -> grid.getAdapter() != null);
        // Ann and Bob, then "add" and "delete" for the owner.
        assertEquals(4, grid.getAdapter().getCount());
        // Position 2 is the add cell that follows the two members.
        View add = grid.getAdapter().getView(2, null, grid);
        assertEquals("添加", text(add, R.id.tv_name));
        add.findViewById(R.id.iv_headimage).performClick();
        Intent pick = next(settings);
        ActFriendList friends = open(ActFriendList.class, pick);
        ExpandableListView list = (ExpandableListView) friends.findViewById(R.id.elist);
        await(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter people = list.getExpandableListAdapter();
        // Every row of every letter section is checked, and only Cid's row is clicked to select
        // him.
        for (int g = 0; g < people.getGroupCount(); g++) {
            for (int c = 0; c < people.getChildrenCount(g); c++) {
                View row = people.getChildView(g, c, false, null, list);
                if ("Cid".equals(text(row, R.id.tv_userName))) {
                    row.performClick();
                }
            }
        }
        // The title bar's right button confirms the selection and closes the screen with
        // RESULT_OK.
        title(friends, R.id.titlebar).getRightBtn().performClick();
        await(friends::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(friends).getResultCode());
        // The settings screen swaps in a new adapter when it reloads the members, so a changed
        // reference means the reload is done.
        ListAdapter before = grid.getAdapter();
        Shadows.shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, null);
        await(() -> grid.getAdapter() != before);
        // Cid is in: Bob's words reach him.
        bob.say(gid, "welcome Cid");
        // u3 receiving u2's message proves the server added him to the discussion.
        assertEquals("welcome Cid", ((GroupMessage) cid.await("onGroupMessageReciverEvent")[0]).getMsg_text());

        // Ann takes Bob out: delete mode, then Bob's badge; the grid is asked for again.
        int asked = sent("groupmember").size();
        // Position 3 is the delete cell, which switches the grid into delete mode.
        View delete = grid.getAdapter().getView(3, null, grid);
        assertEquals("删除", text(delete, R.id.tv_name));
        delete.findViewById(R.id.iv_headimage).performClick();
        View bobCell = grid.getAdapter().getView(1, null, grid);
        assertEquals(View.VISIBLE, bobCell.findViewById(R.id.iv_delete).getVisibility());
        bobCell.findViewById(R.id.iv_delete).performClick();
        await(() -> sent("groupmember").size() == asked + 1);
        // Bob no longer hears the discussion.
        bob.calls.clear();
        cid.say(gid, "bye Bob");
        // u3 waits for the server's answer to his own message, and the sleep then gives any stray
        // delivery to u2 time to arrive.
        cid.await("onGroupMessageReciverBackEvent");
        Thread.sleep(200);
        for (Object[] call : bob.calls) {
            assertFalse(call[0].equals("onGroupMessageReciverEvent"));
        }
    }

    @Test
    public void leaveAGroup() throws Exception {
        Member bob = new Member("u2", "t2");
        String gid = bob.create(1, "Tea", "u1");
        chatSignIn();
        SQLiteDBService.getInstence().saveMyGroup(group(gid, "Tea", 1, "u2"));
        reply("groupinfo", String.format(GROUP_INFO, "u2", 1));
        Act_groupSet settings = open(Act_groupSet.class, new Intent().putExtra("group", group(gid, "Tea", 1, "u2")));
        TextView name = (TextView) settings.findViewById(R.id.groupset_tv_groupname_right);
        await(() -> "Tea".equals(name.getText().toString()));
        assertEquals("Bob", ((TextView) settings.findViewById(R.id.groupset_tv_harmas_right)).getText().toString());
        // Only the owner renames the group.
        settings.findViewById(R.id.rl_groupname).performClick();
        // u1 is not the owner here, so clicking the name row must start no screen.
        assertEquals(null, Shadows.shadowOf(settings).getNextStartedActivity());
        // Leaving returns to the home screen, closes settings, and removes the group from the
        // local database.
        settings.findViewById(R.id.btn_loginout).performClick();
        Intent home = next(settings);
        assertEquals(ActHost.class.getName(), home.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertEquals(null, SQLiteDBService.getInstence().getMyGroupBygroupId(gid));
    }

    @Test
    public void searchAndJoinAGroup() throws Exception {
        Member bob = new Member("u2", "t2");
        // The group is created with no invited members, so u1 is not in it.
        String gid = bob.create(1, "Tea");
        chatSignIn();
        reply("minegroup", "{\"result\":\"1\",\"data\":{\"group\":[]}}");
        reply("findgroup", "{\"result\":\"1\",\"data\":{\"group\":[{\"gid\":\"" + gid
                + "\",\"name\":\"Tea\",\"avatar\":\"\",\"type\":\"小额贷款\"}]}}");
        reply("groupinfo", String.format(GROUP_INFO, "u2", 0));
        ActGroup mine = myGroups();
        title(mine, R.id.header).getRightBtn().performClick();
        SeachGroupActivity search = open(SeachGroupActivity.class, next(mine));
        // Searching with an empty box gives a toast instead of a request.
        search.findViewById(R.id.seach_cancle).performClick();
        assertEquals("输入为空", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.filter_edit)).setText("Tea");
        search.findViewById(R.id.seach_cancle).performClick();
        ListView found = ((PullToRefreshListView) search.findViewById(R.id.seach_card_listView)).getRefreshableView();
        // Waits for one result row and also for the latest search request to carry Tea, so the row
        // cannot come from an earlier search.
        await(() -> unwrap(found).getCount() == 1 && "Tea".equals(sent("findgroup").get(sent("findgroup").size() - 1).get("personkey")));
        View row = unwrap(found).getView(0, null, found);
        assertEquals("Tea", text(row, R.id.tv_name));
        row.performClick();

        Act_groupSet settings = open(Act_groupSet.class, next(search));
        Button join = (Button) settings.findViewById(R.id.btn_loginout);
        // The join label appears only after groupinfo returns an ingroup value of 0.
        await(() -> "申请加入".equals(join.getText().toString()));
        join.performClick();
        // u2, the owner, receives the join request with the gid and u1's uid.
        IQ asked = (IQ) bob.await("ReciverNOTIFY_joinrequest")[0];
        assertEquals(gid, asked.getMap().get("gid"));
        assertEquals("u1", asked.getMap().get("uid"));
        await(() -> "已申请".equals(join.getText().toString()));
        // After applying, the button shows the applied text and cannot be clicked again.
        assertFalse(join.isClickable());
    }

    @Test
    public void browseAndUploadGroupPictures() throws Exception {
        // Three pictures over two days: two on the earlier day and one on the later day.
        reply("picturelist", "{\"result\":\"1\",\"data\":{\"picture\":["
                + "{\"ymd\":\"2026-12-01\",\"large\":\"\",\"small\":\"\",\"id\":\"1\"},"
                + "{\"ymd\":\"2026-12-01\",\"large\":\"\",\"small\":\"\",\"id\":\"2\"},"
                + "{\"ymd\":\"2026-12-02\",\"large\":\"\",\"small\":\"\",\"id\":\"3\"}]}}");
        reply("uploadpicture", "{\"result\":\"1\",\"data\":{}}");
        ActGroupPictureList album = open(ActGroupPictureList.class, new Intent().putExtra("group", group("1001", "Tea", 1, "u1")));
        LinearLayout content = (LinearLayout) album.findViewById(R.id.ll_content);
        await(() -> content.getChildCount() > 0);
        // The newest day first, each day's pictures in rows under it.
        assertEquals("[2026-12-02, 1, 2026-12-01, 2]", shown(content));

        title(album, R.id.head).getRightBtn().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choice_head_icon_album).performClick();
        Intent wall = Shadows.shadowOf(album).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(picture().getPath());
        // The picker's result comes back with code 22 and the picked paths in a string-list extra.
        Shadows.shadowOf(album).receiveResult(wall, 22, new Intent().putStringArrayListExtra("paths", paths));
        // After the upload, the album asks for its picture list a second time.
        await(() -> sent("picturelist").size() == 2);
        Map<String, String> upload = sent("uploadpicture").get(0);
        assertEquals("1001", upload.get("gid"));
        // The picture field is a JSON array whose first entry holds the small image address on the
        // media server.
        assertTrue(new JSONArray(upload.get("picture")).getJSONObject(0).getString("small").startsWith("http://127.0.0.1:9090/files/"));
        await(() -> "上传完毕".equals(ShadowToast.getTextOfLatestToast()));
    }
}
