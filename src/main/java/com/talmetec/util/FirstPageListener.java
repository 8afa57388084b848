/*
 * Applies the result of the first-page offer request to the summary tab (tab mode 0). Both
 * callbacks hide the loading view and clear requesting and atListEnd, the paging flags that
 * PagingScrollListener reads to decide whether to fetch the next page. A success clears the
 * activity's items list before adding the new rows, so this listener resets the list to page one
 * instead of appending.
 */
package com.talmetec.util;

import android.view.View;
import android.widget.Toast;

import java.util.List;

class FirstPageListener implements GALListener
{
    final BctqwvNativeActivity activity;

    FirstPageListener(BctqwvNativeActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void gALF(String errCode)
    {
        this.activity.emptyView.setVisibility(View.VISIBLE);
        this.activity.loadingView.setVisibility(View.GONE);
        this.activity.setTabMode(0);
        this.activity.items.clear();
        this.activity.adapter.notifyDataSetChanged();
        this.activity.listView.removeFooterView(this.activity.footerView);
        this.activity.footerView.setVisibility(View.GONE);
        this.activity.footerProgress.setVisibility(View.GONE);
        this.activity.atListEnd = false;
        this.activity.requesting = false;
        // An errCode of "1", after trimming, is treated as an empty task list for the day: the
        // list is hidden and a fixed message is shown without a refresh button. Any other code,
        // including null, only shows a short toast.
        if (errCode != null && errCode.trim().equals("1"))
        {
            this.activity.listView.setVisibility(View.GONE);
            this.activity.emptyPanel.setVisibility(View.VISIBLE);
            this.activity.refreshButton.setVisibility(View.GONE);
            this.activity.emptyTitle.setVisibility(View.VISIBLE);
            this.activity.emptyTitle.setText("任务汇总列表为空");
            this.activity.emptyMessage.setText("当日任务已全部完成,请第二天再来吧");
        }
        else
        {
            Toast.makeText(this.activity, "暂时无数据，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    public void gALS(List items)
    {
        this.activity.emptyView.setVisibility(View.GONE);
        this.activity.loadingView.setVisibility(View.GONE);
        this.activity.setTabMode(0);
        if (items.size() != 0)
        {
            this.activity.items.clear();
            this.activity.items.addAll(items);
            this.activity.adapter.notifyDataSetChanged();
            // Jumps back to the first row, since the rows shown before were replaced.
            this.activity.listView.setSelection(0);
        }
        else
        {
            this.activity.items.clear();
            this.activity.items.addAll(items);
            this.activity.adapter.notifyDataSetChanged();
            this.activity.footerView.setVisibility(View.GONE);
            this.activity.footerProgress.setVisibility(View.GONE);
            this.activity.emptyView.setVisibility(View.VISIBLE);
            this.activity.emptyPanel.setVisibility(View.GONE);
            this.activity.refreshButton.setVisibility(View.VISIBLE);
            this.activity.emptyTitle.setVisibility(View.GONE);
            this.activity.emptyMessage.setText("暂时无数据,请重试");
            // Setting noMoreData makes PagingScrollListener show the end footer instead of
            // requesting another page.
            this.activity.noMoreData = true;
        }
        this.activity.atListEnd = false;
        this.activity.requesting = false;
        this.activity.footerView.setVisibility(View.GONE);
        this.activity.footerProgress.setVisibility(View.GONE);
    }
}
