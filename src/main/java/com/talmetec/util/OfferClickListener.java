/*
 * Handles a tap on a summary-list row. The chosen position, row view and row map are stored on the
 * activity, where SelectionResetTask later reads selectedPosition and selectedView. If the row's
 * package is installed and launchable, that app is started; otherwise the detail activity opens
 * with the row's fields copied into intent extras.
 */
package com.talmetec.util;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class OfferClickListener implements AdapterView.OnItemClickListener
{
    final BctqwvNativeActivity activity;

    OfferClickListener(BctqwvNativeActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
    {
        // The last adapter position is skipped; when a footer view is attached, the list's adapter
        // counts it as that final row. For example, 10 offers plus a footer give a count of 11, so
        // a tap on position 10 does nothing.
        if (position != this.activity.listView.getAdapter().getCount() - 1)
        {
            this.activity.selectedPosition = position;
            this.activity.selectedView = view;
            this.activity.selectedItem = (HashMap)this.activity.items.get(position);
            String appPkg = this.activity.selectedItem.get("pack_name");
            if (appPkg != null)
            {
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher entry, so either case falls through to the detail screen.
                Intent launch = this.activity.getPackageManager().getLaunchIntentForPackage(appPkg);
                if (launch != null)
                {
                    this.activity.startActivity(launch);
                    return ;
                }
            }
            Intent detailIntent = new Intent(this.activity, BctqwvNativeDetailActivity.class);
            detailIntent.putExtra("name", this.activity.selectedItem.get("name"));
            detailIntent.putExtra("size", this.activity.selectedItem.get("size"));
            detailIntent.putExtra("ver", this.activity.selectedItem.get("ver"));
            detailIntent.putExtra("icon", this.activity.selectedItem.get("icon"));
            detailIntent.putExtra("description", this.activity.selectedItem.get("description"));
            detailIntent.putExtra("tasks", this.activity.selectedItem.get("tasks"));
            detailIntent.putExtra("money", this.activity.selectedItem.get("money"));
            detailIntent.putExtra("status_height", this.activity.getStatusHeight());
            detailIntent.putExtra("number", this.activity.selectedItem.get("number"));
            detailIntent.putExtra("cate", this.activity.selectedItem.get("cate"));
            detailIntent.putExtra("tips", this.activity.selectedItem.get("setup_tips"));
            detailIntent.putExtra("thumbnail", this.activity.selectedItem.get("thumbnail"));
            detailIntent.putExtra("ad_video", this.activity.selectedItem.get("ad_video"));
            detailIntent.putExtra("app_id", this.activity.selectedItem.get("app_id"));
            // The download count is formatted before it is sent. ad_map carries the whole row
            // serialized as JSON, including keys not copied as separate extras.
            detailIntent.putExtra("all_down_count", AppUtils.formatPeopleCount(this.activity.selectedItem.get("all_down_count")));
            detailIntent.putExtra("ad_map", AppUtils.mapToJson(this.activity.selectedItem));
            this.activity.startActivity(detailIntent);
        }
    }
}
