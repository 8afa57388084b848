/*
 * Handler for the detail activity that acts on the outcome of a detail load. Message 0 builds a
 * DetailView from the fetched detail and puts it on screen, while message 1 shows a load-failed
 * toast and closes the activity. Other codes are ignored, and any exception is logged rather than
 * thrown.
 */
package com.calnovia.wall.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calnovia.wall.sdk.util.LogUtil;
import com.calnovia.wall.sdk.widget.WallMessages;

class DetailHandler extends Handler
{
    final DetailActivity	activity;

    DetailHandler( final DetailActivity activity )
    {
        super();
        this.activity = activity;
    }


    @Override
    public void handleMessage( final Message msg )
    {
        try
        {
            switch ( msg.what )
            {
            case 0:
                // activity.detail must be set before message 0 arrives, as DetailLoader does
                // before it sends 0; a null detail throws here and is only logged.
                activity.detailView = new DetailView( activity, activity.wallInfos, activity.wallInfo, activity.detail,
                    activity.detail.detail_picturesUrl, DetailActivity.adType );
                activity.detailView.setVerticalScrollBarEnabled( false );
                activity.detailView.setHorizontalScrollBarEnabled( false );
                activity.contentLayout.removeAllViews();
                // The scroll view replaces whatever contentLayout held, while its separate content
                // view goes into detailContainer.
                activity.contentLayout.addView( activity.detailView );
                activity.detailContainer.addView( activity.detailView.getContentView() );
                // loaded turns true only once the detail view is in place.
                activity.loaded = true;
                break;
            case 1:
                Toast.makeText( activity, WallMessages.DETAIL_LOAD_FAILED, Toast.LENGTH_SHORT ).show();
                activity.finish();
                break;
            default:
                break;
            }
        } catch ( final Exception e )
        {
            LogUtil.error( "[ERR]", e.getLocalizedMessage(), e );
        }
        super.handleMessage( msg );
    }
}
