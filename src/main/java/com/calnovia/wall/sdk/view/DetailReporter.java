/*
 * Background task that sends a single stats report with code 7 for one wall entry, passing its id,
 * page type and banner tag, plus the id again as a string.
 */
package com.calnovia.wall.sdk.view;

import android.content.Context;

import com.calnovia.wall.sdk.download.StatsReporter;
import com.calnovia.wall.sdk.widget.WallInfo;

class DetailReporter implements Runnable
{
    private final Context	context;
    private final WallInfo	info;
    final DetailFetcher	parent;


    DetailReporter( final DetailFetcher detailfetcher, final Context context, final WallInfo wallinfo )
    {
        super();
        parent = detailfetcher;
        this.context = context;
        info = wallinfo;
    }


    @Override
    public void run()
    {
        StatsReporter.report( context, 7, info.id.intValue(), info.page_type, info.bannerTag, info.id + "" );
    }
}
