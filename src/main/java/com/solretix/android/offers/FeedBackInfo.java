/*
 * Shows the score help screen. It inflates a layout from a bundled XML resource, sets the title to
 * the score unit plus a fixed suffix, hides the logo view and sets the header and back-button
 * backgrounds. It then opens a progress dialog and starts a FeedBackTask, passing this activity as
 * both arguments. The back button gets a CloseListener.
 */
package com.solretix.android.offers;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import com.solretix.android.offers.util.BackgroundFactory;
import com.solretix.android.offers.util.ResourceLoader;

public class FeedBackInfo extends Activity {

	View contentLogo;
	String text = "";
	TextView contentList = null;
	Handler handler = new FeedBackHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		String scoreUnit=	AdManager.getScoreUnit(FeedBackInfo.this);
		
		XmlResourceParser parser = ResourceLoader.openXmlParser(this, "solretix_offers_help.xml");
		final View view = LayoutInflater.from(this).inflate(parser, null);
		setContentView(view);
		// Views are found by tag, so each tag in the XML must match these strings, or
		// findViewWithTag returns null.
		contentList = (TextView) view.findViewWithTag("content_list");
		View headLayout = view.findViewWithTag("headlayout");
		headLayout.setBackgroundDrawable(ResourceLoader.loadDrawable(this, "solretix_offer_head_bg.png"));

		Button backButton = (Button) view.findViewWithTag("eraser_help_back");
		backButton.setBackgroundDrawable(BackgroundFactory.createBorderDrawable());
		
		TextView titleText=(TextView)view.findViewWithTag("solretix_feedback_TextView");
		titleText.setText(scoreUnit+"赠送说明");
		
		contentLogo = (TextView) view.findViewWithTag("content_logo");
		contentLogo.setVisibility(View.GONE);
		
		// Opens the loading dialog through onCreateDialog before the task starts.
		showDialog(1);
		
		FeedBackTask feedbackTask = new FeedBackTask(this, this);
		feedbackTask.execute();

		backButton.setOnClickListener(new CloseListener(this));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id yields the same loading dialog, already shown by ProgressDialog.show.
		return ProgressDialog.show(this, "", "数据加载中...");
	}
}
