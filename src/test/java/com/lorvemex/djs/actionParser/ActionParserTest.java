/*
 * Feeds reply strings built by ok() or ERROR into each parser's handle() and checks the object
 * that comes back. Depending on the parser, that is a map, a list, a bean or a single value, and
 * some parsers also leave a success flag behind. Empty data, missing keys and error replies are
 * covered as well, because each parser returns something different for them: null, an empty
 * collection, an empty string or an empty bean. The last test reads an order detail through
 * fastjson instead of a parser.
 */
package com.lorvemex.djs.actionParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.lorvemex.djs.bean.FriendRequestListBean;
import com.lorvemex.djs.bean.Goods;
import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.bean.GroupActivity;
import com.lorvemex.djs.bean.PictureBean;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.bean.goods.CategaryBean;
import com.lorvemex.djs.bean.order.OrderDetail;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * Each parser family on a reply of the shape it reads, through BaseActionParse.handle().
 */
@RunWith(RobolectricTestRunner.class)
public class ActionParserTest {

    /**
     * A failed reply: result "0" and an error object with a code and a message, with no data.
     */
    private static final String ERROR = "{\"result\":\"0\",\"error\":{\"code\":\"40001\",\"msg\":\"token expired\"}}";

    /**
     * The argument is inserted verbatim, so it must already be valid JSON: an object, an array or
     * a quoted string.
     */
    private static String ok(String data) {
        return "{\"result\":\"1\",\"data\":" + data + "}";
    }

    @Test
    public void loginReplyGivesTheSessionAndAnErrorItsCodeAndMessage() {
        APLoginParse parser = new APLoginParse();
        // A successful login reply becomes a map of its session keys.
        Map<?, ?> map = (Map<?, ?>) parser.handle(ok("{\"uid\":\"7\",\"name\":\"Ann\",\"token\":\"t\","
                + "\"refresh_token\":\"r\",\"smallavatar\":\"s\",\"largeavatar\":\"l\",\"isservice\":\"0\"}"));
        assertTrue(parser.isSuccessGetData());
        assertEquals("7", map.get("uid"));
        assertEquals("r", map.get("refresh_token"));
        // "medal" is absent from the reply, yet the map holds it as an empty string.
        assertEquals("", map.get("medal"));

        // The same parser on an error reply returns the error's code and msg, and isSuccessGetData
        // turns false.
        map = (Map<?, ?>) parser.handle(ERROR);
        assertFalse(parser.isSuccessGetData());
        assertEquals("40001", map.get("code"));
        assertEquals("token expired", map.get("msg"));

        // An empty body is neither success nor error: nothing comes back.
        assertNull(parser.handle(""));
        // The flag left behind from the empty body is false as well.
        assertFalse(parser.isSuccessGetData());
        // A success that lacks a key gives no partial session.
        assertNull(new RefreshTokenParser().handle(ok("{\"token\":\"t\"}")));
    }

    @Test
    public void groupRepliesFillGroups() {
        // The "group" array comes back under the key "grouplist", next to "more".
        Map<?, ?> map = (Map<?, ?>) new AllGroupListParse().handle(ok("{\"more\":\"1\",\"group\":"
                + "[{\"gid\":\"g1\",\"name\":\"Tea\",\"avatar\":\"a.png\",\"type\":\"trade\"}]}"));
        assertEquals("1", map.get("more"));
        // Each entry becomes a Group; "gid" becomes the group id and "avatar" the small image
        // address.
        Group group = (Group) ((List<?>) map.get("grouplist")).get(0);
        assertEquals("g1", group.getGroupId());
        assertEquals("a.png", group.getHeadsmallImageUrl());
        assertEquals("trade", group.getGroupType());
        // Groups parsed from this list count as the user's own.
        assertTrue(group.isMyGroup());

        // A single circle: the nested picture count, the creator object and the numeric flags all
        // end up on one Group.
        group = (Group) new GetCircleDataParser().handle(ok("{\"picture\":{\"count\":\"4\"},\"area\":\"Xiamen\","
                + "\"status\":1,\"groupmembercount\":\"12\",\"name\":\"Tea\",\"introduce\":\"hi\",\"type\":\"t\","
                + "\"creater\":{\"id\":\"9\",\"name\":\"Bo\"},\"smallavatar\":\"s\",\"largeavatar\":\"l\","
                + "\"push\":1,\"private\":0,\"ingroup\":1}"));
        // "picture":{"count":"4"} becomes getPictureCount() "4".
        assertEquals("4", group.getPictureCount());
        // The creator's "id" becomes the uid of getHarmast().
        assertEquals("9", group.getHarmast().getUid());
        // "private":0 becomes isPrivates() false, and "ingroup":1 becomes isMyGroup() true.
        assertFalse(group.isPrivates());
        assertTrue(group.isMyGroup());

        // An empty data object: the list parser gives nothing, the circle parser an empty group.
        assertNull(new MyGroupListParse().handle(ok("{}")));
        // Given an empty data object, GetCircleDataParser still returns a Group, though with no
        // name.
        assertNull(((Group) new GetCircleDataParser().handle(ok("{}"))).getName());
    }

