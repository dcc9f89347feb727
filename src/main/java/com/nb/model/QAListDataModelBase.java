package com.nb.model;

import com.nb.bean.Enum.QAModuleType;
import com.nb.bean.QAList;
import com.nb.db.QATable;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Shared paging for the question lists. Subclasses supply loadPage; moduleType selects the list
 * kind and its rows in QATable. The cursor is the created time of the last shown row (hot_id for
 * hot questions), 0 for the newest page.
 */
public abstract class QAListDataModelBase extends CacheablePagedListDataModel<QAList> {
    protected QAModuleType moduleType;

    public QAListDataModelBase(int pageSize, QAModuleType moduleType) {
        super(pageSize);
        this.moduleType = moduleType;
    }

    public abstract void loadPage(long maxId, int pageSize);

    @Override
    protected void doQueryData() {
        int start = mListPageInfo.getStart();
        int numPerPage = mListPageInfo.getNumPerPage();

        if (isQueryNew()) {
            // 下拉刷新：请求最新数据，忽略缓存
            loadPage(0, numPerPage);
            invalidateCache();
            return;
        }

        long cursor = 0;
        if (start > 0) {
            QAList last = mListPageInfo.getItem(start - 1);
            if (last != null) {
                cursor = moduleType == QAModuleType.HOTQUESTION ? last.hot_id : last.created;
            }
        }

        List<QAList> cached = QATable.getRows(moduleType, start, numPerPage);
        if (cached == null) {
            loadPage(cursor, numPerPage);
        } else {
            setRequestResult(cached, cached.size() >= numPerPage);
            ApiHttpEvent.GetQA event = new ApiHttpEvent.GetQA();
            event.isSuccess = true;
            event.data = new ApiData.GetQA();
            EventBus.getDefault().post(event);
        }
    }
}
