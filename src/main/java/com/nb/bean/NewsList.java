package com.nb.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.nb.bean.Enum.NewsModuleType;

import java.util.List;

/**
 * A news row of a news list, cached per module type (NewsTable). Channel news fill nid, img1,
 * title, date, user and like/comment fields; public news fill nid, image, newsTitle, referText.
 */
@Table(name = "newsList")
public class NewsList extends Model {
    /** Row layouts of the news list; each row is drawn with one of these. */
    public enum NewsLayoutType {
        NORMAL
    }

    @Column
    public NewsModuleType moduleType;
    @Column
    public long fid;
    @Column
    public long created;
    @Column
    public long nid;
    @Column
    public String img1;
    @Column
    public String title;
    @Column
    public String date;
    @Column
    public String user_image;
    @Column
    public int imgcount;
    @Column
    public long user_id;
    @Column
    public String user_name;
    @Column
    public boolean liked;
    @Column
    public long likecount;
    @Column
    public long commentcount;
    @Column
    public int type;
    @Column
    public String image;
    @Column
    public String newsTitle;
    @Column
    public String referText;

    public NewsLayoutType newsLayoutType = NewsLayoutType.NORMAL;
    /** Comments of this news from NewsCommentTable; null when it has none. */
    public List<NewsComments> comments;
}
