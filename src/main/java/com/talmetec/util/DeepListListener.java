/*
 * Applies the result of a deep-task list request to the deep tab: gALF handles a failed load and
 * gALS a successful one. Both hide the loading view, switch the activity to tab mode 1 and keep
 * deepHasItems in step with whether deepItems holds rows. Rows are copied into the activity's
 * deepItems list, and the adapter is notified after each change so the list view redraws.
 */
package com.talmetec.util;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.List;

class DeepListListener implements GATLListener
{
    final BctqwvNativeActivity activity;

    DeepListListener(BctqwvNativeActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void gALF(String errCode)
    {
        this.activity.deepLoadingView.setVisibility(View.GONE);
        this.activity.setTabMode(1);
        // Clearing the list before notifyDataSetChanged empties the visible rows, so old rows
        // never sit under the retry panel.
        this.activity.deepItems.clear();
        this.activity.deepAdapter.notifyDataSetChanged();
        this.activity.deepEmptyPanel.setVisibility(View.VISIBLE);
        this.activity.deepEmptyTitle.setVisibility(View.GONE);
        this.activity.deepEmptyMessage.setText("网络不给力,请重试");
        this.activity.deepEmptyHint.setVisibility(View.GONE);
        // The failure case offers the refresh button; the empty-list case below hides it.
        this.activity.deepRefreshButton.setVisibility(View.VISIBLE);
        this.activity.deepHasItems = false;
    }

    public void gALS(final List items)
    {
        this.activity.deepLoadingView.setVisibility(View.GONE);
        this.activity.deepEmptyPanel.setVisibility(View.GONE);
        this.activity.setTabMode(1);
        this.activity.deepEmptyPanel.setVisibility(View.GONE);
        if (items.size() != 0)
        {
        	if (this.activity.deepItems.size() > 0){
        		this.activity.deepItems.clear();
        	}
            this.activity.deepHasItems = true;
            this.activity.deepItems.addAll(items);
            this.activity.deepAdapter.notifyDataSetChanged();
            // The click listener indexes the callback's own items list, not deepItems; positions
            // still line up because deepItems was just filled with exactly those rows in the same
            // order. The listener is set again on every non-empty result.
            this.activity.deepListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    ClickRouter.getInstance(activity).handleClick(activity, (HashMap<String,String>)items.get(position));
                }
            });
        }
        else
        {
            this.activity.deepEmptyPanel.setVisibility(View.VISIBLE);
            this.activity.deepEmptyTitle.setVisibility(View.VISIBLE);
            this.activity.deepEmptyTitle.setText("深度任务列表为空");
            this.activity.deepEmptyMessage.setText("请先去任务汇总下载应用");
            this.activity.deepEmptyHint.setVisibility(View.VISIBLE);
            this.activity.deepRefreshButton.setVisibility(View.GONE);
            this.activity.deepItems.clear();
            this.activity.deepAdapter.notifyDataSetChanged();
            this.activity.deepHasItems = false;
        }
    }
}
