/*
 * Holds one plaza notice with the comment's author, the comment's text and the text commented on,
 * plus an avatar and an unread count.
 */
package com.lorvemex.djs.bean;

import java.io.Serializable;

/**
 * A plaza notice: who commented on what, and the avatar and count of unread notices.
 */
public class PlazanotifyBean implements Serializable {

    /**
     * Fixed at 1L so serialized notices still load after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    private String avatar;
    /**
     * avatar and number have no setter, so no method here changes them; unless they are filled
     * some other way they read null and 0.
     */
    private int number;
    private String commentuid;
    private String commentname;
    private String commentavatar;
    private String commenttext;
    private String resourcetext;

    public String getAvatar() {
        return avatar;
    }

    public int getNumber() {
        return number;
    }

    public void setCommentuid(String commentuid) {
        this.commentuid = commentuid;
    }

    public void setCommentname(String commentname) {
        this.commentname = commentname;
    }

    public void setCommentavatar(String commentavatar) {
        this.commentavatar = commentavatar;
    }

    public void setCommenttext(String commenttext) {
        this.commenttext = commenttext;
    }

    public void setResourcetext(String resourcetext) {
        this.resourcetext = resourcetext;
    }
}
