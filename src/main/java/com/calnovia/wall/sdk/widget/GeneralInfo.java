/*
 * Carries the display strings for one promoted app in a list row, plus a reward score that
 * getScore turns into display text.
 */
package com.calnovia.wall.sdk.widget;

import java.io.Serializable;

/**
 * 此类描述的是：封装应用的一些基本信息
 */
public class GeneralInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String wall_icon_Url;//推广应用图标Url
	public String wall_left_first;//推广应用描述信息
	public String wall_left_second;//推广应用描述信息
	public String wall_left_third;//推广应用描述信息
	public String wall_desc;//推广应用描述信息 开发者 版本
	public String wall_right;//推广应用奖励信息
	public int score=1222222;//积分的值
	public String scoreUnit = "积分";//积分的单位

	public String getScore()
	{
		String sScore;
		// At 100000 and above, the score is shown in units of ten thousand, and the one decimal is
		// cut off rather than rounded: 1222222 / 10000.0f gives "122.2222", which becomes
		// "122.2万".
		if(score >= 100000)
		{
			String myScore = String.valueOf(score/10000.0f);

			// 保留一位小数
			if(myScore != null && myScore.indexOf(".") != -1){
				myScore = myScore.substring(0, myScore.indexOf(".") + 2);
			}
			sScore = myScore + "万";
		} 
		else
		{
			sScore = String.valueOf(score);
		}


		return sScore;
	}
	
}
