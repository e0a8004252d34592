package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's PlatformDb (sharing and sign-in service, not available here): the
 * signed-in user of a platform. Nobody signs in here, so every field is empty.
 */
public class PlatformDb {

    public String getUserId() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }
}
