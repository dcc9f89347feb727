/*
 * ActiveAndroid entity stored in table newsCh, one row per ncrid: saving a row whose ncrid already
 * exists replaces the old row. product_id starts at 0 until it is set.
 */
package com.nb.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "newsCh")
public class NewsCh extends Model {
	@Column
    public long product_id=0;
	@Column(unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public long ncrid;
	@Column
    public boolean isFocus;
	@Column
    public String topic_type;
	@Column
    public long nclid;
	@Column
    public String image;
	@Column
    public int countFocus;
	@Column
    public int countQuestion;
	@Column
    public int countNews;
	@Column
    public String name;
}
