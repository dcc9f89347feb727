package com.nb.db;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.nb.bean.Enum.QAModuleType;
import com.nb.bean.QAList;

import java.util.List;

/**
 * Local cache of the question lists, one set of rows per list kind (QAList.QAType).
 */
public class QATable {

	/**
	 * Deletes only the rows of the given list kind; the other kinds keep their cache.
	 */
	public static void deleteByModuleType(QAModuleType moduleType) {
		new Delete().from(QAList.class).where("QAType = ?", moduleType).execute();
	}

	public static void clear() {
		new Delete().from(QAList.class).execute();
	}

	/**
	 * Rows of one list kind, newest first (hot questions by hot_id), from offset; null when none
	 * are cached there.
	 */
	public static List<QAList> getRows(QAModuleType moduleType, int offset, int step) {
		List<QAList> data = null;
		try {
			data = new Select()
					.from(QAList.class)
					.where("QAType = ?", moduleType)
					.orderBy(moduleType == QAModuleType.HOTQUESTION ? "hot_id DESC" : "created DESC")
					.limit(step)
					.offset(offset)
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
	 * created of the newest row of this list kind, or 0 when there is none.
	 */
	public static long getRowLatestTimestamp(QAModuleType moduleType) {
		long ts = 0;
		try {
			QAList row = new Select()
					.from(QAList.class)
					.where("QAType = ?", moduleType)
					.orderBy("created DESC")
					.limit(1)
					.executeSingle();
			if (row != null) {
				ts = row.created;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ts;
	}
}
