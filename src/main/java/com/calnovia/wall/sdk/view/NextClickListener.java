/*
 * Click listener that moves the detail screen to the next ad in the activity's list. It starts a
 * new DetailActivity carrying that ad, the whole list, the ad type and the new index, or shows a
 * toast when the list is empty or already at its end.
 */
package com.calnovia.wall.sdk.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
class NextClickListener implements android.view.View.OnClickListener
{
    final DetailActivity	activity;

    NextClickListener( final DetailActivity activity )
    {
        this.activity = activity;
    }


    @Override
    public void onClick( final View v )
    {
       
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // adIndex is advanced before the bounds check and stays advanced on the end branch; with 3
        // ads at index 2 it becomes 3, which fails 3 <= 2 and shows the toast.
        activity.adIndex++;
        intent.setClass(activity, DetailActivity.class);
        if(activity.wallInfos != null && activity.wallInfos.size() > 0)
        {
        	if(activity.adIndex <= activity.wallInfos.size() - 1)
        	{
        		bundle.putParcelable("wallInfo", (Parcelable)activity.wallInfos.get(activity.adIndex));
        		// The whole list is passed along so the next screen can keep paging with the index
        		// given below.
        		bundle.putParcelableArrayList("wallInfos", (ArrayList)activity.wallInfos);
        		bundle.putInt("adType", DetailActivity.adType);
        		bundle.putInt("adIndex",activity.adIndex);
        		intent.putExtras(bundle);
        		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		activity.startActivity(intent);
        	}else{
        		Toast.makeText(activity, "到底了!", Toast.LENGTH_SHORT).show();
        	}
        	
        }else{
        	Toast.makeText(activity, "到底了!", Toast.LENGTH_SHORT).show();
        }
        
    }
}
