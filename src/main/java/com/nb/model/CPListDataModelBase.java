/*
 * Holds the paging logic shared by the CP list models: doQueryData turns the list state into a
 * call to the subclass's queryPage. A refresh asks for cursor 0 and then calls invalidateCache. A
 * later page uses the ctime of the last item already held as its cursor.
 */
package com.nb.model;

import com.nb.bean.CPList;
import com.nb.bean.Enum.CPModuleType;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public abstract class CPListDataModelBase extends CacheablePagedListDataModel<CPList> {
    /**
     * Set by each subclass constructor; the subclasses use it to pick the URL and the parser mode.
     */
    protected CPModuleType moduleType;

    protected CPListDataModelBase(int numPerPage) {
        super(numPerPage);
    }

    /**
     * Receives 0 for a refresh or the previous item's ctime for a later page.
     */
    protected abstract void queryPage(long currentTimelineId, int pagesize);

    @Override
    protected void doQueryData() {
        int start = mListPageInfo.getStart();// 起始位置
        int num_per_page = mListPageInfo.getNumPerPage();// 每页条数
        List<CPList> list = null;
        long timelineId = 0; // 0 表示请求最新数据

        if (isQueryNew()) {// 下拉刷新重载
           // 分页请求服务器数据
            queryPage(0, num_per_page);
            // 使缓存过期
            invalidateCache();
        } else {
            if (start > 0) {
                // For example, with start 20, item 19's ctime becomes the cursor.
                timelineId = mListPageInfo.getItem(start - 1).ctime; // 取上一条的时间戳作为分页条件
            }

            if (list == null) {
                // 本地未获取到有效数据，走网络请求
                queryPage(timelineId, num_per_page);
            } else {
                // 设置本地缓存的数据给用户
                setRequestResult(list, list.size() >= num_per_page);
                ApiHttpEvent.GetCPU event = new ApiHttpEvent.GetCPU();
                event.isSuccess = true;
                event.data = new ApiData.GetCPU();
                EventBus.getDefault().post(event);
            }
        }
    }

}
