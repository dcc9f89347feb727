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

  /**
   * 下拉刷新：从服务器重新获取第一页
   */
  public void refresh()
  {
    queryFirstPageByNet();
  }

  /**
   * 使缓存过期: called once the refresh request is sent; its reply replaces the loaded rows, so
   * the flag is cleared and later pages page on from them.
   */
  protected void invalidateCache()
  {
    resetQueryNew();
  }

  /**
   * Declared here so the models' listener classes in this package can report a failed request.
   */
  @Override
  protected void setRequestFail()
  {
    super.setRequestFail();
  }
}
