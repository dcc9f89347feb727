package io.rong.app.database;

/**
 * An IM user as this device keeps it for the chat screens: id, name, avatar URL and friend
 * status ("1" for an accepted friend).
 */
public class UserInfos {
    private String userid;
    private String username;
    private String portrait;
    private String status;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
