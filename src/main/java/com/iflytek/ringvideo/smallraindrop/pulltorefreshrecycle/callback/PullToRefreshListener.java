/*
 * Callbacks from PullToRefreshRecyclerView for a released pull and for reaching the last content
 * row.
 */
package com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle.callback;

/**
 * 下拉刷新与上拉加载回调
 * onRefresh comes once per pull-down release past the limit, onLoadMore once per arrival at the
 * end of the list; each stays blocked until the matching complete call on the list.
 */
public interface PullToRefreshListener {
    void onRefresh();

    void onLoadMore();
}
