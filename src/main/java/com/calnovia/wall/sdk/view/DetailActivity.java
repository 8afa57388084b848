package com.calnovia.wall.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.LinearLayout;

import com.calnovia.wall.sdk.widget.DetailInfo;
import com.calnovia.wall.sdk.widget.WallInfo;

import java.util.List;

/**
 * 广告详情页面: 加载广告详情后由DetailView显示
 */
public class DetailActivity extends Activity {

	// 打开详情的页面类型: 0-2 列表, 4 banner, 5 插屏
	static int adType;
	int adIndex;
	WallInfo wallInfo;
	List wallInfos;
	DetailInfo detail;
	DetailView detailView;
	LinearLayout contentLayout;
	LinearLayout detailContainer;
	boolean loaded = false;
	Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			wallInfo = extras.getParcelable("wallInfo");
			wallInfos = extras.getParcelableArrayList("wallInfos");
			adType = extras.getInt("adType");
			adIndex = extras.getInt("adIndex");
		}
		if (wallInfo == null) {
			finish();
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.addView(new LoadingView(this));
		root.addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		detailContainer = new LinearLayout(this);
		root.addView(detailContainer);
		setContentView(root);

		mHandler = new DetailHandler(this);
		// DetailSDK报告的加载失败也发给本页面
		DetailSDK.getInstance(this).mHandler = mHandler;
		new Thread(new DetailLoader(this)).start();
	}
}
