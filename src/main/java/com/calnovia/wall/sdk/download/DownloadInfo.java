package com.calnovia.wall.sdk.download;

import java.io.Serializable;

/**
 * 下载信息
 */
public class DownloadInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Also keys the AdCache entry, as a decimal string.
	 */
	public int id;
	public String url;
	public String fileName;
	public String title;
	// 下载目录, 以/结尾
	public String dirPath;
	// 已下载的字节数
	public long fileSize;
}
