package com.lorvemex.djs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.ui.find.ActAddFriend;
import com.lorvemex.djs.utils.LoginUtils;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppMSGManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A person's page and posts, people nearby, and finding a person to befriend. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest extends ScreenTestBase {

    static final String PERSON = "com.lorvemex.djs.ui.personal.PersonInfoActivity";
    static final String BOB = "{\"result\":\"1\",\"data\":{\"uid\":\"u2\",\"name\":\"Bob\",\"sex\":\"男\",\"age\":\"30\","
            + "\"city\":\"深圳\",\"isfriend\":0}}";

    @After
    public void signOutOfChat() {
        XmppMSGManager.getInstence().xmppLogOff();
    }

    static Activity openPerson(Intent intent) throws Exception {
        Activity person = Robolectric.buildActivity(ScreenTestBase.<Activity>heldBack(PERSON), intent).setup().get();
        await(() -> shows(person.findViewById(R.id.tv_info_name), "Bob"));
        return person;
    }

    @Test
    public void seeAPersonsPageAndPosts() throws Exception {
        reply("plazalist", PlazaTest.PLAZA_LIST);
        reply("searchvcard", BOB);
        Activity plaza = PlazaTest.openPlaza();
        row(plaza.getWindow().getDecorView(), "Hello plaza").findViewById(R.id.headImg).performClick();
        Activity person = openPerson(next(plaza));
        assertEquals("u2", sent("searchvcard").get(0).get("searchperson"));
        assertTrue(shows(person.getWindow().getDecorView(), "30"));
        assertTrue(shows(person.getWindow().getDecorView(), "深圳"));
        assertEquals(View.VISIBLE, person.findViewById(R.id.tv_info_make_friend).getVisibility());

        ViewPager pages = (ViewPager) person.findViewById(R.id.viewPager);
        pages.setCurrentItem(1);
        idle();
        int loads = sent("plazalist").size();
        pull(pages.getChildAt(1).findViewById(R.id.listView));
        await(() -> sent("plazalist").size() > loads);
        assertEquals("u2", sent("plazalist").get(loads).get("searchperson"));
        await(() -> shows(pages.getChildAt(1), "Hello plaza"));
    }

    @Test
    public void onesOwnPageOffersNoFriendRequest() throws Exception {
        reply("searchvcard", BOB.replace("u2", "u1"));
        Activity person = openPerson(new Intent().putExtra("user", new UserBean("u1")));
        assertEquals(View.GONE, person.findViewById(R.id.tv_info_make_friend).getVisibility());
    }

    @Test
    public void findPeopleNearby() throws Exception {
        reply("nearby", "{\"result\":\"1\",\"data\":{\"more\":\"false\",\"nearby\":[{\"uid\":\"u3\",\"name\":\"Cat\","
                + "\"position\":\"经理\",\"dis\":\"500米\"}]}}");
        FragmentActivity activity = host("com.lorvemex.djs.ui.personal.FragmentByNearPerson", null);
        pull(activity.findViewById(R.id.xListView));
        await(() -> shows(activity.getWindow().getDecorView(), "Cat"));
        assertTrue(shows(activity.getWindow().getDecorView(), "500米"));
        assertEquals("u1", sent("nearby").get(0).get("uid"));
        assertEquals("1", sent("nearby").get(0).get("page"));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.xListView)).getRefreshableView();
        list.performItemClick(null, 1, 1);
        Intent page = next(activity);
        assertEquals(PERSON, page.getComponent().getClassName());
        assertEquals("u3", ((UserBean) page.getSerializableExtra("user")).getUid());
    }

    @Test
    public void searchForAPersonAndSendAFriendRequest() throws Exception {
        reply("searchperson", "{\"result\":\"1\",\"data\":{\"more\":\"false\",\"search\":[{\"uid\":\"u2\",\"name\":\"Bob\","
                + "\"avatar\":\"\",\"medal\":\"\",\"isfriend\":0}]}}");
        reply("searchvcard", BOB);
        LoginUtils.getInstance(MyApplication.getInstance()).loginXmpp();
        await(() -> XmppMSGManager.getInstence().isLogined());

        Activity search = Robolectric.buildActivity(ScreenTestBase.<Activity>heldBack("com.lorvemex.djs.ui.find.AddFriendActivity"),
                new Intent().putExtra("showCheck", "all_friend")).setup().get();
        ((EditText) search.findViewById(R.id.filter_edit)).setText("Bob");
        search.findViewById(R.id.seach_cancle).performClick();
        await(() -> row(search.getWindow().getDecorView(), "Bob") != null);
        assertEquals("Bob", sent("searchperson").get(sent("searchperson").size() - 1).get("personkey"));
        row(search.getWindow().getDecorView(), "Bob").performClick();

        Activity person = openPerson(next(search));
        person.findViewById(R.id.tv_info_make_friend).performClick();
        ActAddFriend add = Robolectric.buildActivity(ActAddFriend.class, next(person)).setup().get();
        assertEquals("Bob", ((android.widget.TextView) add.findViewById(R.id.tv_name)).getText().toString());
        ((EditText) add.findViewById(R.id.et_post)).setText("Hi, I'm Ann");
        add.findViewById(R.id.btn_right).performClick();
        // The screen closes when the chat server has taken the request.
        await(add::isFinishing);
    }
}
