/*
 * Background task that fetches the detail for one wall entry through DetailSDK, stores it on that
 * DetailSDK and signals its handler. When a detail came back it sends message 0 and starts a
 * DetailReporter thread; otherwise it sends message 1.
 */
package com.calnovia.wall.sdk.view;

import android.content.Context;

import com.calnovia.wall.sdk.widget.WallInfo;

class DetailFetcher implements Runnable
{
    private final Context	context;
    private final WallInfo	info;
    final DetailSDK	parent;


    DetailFetcher( final DetailSDK detailsdk, final Context context, final WallInfo wallinfo )
    {
        super();
        parent = detailsdk;
        this.context = context;
        info = wallinfo;
    }


    @Override
    public void run()
    {
        parent.info = parent.detailFromServer( context, info.id );
        if ( parent.info != null && parent.mHandler != null)
        {
            parent.mHandler.sendEmptyMessage( 0 );
            ( new Thread( new DetailReporter( this, context, info ) ) ).start();
        } else
        {
            parent.mHandler.sendEmptyMessage( 1 );
        }
    }
}
