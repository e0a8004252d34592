/*
 * Exercises person pages and friend finding against canned backend replies. A person's page is
 * reached from a post avatar, from a nearby row or from a search result, and openPerson waits
 * until the card's name shows. The tests check the request parameters each screen sends, whether
 * the friend request option shows for another user or for oneself, the posts page loading only
 * when shown, and the intents passed between screens.
 */
package com.lorvemex.djs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.ui.find.ActAddFriend;
import com.lorvemex.djs.ui.find.AddFriendActivity;
import com.lorvemex.djs.ui.personal.PersonInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A person's page and posts, people nearby, and finding a person to befriend.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleScreensTest extends PlazaTestBase {

    /**
     * Card for u2, named Bob, not yet a friend; openPerson waits for the name "Bob", so every card
     * used with it must carry that name.
     */
    static final String BOB = "{\"result\":\"1\",\"data\":{\"uid\":\"u2\",\"name\":\"Bob\",\"sex\":\"男\",\"age\":\"30\","
            + "\"city\":\"深圳\",\"isfriend\":0}}";

    /**
     * Waiting on the name view makes sure the card reply has been applied before the caller
     * asserts.
     */
    static PersonInfoActivity openPerson(Intent intent) throws Exception {
        PersonInfoActivity person = Robolectric.buildActivity(PersonInfoActivity.class, intent).setup().get();
        await(() -> shows(person.findViewById(R.id.tv_info_name), "Bob"));
        return person;
    }

    @Test
    public void seeAPersonsPageAndPosts() throws Exception {
        reply("plazalist", PlazaBrowseTest.PLAZA_LIST);
        reply("searchvcard", BOB);
        Activity plaza = PlazaBrowseTest.openPlaza();
        await(() -> row(plaza, "Hello plaza") != null);
        // Tapping a post's avatar opens its author's page.
        row(plaza, "Hello plaza").findViewById(R.id.headImg).performClick();
        PersonInfoActivity person = openPerson(next(plaza));
        // The card request names the person through the searchperson parameter.
        assertEquals("u2", sent("searchvcard").get(0).get("searchperson"));
        assertTrue(shows(person, "30"));
        assertTrue(shows(person, "深圳"));
        // Another user who is not yet a friend is offered the friend request.
        assertEquals(View.VISIBLE, person.findViewById(R.id.tv_info_make_friend).getVisibility());

        // The posts page loads once it is shown.
        int loads = sent("plazalist").size();
        // The request count is taken before paging, so the new posts request can be told apart
        // from the plaza list's load.
        ViewPager pages = (ViewPager) person.findViewById(R.id.viewPager);
        pages.setCurrentItem(1);
        await(() -> sent("plazalist").size() > loads);
        // The posts request made for this page carries the person's uid, u2.
        assertEquals("u2", sent("plazalist").get(loads).get("searchperson"));
        await(() -> shows(pages.getChildAt(1), "Hello plaza"));
    }

    @Test
    public void onesOwnPageOffersNoFriendRequest() throws Exception {
        // The card's uid is changed to u1, the same as the user passed in the intent, so it is the
        // signed-in user's own page.
        reply("searchvcard", BOB.replace("u2", "u1"));
        PersonInfoActivity person = openPerson(new Intent().putExtra("user", new UserBean("u1")));
        assertEquals(View.GONE, person.findViewById(R.id.tv_info_make_friend).getVisibility());
    }

    @Test
    public void findPeopleNearby() throws Exception {
        reply("nearby", "{\"result\":\"1\",\"data\":{\"more\":\"false\",\"nearby\":[{\"uid\":\"u3\",\"name\":\"Cat\","
                + "\"position\":\"经理\",\"dis\":\"500米\"}]}}");
        ActHost activity = Robolectric.buildActivity(ActHost.class).setup().get();
        // The nearby list is reached through the host's bottom-bar tab.
        OrderTestBase.tab(activity, "附近").performClick();
        await(() -> shows(activity, "Cat"));
        assertTrue(shows(activity, "500米"));
        assertEquals("u1", sent("nearby").get(0).get("uid"));
        // The first nearby request is for page "1", with the signed-in uid.
        assertEquals("1", sent("nearby").get(0).get("page"));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.xListView)).getRefreshableView();
        // Position 1 opens the first person, u3.
        list.performItemClick(null, 1, 1);
        Intent page = next(activity);
        assertEquals(PersonInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("u3", ((UserBean) page.getSerializableExtra("user")).getUid());
    }

    @Test
    public void searchForAPersonAndAskToBefriend() throws Exception {
        reply("searchperson", "{\"result\":\"1\",\"data\":{\"more\":\"false\",\"search\":[{\"uid\":\"u2\",\"name\":\"Bob\","
                + "\"avatar\":\"\",\"medal\":\"\",\"isfriend\":0}]}}");
        reply("searchvcard", BOB);
        AddFriendActivity search = Robolectric.buildActivity(AddFriendActivity.class,
                new Intent().putExtra("showCheck", AddFriendActivity.ALL_FRIEND)).setup().get();
        ((EditText) search.findViewById(R.id.filter_edit)).setText("Bob");
        // This button starts the search with the typed text.
        search.findViewById(R.id.seach_cancle).performClick();
        // The wait looks at the most recent search request, so an earlier request with another key
        // does not satisfy it.
        await(() -> !sent("searchperson").isEmpty()
                && "Bob".equals(sent("searchperson").get(sent("searchperson").size() - 1).get("personkey")));
        await(() -> row(search, "Bob") != null);
        row(search, "Bob").performClick();

        PersonInfoActivity person = openPerson(next(search));
        // On Bob's page the friend request opens the add friend screen with him as the "user"
        // extra.
        person.findViewById(R.id.tv_info_make_friend).performClick();
        Intent add = next(person);
        assertEquals(ActAddFriend.class.getName(), add.getComponent().getClassName());
        assertEquals("u2", ((UserBean) add.getSerializableExtra("user")).getUid());
    }
}
