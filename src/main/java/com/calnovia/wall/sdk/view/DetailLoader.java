/*
 * Loads the activity's ad detail through the DetailSDK singleton on a background thread, stores it
 * on the activity, then sends the handler 0 if a detail came back or 1 if it is null.
 */
package com.calnovia.wall.sdk.view;

class DetailLoader implements Runnable
{
    final DetailActivity	activity;

    DetailLoader( final DetailActivity activity )
    {
        this.activity = activity;
    }


    @Override
    public void run()
    {
        activity.detail = DetailSDK.getInstance( activity ).detailFromServer( activity , activity.wallInfo.id.intValue() );
        if ( activity.detail != null )
        {
            activity.mHandler.sendEmptyMessage( 0 );
        } else
        {
            activity.mHandler.sendEmptyMessage( 1 );
        }

    }

}
