package com.nb.model;

import in.srain.cube.views.list.ListPageInfo;
import in.srain.cube.views.list.PagedListDataModel;

/**
 * Paged model that can force the next first-page load to skip the local cache. Subclasses read
 * isQueryNew in doQueryData and must reset it afterwards.
 */
public abstract class CacheablePagedListDataModel<T> extends PagedListDataModel<T>
{
  /**
   * 标记是否需要从服务器获取最新数据
   */
  private boolean mIsQueryNew = false;

  protected CacheablePagedListDataModel()
  {
    super();
    mIsQueryNew = false;
  }

  public CacheablePagedListDataModel(int numPerPage)
  {
    super();
    mIsQueryNew = false;
    mListPageInfo = new ListPageInfo<T>(numPerPage);
  }

  protected boolean isQueryNew()
  {
    return mIsQueryNew;
  }

  /**
   * 从服务器获取最新数据第一页，跟本地缓存无关
   */
  public void queryFirstPageByNet()
  {
    // Set before queryFirstPage so that doQueryData sees the flag.
    mIsQueryNew = true;
    queryFirstPage();
  }

  protected void resetQueryNew()
  {
    mIsQueryNew = false;
  }
}
