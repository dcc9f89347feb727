package com.nb.bean;

/**
 * A chat friend (GetFriend.result).
 */
public class ShareUserInfo {
}
