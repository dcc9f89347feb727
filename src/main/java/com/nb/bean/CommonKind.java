/*
 * ActiveAndroid model; each instance is one row of table commonKind, and Model supplies save and
 * delete.
 */
package com.nb.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A supply/demand variety (second-level kind item).
 */
@Table(name = "commonKind")
public class CommonKind extends Model {
    @Column
    public long ck_id;
    @Column
    public String ck_name;
}