    @Test
    public void personRepliesFillUserBeans() {
        // The "search" array comes back under the key "ub".
        Map<?, ?> map = (Map<?, ?>) new KeywordSelectPersonParse().handle(ok("{\"more\":\"0\",\"search\":"
                + "[{\"uid\":\"3\",\"name\":\"Cy\",\"avatar\":\"c.png\",\"medal\":\"m\",\"isfriend\":1}]}"));
        UserBean user = (UserBean) ((List<?>) map.get("ub")).get(0);
        assertEquals("3", user.getUid());
        // "avatar" becomes the small avatar.
        assertEquals("c.png", user.getSmallavatar());
        assertEquals(1, user.getIsfriend());
        // A city missing from the entry reads back as "", not null.
        assertEquals("", user.getCity());

        // gson maps the profile by field name.
        user = (UserBean) new MinePersonParse().handle(ok("{\"uid\":\"5\",\"name\":\"Di\",\"isauth\":1}"));
        assertEquals("Di", user.getName());
        // "isauth":1 equals UserBean.ISAUTH_YES.
        assertEquals(UserBean.ISAUTH_YES, user.getIsauth());

        // An empty member array gives an empty list, not null.
        List<?> members = (List<?>) new GetCircleMemberListParse().handle(ok("{\"member\":[]}"));
        assertTrue(members.isEmpty());
        // Given an empty data object, this parser returns an empty map, whereas MyGroupListParse
        // returns null.
        map = (Map<?, ?>) new IndustryPersonParse().handle(ok("{}"));
        assertTrue(map.isEmpty());
    }

    @Test
    public void arrayRepliesComeThroughTheArrayFallback() {
        // Here data is an array instead of an object. Two requests go in.
        List<?> requests = (List<?>) new FriendRequestListParse().handle(ok("[{\"uid\":\"1\",\"name\":\"A\","
                + "\"avatar\":\"a\",\"ask\":\"I\",\"post\":\"hello\"},{\"uid\":\"2\",\"name\":\"B\",\"avatar\":\"b\","
                + "\"ask\":\"you\",\"post\":\"\"}]"));
        // Only the first entry, whose ask is "I" and post "hello", comes out.
        assertEquals(1, requests.size());
        assertEquals("hello", ((FriendRequestListBean) requests.get(0)).getPost());

        // Each element is a category row with one image entry and a list of items.
        List<?> rows = (List<?>) new HomeItemsParser().handle(ok("[{\"category\":\"Tea\",\"image\":{\"avatar\":"
                + "\"i.png\",\"name\":\"Tea\",\"type\":\"list\",\"value\":\"3\"},\"list\":[{\"ftitle\":\"Green\","
                + "\"stitle\":\"new\",\"avatar\":\"g.png\",\"isprom\":1,\"name\":\"Green\",\"type\":\"detail\","
                + "\"value\":\"31\"}]}]"));
        CategaryBean row = (CategaryBean) rows.get(0);
        // The image's "type" is read from the nested object.
        assertEquals("list", row.getImage().getType());
        assertEquals(1, row.getList().get(0).getIsprom());
        assertEquals("31", row.getList().get(0).getValue());

        // An empty array gives an empty list.
        assertTrue(((List<?>) new FriendRequestListParse().handle(ok("[]"))).isEmpty());
    }

