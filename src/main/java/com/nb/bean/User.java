package com.nb.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * A user who can be @-mentioned; passed between screens as a Serializable extra ("at_user").
 */
@Table(name = "user")
public class User extends Model implements Serializable {
    @Column
    public long uid;
    @Column
    public String name;

    // ActiveAndroid builds rows read from the table with the no-arg constructor.
    public User() {
    }

    public User(long uid, String name) {
        this.uid = uid;
        this.name = name;
    }
}
