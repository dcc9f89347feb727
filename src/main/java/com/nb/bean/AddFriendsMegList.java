package com.nb.bean;

/**
 * A friend request shown in the new-friends list.
 */
public class AddFriendsMegList {
    /** The user who sent the request. */
    public long uid;
    public String uname;
    public String uimage;
    /** The request's verification note. */
    public String vmeg;
    /** True once the request is accepted. */
    public boolean isaccept;
}
