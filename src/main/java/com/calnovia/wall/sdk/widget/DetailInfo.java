package com.calnovia.wall.sdk.widget;

import java.io.Serializable;
import java.util.List;

/**
 * The fixed serialVersionUID lets stored copies still load after fields are added, as long as none
 * change type.
 */
public class DetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	// 类型名字
	public String catagoryName;
	// 推广应用介绍信息
	public String detail_first;
	// 推广应用介绍信息
	public String detail_second;
	// 推广应用介绍信息
	public String detail_third;
	// 推广应用介绍信息
	public String detail_fourth;
	// 推广应用介绍信息
	public String detail_fifth;
	// 推广应用介绍信息
	public String detail_sixth;
	// 推广应用介绍信息
	public String detail_seventh;
	// 推广应用介绍简介Url
	public String detail_icon_Url;
	// 推广应用介绍图片地址集合
	public List detail_picturesUrl;
	// 推广应用 0 表示未下载 1表示已下载
	public int isDownload;
}
