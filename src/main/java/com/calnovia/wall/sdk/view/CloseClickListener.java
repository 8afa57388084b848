package com.calnovia.wall.sdk.view;

import android.view.View;

class CloseClickListener implements android.view.View.OnClickListener
{
    final DetailActivity	activity;

    CloseClickListener( final DetailActivity activity1 )
    {
        activity = activity1;
    }


    @Override
    public void onClick( final View v )
    {
        activity.finish();
    }
}
