/*
 * Click listener that finishes the detail activity it was built with, whichever view was clicked.
 */
package com.calnovia.wall.sdk.view;

import android.view.View;

class CloseClickListener implements android.view.View.OnClickListener
{
    final DetailActivity	activity;

    CloseClickListener( final DetailActivity activity )
    {
        this.activity = activity;
    }


    @Override
    public void onClick( final View v )
    {
        activity.finish();
    }
}
