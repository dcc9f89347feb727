/*
 * Looks up cached NewsComments by the news_id column, returning either one row or all rows for a
 * news item.
 */
package com.nb.db;

import com.activeandroid.query.Select;
import com.nb.bean.NewsComments;

import java.util.List;

public class NewsCommentTable {
	//through fid search data
	public static NewsComments getRowByFid(long fid){
		try {
			return new Select()
				        .from(NewsComments.class)
				        .where("news_id = ?", fid)
				        .executeSingle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	public static List<NewsComments> getRowsByNid(long nid){
		List<NewsComments> data = null;
		try {
			data = new Select()
					        .from(NewsComments.class)
					        .where("news_id = ?", nid)
					        .execute();
			if(data != null && data.size() == 0){
				data = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;
		
	}
	

}
