package com.calnovia.wall.sdk.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.calnovia.wall.sdk.download.DownloadInfo;

/**
 * 此类描述的是：广告数据实体
 */
public class WallInfo implements Parcelable {
	public static final Parcelable.Creator CREATOR = new WallInfoCreator();

	public Integer id;// 推荐应用Id
	public int ownerId;// 推荐应用所有者Id
	public int resourceSize;// 推荐应用资源大小(KB)
	public String title;// 推荐应用标题
	public String resourceUrl;// 推荐应用资源路径
	public String fileName;// 推荐应用资源文件名称
	public String packageName;// 推荐应用包名
	public int page_type;// 该应用所要进入的页面类型
	public int interval;// 滚动时间间隔
	public DownloadInfo downloadInfo;// 缓存下载信息
	public int state;// 状态: 0 未下载, 1 下载中, 2 已暂停, 3 已安装
	public String adimage_url;// 推荐应用图片的URL地址
	public int adimage_width;// 推荐应用图片的宽
	public int adimage_height;// 推荐应用图片的高
	public String ad_url;// 推荐应用图标点击跳转的地址
	public int ad_type;// 推荐应用图标点击跳转类型
	public int isDownload;// 推荐应用是否已下载 0 表示未下载 1表示已下载
	public int delay_time;// 延迟时间
	public String score_msg;// 积分提示
	public int bannerTag;// Banner标记的位置
	public GeneralInfo generalInfo;// 列表显示的基本信息

	@Override
	public int describeContents() {
		return 0;
	}

	// 与WallInfoCreator读取的顺序一致
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(id);
		parcel.writeInt(ownerId);
		parcel.writeInt(resourceSize);
		parcel.writeString(title);
		parcel.writeString(resourceUrl);
		parcel.writeString(fileName);
		parcel.writeString(packageName);
		parcel.writeInt(page_type);
		parcel.writeInt(interval);
		parcel.writeSerializable(downloadInfo);
		parcel.writeInt(state);
		parcel.writeString(adimage_url);
		parcel.writeInt(adimage_width);
		parcel.writeInt(adimage_height);
		parcel.writeString(ad_url);
		parcel.writeInt(ad_type);
		parcel.writeInt(isDownload);
		parcel.writeInt(delay_time);
		parcel.writeString(score_msg);
		parcel.writeInt(bannerTag);
	}
}
