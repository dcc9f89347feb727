/*
 * Reads and clears the cached NewsChannal rows. Reads are sorted by nclid ascending, and an empty
 * table reads as null.
 */
package com.nb.db;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.nb.bean.NewsChannal;

import java.util.List;

public class NewsChannalTable {

    public static void clearDb() {
        // Clearing channels also wipes every NewsCh row. These deletes are outside any try, so a
        // failure reaches the caller.
        new Delete().from(NewsChannal.class).execute();
        new Delete().from(com.nb.bean.NewsCh.class).execute();
    }

    public static List<NewsChannal> getRows() {
        List<NewsChannal> data = null;
        try {
            data = new Select()
                    .from(NewsChannal.class)
                    .orderBy("nclid")
                    .execute();
            if (data != null && data.size() == 0) {
                data = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
