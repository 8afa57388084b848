/*
 * Full-screen white placeholder holding a vertical, centered column of a progress bar, a
 * single-line gray caption and a small logo image. All layout and sizing is set in the
 * constructor, so the view needs no layout attributes from outside.
 */
package com.calnovia.wall.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnovia.wall.sdk.util.DeviceUtil;
import com.calnovia.wall.sdk.util.ResourceUtil;

public class LoadingView extends LinearLayout {
	
	private TextView textView;
	private ProgressBar progressBar;
	private ImageView logoView;


	@SuppressWarnings("deprecation")
	public LoadingView(Context context) {
		super(context);
		LayoutParams linearlayout_params = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		setLayoutParams(linearlayout_params);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		
		progressBar = new ProgressBar(context);	
		// DeviceUtil converts dp to pixels, so the 60 dp square bar keeps its physical size across
		// screen densities.
		progressBar.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtil.dpToPx(context, 60.0F), DeviceUtil.dpToPx(context, 60.0F)));
		
		textView = new TextView(context);
		LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// This margin and the logo's 120 margin are raw pixels, not dp, so the gaps look smaller
		// on denser screens.
		textParams.topMargin = 10;
		textView.setLayoutParams(textParams);
		textView.setText("精彩内容   即将呈现...");
		textView.setSingleLine();
		textView.setTextColor(Color.GRAY);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		
		
		logoView = new ImageView(context);
		// The logo box is 66 by 18 dp, also converted to pixels.
		LayoutParams logoViewParams = new LinearLayout.LayoutParams(DeviceUtil.dpToPx(context, 66.0F), DeviceUtil.dpToPx(context, 18.0F));
		logoViewParams.topMargin = 120;
		logoView.setLayoutParams(logoViewParams);
		// The logo is read by file name through ResourceUtil rather than from an Android resource
		// id.
		logoView.setImageDrawable(ResourceUtil.getDrawable("loading_logo.png", context));
		
		
		addView(progressBar);
		addView(textView);
		addView(logoView);
	}
	

}
