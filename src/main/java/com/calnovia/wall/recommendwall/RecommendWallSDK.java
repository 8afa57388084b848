/*
 * Opens the recommend wall screen and keeps a daily count badge on a host view. Both open methods
 * check the network and the "recoShow" preference, build the URL from "recoUrl", and start
 * WallActivity either directly or, when there is no uuid, after YjfSDK initialization succeeds.
 * showYiJiHuaWall stores the date that showYiJiHuaNum computed, so showYiJiHuaNum should run
 * first.
 */
package com.calnovia.wall.recommendwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.calnovia.wall.sdk.YjfSDK;
import com.calnovia.wall.sdk.util.DeviceUtil;
import com.calnovia.wall.sdk.view.WallActivity;
import com.calnovia.wall.sdk.widget.UpdateScordNotifier;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecommendWallSDK {
	public static RecommendWallSDK instance = null;
	
	Context context;
	
	private BadgeView badge = null;// 幺机划消息标志
	
	private SharedPreferences sp;
	
	private String today;//时间
	
	UpdateScordNotifier updateScordNotifier = null;
	
	
	private RecommendWallSDK() {
	}

	public static RecommendWallSDK getInstance(Context Context) {
		if (instance == null) {
			instance = new RecommendWallSDK();
		}
		instance.context = Context;
		// The context and preferences are replaced on each call, so the wall opens from the
		// context passed most recently.
		instance.sp = Context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
		return instance;
	}
	
	/**
	 * 打开推荐墙
	 */
	 public void showRecommendWall() {
		 if (!DeviceUtil.isNetworkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络！", Toast.LENGTH_SHORT).show();
				return;
			}
		 String show = sp.getString("recoShow", "0");
		 // The wall opens only when "recoShow" is set to a value other than "0"; with the default,
		 // nothing happens after the network check.
		 if(show!=null&&!show.equals("0")){
		 String recommendwllUrl = "http://api.adwall.example/EScore_Service/"+ sp.getString("recoUrl","vm1/recommendwall.html");
		 // Without a uuid, WallOpenCallback starts the wall once initialization succeeds; an
		 // exception goes to updateScordNotifier if one is set.
		 if (DeviceUtil.getUuid(context) == null
		     	|| DeviceUtil.getUuid(context).equals("")) {
		     	try {
		     		YjfSDK.getInstance(context,new WallOpenCallback(this,recommendwllUrl)).initInstance("","","","");
		     	} catch (Exception e) {
		     		if (updateScordNotifier != null) {
		     			updateScordNotifier.updateScoreFailed(1, 400, "打开推荐墙墙失败!");
		     		}
		     	}
		 	}else{
		 		Intent i = new Intent(context, WallActivity.class);
				i.putExtra("url",recommendwllUrl);
				i.putExtra("pageType",1);
				context.startActivity(i);
		 		}
		 }
	 }
	 
	/**
	 * 显示幺机划消息数目
	 * @param context 当前页面的上下文
	 * @param GiftButton  在那个控件上显示消息
	 */
	 public void showYiJiHuaNum(Context context,View GiftButton){
			//存入时间
			today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
			SharedPreferences sp = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
			String lastOpenDate = sp.getString("YJF_DATA", "");
			// Adds a badge only while the stored date differs from today; each such call wraps
			// GiftButton in a new BadgeView.
			if(!lastOpenDate.equals(today)){
				badge = new BadgeView(context,GiftButton);
				// Math.random() lies in [0,1), so the badge shows 5 to 9; for example 0.73 gives 3
				// + 5 = 8.
				int randomNum = (int)(Math.random()*5)+5;
				badge.setText(String.valueOf(randomNum));
				badge.setTextSize(9);
				badge.setBadgeMargins(-1, -1);
				badge.show();
			}
	 }
	 
	/**
	 * 幺机划推荐墙的接口
	 * @param HuaEnterAnim 进入动画
	 * @param HuaExitAnim 退出动画
	 */
	 public void showYiJiHuaWall(int HuaEnterAnim,int EscoreExitAnim,int HuaExitAnim){
		//如果是加载过推荐墙就不显示消息数目
			sp.edit().putString("YJF_DATA", today).commit(); 
			if(badge != null){
				badge.hide();
			} 
			// The date is already saved here, so no new badge appears today even when the network
			// check fails.
			if (!DeviceUtil.isNetworkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络！", Toast.LENGTH_SHORT).show();
				return;
			}
			String show = sp.getString("recoShow", "0");
			 if(show!=null&&!show.equals("0")){
				 String recommendwllUrl = "http://api.adwall.example/EScore_Service/"+ sp.getString("recoUrl","vm1/recommendwall.html");
		     if (DeviceUtil.getUuid(context) == null
		    		|| DeviceUtil.getUuid(context).equals("")) {
		    	try {
		    		YjfSDK.getInstance(context,new WallOpenAnimCallback(this,recommendwllUrl,HuaEnterAnim,HuaExitAnim)).initInstance("","","","");
		    	} catch (Exception e) {
		    		if (updateScordNotifier != null) {
		    			updateScordNotifier.updateScoreFailed(1, 400, "打开推荐墙墙失败!");
		    		}
		    	}
		   }else{
		     Intent i = new Intent(context, WallActivity.class);
		 	i.putExtra("url",recommendwllUrl);
		 	i.putExtra("pageType",1);
			// The context must be an Activity, because the cast is needed to apply the enter and
			// exit transition.
			context.startActivity(i);
			((Activity) context).overridePendingTransition(HuaEnterAnim,HuaExitAnim);// 设置完成进入列表页面的时候的动画
			   }
			 }	
	 }
}
