/*
 * Entry point for score queries, score consumption and opening the score wall. A single lazily
 * created instance keeps the latest context and a SharedPreferences handle; getInstance refreshes
 * both on every call, so it must run before showScoreWall. Each operation first checks
 * DeviceUtil.getUuid. When that is null or empty, YjfSDK initialization runs with a notifier that
 * resumes the operation on success. Otherwise the operation runs at once, and score calls run on a
 * new thread.
 */
package com.calnovia.wall.scorewall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.calnovia.wall.sdk.YjfSDK;
import com.calnovia.wall.sdk.util.DeviceUtil;
import com.calnovia.wall.sdk.view.WallActivity;
import com.calnovia.wall.sdk.widget.UpdateScordNotifier;

public class ScoreWallSDK {
	
	
	private SharedPreferences sp;
	
	UpdateScordNotifier updateScordNotifier = null;
	Context context;
	
	public static ScoreWallSDK instance = null;
	
	private ScoreWallSDK() {
	}
	
	public static ScoreWallSDK getInstance(Context context)
	{
		if ( null == instance)
		{
			instance = new ScoreWallSDK();
		}
		
		instance.context = context;
		
		
		// Re-read on every call so sp follows the newest context; showScoreWall reads scoreShow
		// and scoreUrl from it.
		instance.sp = context.getSharedPreferences(
				"com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
		
		return instance;
	}
	
	

	/**
	 * 
	 * 消耗积分
	 * 
	 * @param context
	 *            Activity
	 * @param _updateNotifier
	 *            更新积分监听对象
	 * @param _scoreCost
	 *            消耗金额
	 */
	public void consumeScore(Context context,
			UpdateScordNotifier _updateNotifier, int _scoreCost) {
		
		String uid = DeviceUtil.getUuid(context);
		
		// With no uuid the consume is deferred: ConsumeScoreNotifier runs it with the same cost
		// once initialization succeeds. An exception while starting initialization is reported as
		// a consume failure.
		if(( uid == null) || (uid.equals("")) ) {
			try {
				YjfSDK
				.getInstance(
						context,
						new ConsumeScoreNotifier(
								ScoreWallSDK.this,
								_updateNotifier, context, _scoreCost)).initInstance(
						"",
						"",
						"",
						"");
			} catch (Exception e) {
				if (_updateNotifier != null) {
					_updateNotifier.updateScoreFailed(
							2, 400, "消耗失败!");
				}
			}
			
			return;
		}
		
		new Thread(new ScoreRequestRunnable(ScoreWallSDK.this,
				_updateNotifier, context, false, _scoreCost)).start();
	}

	/**
	 * 查询积分
	 * 
	 * @param context
	 *            Activity
	 * @param _updateNotifier
	 *            更新积分监听对象
	 */
	public void getScore(Context context, UpdateScordNotifier _updateNotifier) {
		
		
		String uid = DeviceUtil.getUuid(context);
		
		// The same deferral as consumeScore, through QueryScoreNotifier, with a type-1
		// query-failure message.
		if(( uid == null) || (uid.equals("")) ) {
			try {
				YjfSDK
				.getInstance(
						context,
						new QueryScoreNotifier(
								ScoreWallSDK.this,
								_updateNotifier, context)).initInstance(
						"",
						"",
						"",
						"");
			} catch (Exception e) {
				if (_updateNotifier != null) {
					_updateNotifier.updateScoreFailed(
							1, 400, "查询失败!");
				}
			}
			return;
		}	
		
		new Thread(new ScoreRequestRunnable(ScoreWallSDK.this,
				_updateNotifier, context, true, 0)).start();

	}

	/**
	 * 显示积分墙
	 */
	public void showScoreWall() {
				
		if (DeviceUtil.isNetworkAvailable(context)) {
			String showState = sp.getString("scoreShow", "0");

			// The wall opens only when scoreShow is stored with a value other than "0"; a missing
			// key defaults to "0", so nothing opens until it is written.
			if (showState == null) {
				return;
			}

			if (showState.equals("0")) {

				return;
			}

			String vmUrl = sp.getString("scoreUrl", "vm1/scorewall.html");
			// The stored relative path, by default vm1/scorewall.html, is appended to the service
			// base URL.
			vmUrl = "http://sdk.scorewall.example/EScore_Service/" + vmUrl;

			String uid = DeviceUtil.getUuid(context);
			
			if(( uid == null) || (uid.equals("")) ) {
				try {
					YjfSDK.getInstance(context, new OpenWallNotifier(
							ScoreWallSDK.this, vmUrl)).initInstance(
							"",
							"",
							"",
							"");
				} catch (Exception e) {
					if (updateScordNotifier != null) {
						updateScordNotifier.updateScoreFailed(
								1, 400, "打开积分墙失败!");
					}
				}
				return;
			} 		
			
			Intent intent = new Intent(context, WallActivity.class);
			intent.putExtra("url", vmUrl);
			intent.putExtra("pageType", 0);
			context.startActivity(intent);
		} else {
			Toast.makeText(context, "请检查您的网络！", Toast.LENGTH_SHORT).show();
		}

		
	}
}
