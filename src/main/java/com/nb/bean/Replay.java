package com.nb.bean;

/**
 * A reply to an answer.
 */
public class Replay {
    public long userid;
    public String username;
    public String userimage;
    public String replay;
    public long replaytime;
}
