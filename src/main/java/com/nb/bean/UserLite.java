package com.nb.bean;

/**
 * A user as lists of names and votes carry it. Two entries with the same uid are the same user,
 * so a vote list can drop the current user by value.
 */
public class UserLite {
    public long uid;
    public String uname;

    @Override
    public boolean equals(Object o) {
        return o instanceof UserLite && ((UserLite) o).uid == uid;
    }

    @Override
    public int hashCode() {
        return (int) (uid ^ (uid >>> 32));
    }
}