    @Test
    public void valueRepliesGiveOneValue() {
        // AboutParser returns "url" on its own, and null when the key is missing.
        assertEquals("http://about", new AboutParser().handle(ok("{\"url\":\"http://about\"}")));
        assertNull(new AboutParser().handle(ok("{}")));
        // "isRegisted" comes back exactly as sent.
        assertEquals("1", new PhoneUsedParser().handle(ok("{\"isRegisted\":\"1\"}")));
        // When the key is missing, ServerTelParse returns "" where AboutParser returns null.
        assertEquals("", new ServerTelParse().handle(ok("{}")));
        // The code is returned as a string, "8642".
        assertEquals("8642", new HuoQuYanZhengMaParse().handle(ok("{\"verifyCode\":\"8642\"}")));
        // A success with no data object reaches the parser as a placeholder text.
        assertEquals("返回成功", new PersonageRedactParse().handle("{\"result\":\"1\"}"));
        // This one hands the error object back as it came.
        Object error = new SerchWordsParse().handle(ERROR);
        // The returned error object is read with optString, which gives "" instead of throwing if
        // the key is missing.
        assertEquals("token expired", ((JSONObject) error).optString("msg"));
    }

    @Test
    public void activityAndPictureListsKeepWhatParsed() {
        // %s is replaced by each activity's id. Every other field is the same in all three.
        String activity = "{\"smallpicture\":\"s\",\"endtime\":\"e\",\"id\":\"%s\",\"title\":\"Walk\","
                + "\"joincount\":3,\"address\":\"Park\",\"begintime\":\"b\",\"creater\":\"1\",\"creatername\":\"A\","
                + "\"createravatar\":\"a\",\"type\":\"t\",\"datetime\":\"d\",\"joining\":1,\"recommend\":0,"
                + "\"viewercount\":9,\"joinBusCount\":2}";
        // The second activity lacks "joining" and is left out with the rest.
        List<?> activities = (List<?>) new GroupActivityParser().handle(ok("{\"activities\":["
                + String.format(activity, "a1") + "," + String.format(activity, "a2").replace("\"joining\":1,", "")
                + "," + String.format(activity, "a3") + "]}"));
        // The third activity is complete but still missing, so only a1 comes back.
        assertEquals(1, activities.size());
        GroupActivity first = (GroupActivity) activities.get(0);
        assertEquals("a1", first.getId());
        // The numeric "joinBusCount" 2 lands on the bean.
        assertEquals(2, first.getJoinBusCount());
        // The type reads back "" even though the input carries "type":"t", so getActivityType does
        // not come from that key.
        assertEquals("", first.getActivityType());

        // Two pictures go in in date order.
        List<?> pictures = (List<?>) new PicturelistPase().handle(ok("{\"picture\":["
                + "{\"ymd\":\"2024-05-01\",\"large\":\"l1\",\"small\":\"s1\",\"id\":\"1\"},"
                + "{\"ymd\":\"2024-05-02\",\"large\":\"l2\",\"small\":\"s2\",\"id\":\"2\"}]}"));
        // They come back in reverse: index 0 holds id "2". "ymd" becomes the date.
        assertEquals("2", ((PictureBean) pictures.get(0)).getId());
        assertEquals("2024-05-01", ((PictureBean) pictures.get(1)).getDate());
        // An empty data object gives an empty list, not null.
        assertTrue(((List<?>) new GroupActivityParser().handle(ok("{}"))).isEmpty());
    }

    @Test
    public void orderDetailFillsByFastjsonKeys() {
        // As OrderDetailActivity reads "ofdetail.action": fastjson fills the beans through setters.
        OrderDetail detail = JSON.parseObject("{\"orderno\":\"NO1\",\"amount\":12.5,\"time\":1500000000,"
                + "\"status\":3,\"iscmted\":1,\"paycode\":\"alipay\",\"fact\":\"-2\",\"gdslist\":[{\"id\":\"g\","
                + "\"name\":\"Tea\",\"count\":2,\"price\":\"6.25\",\"spec\":\"red\"}]}", OrderDetail.class);
        assertEquals("NO1", detail.getOrderno());
        // The amount 12.5 is compared with a delta of 0, so it must come through as exactly 12.5.
        assertEquals(12.5, detail.getAmount(), 0);
        // 1500000000 is below Integer.MAX_VALUE, so the seconds value fits in an int.
        assertEquals(1500000000, detail.getTime());
        assertEquals(1, detail.getIscmted());
        Goods goods = detail.getGdslist().get(0);
        assertEquals(2, goods.getCount());
        // The price is kept as the text "6.25", while count arrives as a number.
        assertEquals("6.25", goods.getPrice());
    }
}
