/*
 * Handles the outcome of an offer check-in, posted as a Message whose obj is the OfferItem and
 * whose what selects the case. Each case shows a toast, updates the stored sign-in data through
 * OfferDao and refreshes the score via OffersActivity. Cases 2 and 3 may also remove the offer
 * from the adapter's list. After any message, the stored sign-in list is scanned, and if every
 * entry was stamped today, a final toast is shown and the download button is clicked.
 */
package com.solretix.android.offers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

class CheckInHandler extends Handler
{
	final OfferListAdapter host;

	CheckInHandler(OfferListAdapter host)
	{
		this.host = host;
	}

	@Override
	public void handleMessage(Message msg)
	{
		OfferItem item = (OfferItem)msg.obj;
		Bundle bundle;
		String errorCode;
		String toast;
		switch(msg.what)
		{
			/*
			 * sign in success, the offer stays in the list
			 */
			case 1:
				Toast.makeText(host.context, "\u7b7e\u5230\u6210\u529f\u83b7\u5f97"+item.getTipText()+"\u79ef\u5206\uff0c\u60a8\u8fd8\u53ef\u4ee5\u5728\u660e\u5929\u518d\u6b21\u7b7e\u5230\u83b7\u5f97\u79ef\u5206\uff01", Toast.LENGTH_LONG).show();
				/*
				 * add max points
				 */
				item.setMaxPoints(item.getMaxPoints()+1);
				// The max points are raised before this call, so the stored record gets the new
				// value.
				OfferDao.updateSignIn(host.context, item);
				/*
				 * set timestamp
				 */
				int index = host.offers.indexOf(item);
				// indexOf matches by equals, so the timestamp is set only when an equal item is in
				// the adapter's list.
				if(index!=-1) ((OfferItem) host.offers.get(index)).setTimestamp(System.currentTimeMillis());
				OffersActivity.refreshScore(host.context);
				break;
			/*
			 * sign in success, the offer is removed
			 */
			case 2:
				host.offers.remove(item);
				Toast.makeText(host.context, "\u7b7e\u5230\u6210\u529f\u83b7\u5f97"+item.getTipText()+"\u79ef\u5206\uff01", Toast.LENGTH_LONG).show();
				OfferDao.deleteSignIn(host.context, item.getUniqueKey());
				OffersActivity.refreshScore(host.context);
				break;
			/*
			 * sign error
			 */
			case 3:
				bundle = msg.getData();
				errorCode = bundle.getString("errorCode");
				toast = bundle.getString("toast");
				Toast.makeText(host.context, toast, Toast.LENGTH_LONG).show();
				// The bundle must carry "errorCode", since equals is called on it directly.
				if(errorCode.equals("500006"))
				{
					OfferDao.deleteSignIn(host.context, item.getUniqueKey());
					host.offers.remove(item);
				}
				OffersActivity.refreshScore(host.context);
				break;
		}
		/*
		 * check whether all offers have been signed in today
		 */
		boolean all = true;
		// With an empty list, all stays true, so the completion toast and click still happen.
		ArrayList<OfferItem> list = OfferDao.getSignInList(host.context);
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(System.currentTimeMillis());
		int day = today.get(Calendar.DAY_OF_YEAR);
		Calendar calendar = Calendar.getInstance();
		for(int i=0;i<list.size();i++)
		{
			calendar.setTimeInMillis(list.get(i).getTimestamp());
			int tmp = calendar.get(Calendar.DAY_OF_YEAR);
			// the day of the year and the year: the same calendar day of an earlier year is not today
			if(tmp!=day || calendar.get(Calendar.YEAR)!=today.get(Calendar.YEAR))
			{
				all = false;
				break;
			}
		}
		if(all)
		{
			Toast.makeText(host.context, "\u7b7e\u5230\u5b8c\u6210\uff0c\u53ef\u4ee5\u4e0b\u8f7d\u65b0\u7684\u5e94\u7528", Toast.LENGTH_LONG).show();
			// This runs the static button's click listener, so downloadButton must already be set.
			OffersActivity.downloadButton.performClick();
		}
	}
}
