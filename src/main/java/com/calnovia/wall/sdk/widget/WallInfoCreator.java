/*
 * Rebuilds WallInfo objects from a Parcel for Android's Parcelable mechanism. createFromParcel and
 * newArray hand off to typed helpers, and readWallInfo reads the fields in one fixed sequence.
 */
package com.calnovia.wall.sdk.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.calnovia.wall.sdk.download.DownloadInfo;

/**
 * 此类描述的是：从Parcel创建WallInfo的实现类
 */
class WallInfoCreator implements Parcelable.Creator 
{
	
	public WallInfo readWallInfo(Parcel parcel) 
	{
		// Parcel values carry no field names, so the order and types read here must match the
		// order in which the fields were written exactly. A single mismatch shifts every later
		// field.
		WallInfo wall = new WallInfo();
		// 推荐应用Id
		wall.id = parcel.readInt();
		// 推荐应用所有者Id
		wall.ownerId = parcel.readInt();
		// 推荐应用资源大小
		wall.resourceSize = parcel.readInt();
		// 推荐应用标题
		wall.title = parcel.readString();
		//推荐应用资源路径
		wall.resourceUrl = parcel.readString();
		//推荐应用资源文件名称
		wall.fileName = parcel.readString();
		//推荐应用包名
		wall.packageName = parcel.readString();
		//该应用所要进入的页面类型
		wall.page_type = parcel.readInt();
		//滚动时间间隔
		wall.interval = parcel.readInt();
		//缓存下载信息
		wall.downloadInfo = (DownloadInfo)parcel.readSerializable();
		//状态,用于更新各个状态显示
		wall.state = parcel.readInt();
		//推荐应用图片的URL地址
		wall.adimage_url = parcel.readString();
		//推荐应用图片的宽
		wall.adimage_width = parcel.readInt();
		//推荐应用图片的高
		wall.adimage_height = parcel.readInt();
		//推荐应用图标点击跳转的地址
		wall.ad_url = parcel.readString();
		//推荐应用图标点击跳转类型
		wall.ad_type = parcel.readInt();
		//推荐应用是否已下载 0 表示未下载 1表示已下载
		wall.isDownload = parcel.readInt();
		//延迟时间
		wall.delay_time = parcel.readInt();
		//积分提示
		wall.score_msg = parcel.readString();
		//Banner标记的位置
		wall.bannerTag = parcel.readInt();
		return wall;
	}
	
	public WallInfo[] newWallInfoArray(int size) 
	{
		// The new array's slots are all null until filled.
		return new WallInfo[size];
	}
	
	@Override
	public Object createFromParcel(Parcel source) {
		return readWallInfo(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newWallInfoArray(size);
	}
}
