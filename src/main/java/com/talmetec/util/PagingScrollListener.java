/*
 * Loads further pages of the summary list as the user scrolls to its end. onScroll only raises the
 * activity's atListEnd flag. The request happens in onScrollStateChanged once scrolling goes idle,
 * guarded by requesting so that only one page is fetched at a time. New rows are appended to the
 * activity's items, and either noMoreData or the last row's totalPage stops further requests.
 */
package com.talmetec.util;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

class PagingScrollListener implements AbsListView.OnScrollListener
{
    final BctqwvNativeActivity activity;

    PagingScrollListener(BctqwvNativeActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // The last row is visible when the first visible index plus the visible count reaches the
        // total, e.g. first 5 plus 10 visible equals a total of 15. An empty list never counts as
        // the end.
        if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount > 0))
        {
            this.activity.atListEnd = true;
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (!this.activity.requesting && this.activity.atListEnd)
        {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            {
                this.activity.footerView.setVisibility(View.VISIBLE);
                this.activity.footerProgress.setVisibility(View.VISIBLE);
                int currentPage = 0;
                if (this.activity.items.size() != 0)
                {
                    HashMap<String,String> item = (HashMap<String,String>)this.activity.items.get(this.activity.items.size() - 1);
                    // Each row carries its page number and the page total as strings, and a
                    // non-numeric value makes parseInt throw. The last row's page decides what to
                    // request next. With no rows, currentPage stays 0 and page 1 is requested.
                    currentPage = Integer.parseInt(item.get("currentPage"));
                    // Paging stops once the last page, totalPage, is loaded. For example,
                    // currentPage 5 with totalPage 5 shows the end footer.
                    if ((currentPage == Integer.parseInt(item.get("totalPage"))) || this.activity.noMoreData)
                    {
                        Toast.makeText(this.activity, "已经加载全部数据..", Toast.LENGTH_SHORT).show();
                        this.activity.atListEnd = false;
                        this.activity.footerView.setVisibility(View.VISIBLE);
                        this.activity.footerProgress.setVisibility(View.GONE);
                        this.activity.footerEndText.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                if (this.activity.requesting)
                {
                    this.activity.atListEnd = false;
                }
                else
                {
                    // requesting is set before the call, so further idle events do nothing until a
                    // callback clears it.
                    this.activity.requesting = true;
                    Bctqwv.getList(this.activity, String.valueOf(currentPage + 1), new GALListener()
					{
						public void gALF(String errCode)
						{
							activity.loadingView.setVisibility(View.GONE);
							activity.atListEnd = false;
							activity.requesting = false;
							activity.footerView.setVisibility(View.GONE);
							activity.footerProgress.setVisibility(View.GONE);
						}

						// Successful rows are appended, not replaced; an empty page is treated as
						// the end of data.
						public void gALS(List items)
						{
							activity.emptyView.setVisibility(View.GONE);
							activity.loadingView.setVisibility(View.GONE);
							if (items.size() != 0)
							{
								activity.items.addAll(items);
								activity.adapter.notifyDataSetChanged();
							}
							else
							{
								activity.footerView.setVisibility(View.VISIBLE);
								activity.footerProgress.setVisibility(View.GONE);
								activity.footerEndText.setVisibility(View.VISIBLE);
								Toast.makeText(activity, "已经加载全部数据..", Toast.LENGTH_SHORT).show();
								activity.noMoreData = true;
							}
							activity.atListEnd = false;
							activity.requesting = false;
						}
					});
                }
            }
        }
    }
}
