/*
 * Queries and updates on the NewsCh table: lookups by channel list id nclid, by focus flag, or by
 * the unique ncrid, plus a focus toggle by ncrid. Every method prints and swallows exceptions.
 * Each read returns null both for no match and on error.
 */
package com.nb.db;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.nb.bean.NewsCh;

import java.util.List;

public class NewsChTable {

    public static List<NewsCh> getRowsByID(long nclID) {
        List<NewsCh> data = null;
        try {
            data = new Select()
                    .from(NewsCh.class)
                    .where("nclid = ?", nclID)
                    .execute();
            if (data != null && data.size() == 0) {
                data = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * A null isFocus fails inside the try block, so it also ends in a null result.
     */
    public static List<NewsCh> getRowsByIsFocus(Boolean isFocus) {
        List<NewsCh> data = null;
        try {
            data = new Select()
                    .from(NewsCh.class)
                    .where("isFocus = ?", isFocus.booleanValue())
                    .execute();
            if (data != null && data.size() == 0) {
                data = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }


    public static void setIsFocusById(long nrcId, boolean isFocus) {
        // The flag is written as the text "1" or "0". Because ncrid is unique, at most one row
        // changes.
        String focus = "0";
        if (isFocus)
            focus = "1";
        try {
            new Update(NewsCh.class)
                    .set("isFocus=?", String.valueOf(focus))
                    .where("ncrid = ?", nrcId)
                    .execute();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the single row with this ncrid, or null when none matches or the query fails.
     */
    public static NewsCh getNewsChFingByid(long id) {
        NewsCh data = null;
        try {
            data = new Select()
                    .from(NewsCh.class)
                    .where("ncrid = ?", id)
                    .executeSingle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
