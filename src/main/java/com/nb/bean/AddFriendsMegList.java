package com.nb.bean;

/**
 * A friend request shown in the new-friends list.
 */
public class AddFriendsMegList {
}
