package com.nb.bean.Enum;

/**
 * Parts of the "mine" page that carry an unread mark.
 */
public enum MyModuleType {
    FANS; //新粉丝
}
