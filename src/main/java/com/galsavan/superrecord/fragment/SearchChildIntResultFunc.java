package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to SearchChinldListFragment.handleFollowResult with the page fixed at
 * construction, and returns the same Result unchanged.
 */
public final class SearchChildIntResultFunc implements Func1 {
  public final SearchChinldListFragment fragment;
  
  public final int pageNum;
  
  public SearchChildIntResultFunc(SearchChinldListFragment paramSearchChinldListFragment, int paramInt) {
    this.fragment = paramSearchChinldListFragment;
    this.pageNum = paramInt;
  }
  
  @Override
  public final Object call(Object paramObject) {
    SearchChinldListFragment searchChinldListFragment = this.fragment;
    int i = this.pageNum;
    Result result = (Result)paramObject;
    searchChinldListFragment.handleFollowResult(i, result);
    return result;
  }
}
