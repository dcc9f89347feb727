package com.nb.bean;

/**
 * The changed user info returned by a name or avatar change.
 */
public class useinfo {
}
