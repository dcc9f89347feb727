/*
 * Pages news rows of one module type out of NewsTable and falls back to the subclass's
 * queryDataFromNetwork when the table returns null. The network cursor is the created timestamp of
 * the last loaded item, or 0 for a first page or a forced-fresh page.
 */
package com.nb.model;

import com.nb.bean.Enum.NewsModuleType;
import com.nb.bean.NewsList;
import com.nb.db.NewsTable;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class NewsListDataModelBase extends CacheablePagedListDataModel<NewsList>
{
	protected NewsModuleType mModuleType;

	public NewsListDataModelBase(int numPerPage, NewsModuleType moduleType)
	{
		super(numPerPage);
		mModuleType = moduleType;
	}

	@Override
	protected void doQueryData()
	{
		int offset = mListPageInfo.getStart();
		int limit = mListPageInfo.getNumPerPage();

		if (isQueryNew())
		{
			// 请求最新数据，忽略缓存
			queryDataFromNetwork(0, limit);
			resetQueryNew();
			return;
		}

		// 取得时间戳
		long fromTimestamp = 0;
		// For offset 20 the cursor is item 19's created value; a null item falls back to 0.
		if (offset > 0)
		{
			NewsList iimi = mListPageInfo.getItem(offset - 1);
			fromTimestamp = (iimi == null ? 0 : iimi.created);
		}

		List<NewsList> newsInfoList = NewsTable.getNews(mModuleType, offset, limit);
		if (newsInfoList == null)
		{
			queryDataFromNetwork(fromTimestamp, limit);
		} else
		{
			// hasMore is guessed from a full page: with a limit of 20, 20 rows give true and 12
			// rows give false.
			setRequestResult(newsInfoList, newsInfoList.size() >= limit);

			ApiHttpEvent.GetNews e = new ApiHttpEvent.GetNews();
			e.isSuccess = true;
			e.data = new ApiData.GetNews();
			EventBus.getDefault().post(e);
		}
	}

	protected abstract void queryDataFromNetwork(long created, int limit);
}
