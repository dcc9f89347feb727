/*
 * Cache of NewsList rows split by moduleType. Pages are read newest first, and each item gets its
 * comments attached from NewsCommentTable. Rows can be wiped for one module or for all. The newest
 * created value per module can also be read.
 */
package com.nb.db;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.nb.bean.Enum.NewsModuleType;
import com.nb.bean.NewsList;
import com.nb.utils.CollectionUtil;

import java.util.List;

public class NewsTable {
	//clean table
	public static void clearDb(NewsModuleType moduleType){
		new Delete().from(NewsList.class).where("moduleType = ?",moduleType).execute();
    }

    public static void cleanAll(){
        new Delete().from(NewsList.class).execute();
    }
	//through offset and step search data
	public static List<NewsList> getNews(NewsModuleType moduleType,int offset , int step){
		List<NewsList> data = getRows(moduleType,offset, step);
		if(CollectionUtil.isEmpty(data)){
			data = null;
		} else {
			for (NewsList item: data) {
				item.comments = NewsCommentTable.getRowsByNid(item.nid);
			}
		}
		return data;
	}
	/*
	 * 可以根据offset， step等条件，搜索满足条件的指定类型的数据
	 */
	private static List<NewsList> getRows(NewsModuleType moduleType,int offset , int step){
		List<NewsList> data = null;
		try {
			data = new Select()
					        .from(NewsList.class)
					        .where("moduleType = ?", moduleType)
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

	/**
	 * Gives 0 when the module has no rows or the query fails; otherwise it gives the created value
	 * of that module's newest row.
	 */
	public static long getRowLatestTimestamp(NewsModuleType moduleType) {
		long ts = 0;
		try {
			NewsList news = new Select()
					                  .from(NewsList.class)
					                  .orderBy("created DESC")
					                  .where("moduleType = ?", moduleType)
					                  .limit(1)
					                  .executeSingle();
			if(news != null){
				ts = news.created;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ts;
	}


}
