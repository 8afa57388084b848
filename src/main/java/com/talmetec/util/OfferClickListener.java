package com.talmetec.util;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * Handles taps on the main list. It opens the tapped app directly if it is installed, and
 * otherwise opens the detail screen.
 */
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
        // The last adapter position is skipped. Taps on it are ignored.
        if (position != this.activity.listView.getAdapter().getCount() - 1)
        {
            // The selection is kept on the activity so a timer task can reset the row background
            // later.
            this.activity.selectedPosition = position;
            this.activity.selectedView = view;
            this.activity.map = (HashMap)this.activity.items.get(position);
            String appPkg = (String) this.activity.map.get("pack_name");
            // If "pack_name" is missing or the package has no launch intent, the code falls
            // through to the detail screen.
            if (appPkg != null)
            {
                Intent launch = this.activity.getPackageManager().getLaunchIntentForPackage(appPkg);
                if (launch != null)
                {
                    this.activity.startActivity(launch);
                    // Returning here skips building the detail intent once the installed app is
                    // launched.
                    return ;
                }
            }
            Intent detailIntent = new Intent(this.activity, BctqwvNativeDetailActivity.class);
            detailIntent.putExtra("name", (String) this.activity.map.get("name"));
            detailIntent.putExtra("size", (String) this.activity.map.get("size"));
            detailIntent.putExtra("ver", (String) this.activity.map.get("ver"));
            detailIntent.putExtra("icon", (String) this.activity.map.get("icon"));
            detailIntent.putExtra("description", (String) this.activity.map.get("description"));
            detailIntent.putExtra("tasks", (String) this.activity.map.get("tasks"));
            detailIntent.putExtra("money", (String) this.activity.map.get("money"));
            detailIntent.putExtra("status_height", this.activity.getStatusHeight());
            detailIntent.putExtra("number", (String) this.activity.map.get("number"));
            detailIntent.putExtra("cate", (String) this.activity.map.get("cate"));
            detailIntent.putExtra("tips", (String) this.activity.map.get("setup_tips"));
            detailIntent.putExtra("thumbnail", (String) this.activity.map.get("thumbnail"));
            detailIntent.putExtra("ad_video", (String) this.activity.map.get("ad_video"));
            detailIntent.putExtra("app_id", (String) this.activity.map.get("app_id"));
            // The download count is formatted here, so the detail screen receives display text
            // rather than the raw value.
            detailIntent.putExtra("all_down_count", AppUtils.formatPeopleCount((String) this.activity.map.get("all_down_count")));
            // The whole row map is also passed as JSON, so the detail screen has fields that are
            // not copied out one by one.
            detailIntent.putExtra("ad_map", AppUtils.mapToJson(this.activity.map));
            this.activity.startActivity(detailIntent);
        }
    }
}
