/*
 * Starts common screens: a user's profile, the login screen, and a chat with one fixed user looked
 * up in the local database.
 */
package com.lorvemex.djs.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.normelor.base.util.Logger;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.sqlite.SQLiteDBService;
import com.lorvemex.djs.ui.ActLogin;
import com.lorvemex.djs.ui.chat.single.ChartActivity;
import com.lorvemex.djs.ui.personal.PersonInfoActivity;

public class IntentUtils {
    /**
     * 跳转到个人信息界面
     *
     * @param context
     * @param uid     要去的个人uid
     */
    public static void gotoPersonInfo(Context context, String uid) {
        String selfid = MyApplication.getInstance().getPerferceMap().get("uid");
        // Opens PersonInfoActivity with a new UserBean under "user" only when the uid differs from
        // the logged-in uid in the preference map. For one's own uid nothing happens.
        if (!selfid.equals(uid)) {
            Intent intentP = new Intent(context, PersonInfoActivity.class);
            UserBean user = new UserBean(uid);
            intentP.putExtra("user", user);
            context.startActivity(intentP);
        }
    }

    public static void gotoPersonInfo(Context context, UserBean userBean) {
        String selfid = MyApplication.getInstance().getPerferceMap().get("uid");
        // Same self check, but passes the caller's UserBean instead of building one.
        if (!selfid.equals(userBean.getUid())) {
            Intent intentP = new Intent(context, PersonInfoActivity.class);
            intentP.putExtra("user", userBean);
            context.startActivity(intentP);
        }
    }

    public static void gotoLogin(Context context) {
        Intent intent = new Intent(context, ActLogin.class);
        // Sets the "finish" extra to true for ActLogin to read.
        intent.putExtra("finish", true);
        context.startActivity(intent);
    }

    /*
    * 跳转到客服聊天
    * */

    public static void gotoServerChat(Context context) {
        // When no user with id "10000" is stored locally, nothing opens and an error is logged.
        // Otherwise the bean is passed to ChartActivity under "toChatUser".
        UserBean userBean = SQLiteDBService.getInstence().getUserBeanByUseruId("10000");
        if (userBean != null) {
            Intent intentS = new Intent(context, ChartActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("toChatUser", userBean);
            intentS.putExtras(bundle);
            context.startActivity(intentS);
        } else {
            Logger.e("gotoServerChat=====获取客服用户失败");
        }
    }
}
