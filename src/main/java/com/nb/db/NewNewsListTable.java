/*
 * Local cache helpers for NewNewsList rows. They offer a full wipe, newest-first reads by page or
 * in full, and a save that stores each usable item in its own transaction.
 */
package com.nb.db;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.nb.bean.NewNewsList;
import com.nb.utils.StringUtil;

import java.util.List;

public class NewNewsListTable {
	//clean table
	public static void cleanAll(){
		new Delete().from(NewNewsList.class).execute();
    }
	//through offset and step search data
	public static List<NewNewsList> getNews(int offset , int step){
		List<NewNewsList> data = null;
		try {
			data = new Select()
					                .from(NewNewsList.class)
					                .orderBy("created DESC")
					                .limit(step)
					                .offset(offset)
					                .execute();
			if(data != null && data.size() == 0){
				data = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;
		
	}
	//sort search data
	public static List<NewNewsList> getAllNews(){
		List<NewNewsList> data = null;
		try {
			data=new Select()
					.from(NewNewsList.class)
					.orderBy("created desc")
					.execute();
			if(data !=null&&data.size()==0){
				data=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
		
	}
	public static void saveNews(List<NewNewsList> news){
		// Walks from the last element to the first, so the list's tail is written first. Items
		// that are null or have an empty title are skipped. An IllegalStateException on one item
		// is logged and the rest still save.
		for(int i=news.size()-1;i>=0;--i){
			NewNewsList nl=news.get(i);
			if(nl==null||StringUtil.isEmpty(nl.title))
				continue;
			try{
				ActiveAndroid.beginTransaction();
				nl.save();
				ActiveAndroid.setTransactionSuccessful();
			}catch(IllegalStateException e){
				e.printStackTrace();
			}finally{
				ActiveAndroid.endTransaction();
			}
		}
	}
}
