package com.nb.db;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.nb.bean.MyDynamicList;

import java.util.List;

/**
 * Local cache of "my question activity" rows (MyDynamicList), newest first.
 */
public class MyDynamicListTable {
	//clean table
	public static void cleanAll(){
		new Delete().from(MyDynamicList.class).execute();
	}

	/**
	 * Rows offset .. offset+step-1, newest first; null, never an empty list, when there are none
	 * or the query fails.
	 */
	public static List<MyDynamicList> getPage(int offset , int step){
		List<MyDynamicList> data = null;
		try {
			data = new Select()
					        .from(MyDynamicList.class)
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
	 * created of the newest cached row, or 0 when there is none or the query fails.
	 */
	public static long getRowLatestTimestamp() {
		long ts = 0;
		try {
			MyDynamicList row = new Select()
					                  .from(MyDynamicList.class)
					                  .orderBy("created DESC")
					                  .limit(1)
					                  .executeSingle();
			if(row != null){
				ts = row.created;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ts;
	}
}
