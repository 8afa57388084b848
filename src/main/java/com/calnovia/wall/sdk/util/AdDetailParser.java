package com.calnovia.wall.sdk.util;

import com.calnovia.wall.sdk.widget.DetailInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdDetailParser {

	/**
	 * Only catagoryName is required; the other strings default to empty, isDownload to 0 and
	 * pictures to an empty list.
	 */
	public static DetailInfo parse(JSONObject json) throws Exception {
		DetailInfo info = new DetailInfo();
		info.catagoryName = json.getString("catagoryName");
		info.detail_first = json.optString("detail_first");
		info.detail_second = json.optString("detail_second");
		info.detail_third = json.optString("detail_third");
		info.detail_fourth = json.optString("detail_fourth");
		info.detail_fifth = json.optString("detail_fifth");
		info.detail_sixth = json.optString("detail_sixth");
		info.detail_seventh = json.optString("detail_seventh");
		info.detail_icon_Url = json.optString("detail_icon_Url");
		List pictures = new ArrayList();
		JSONArray array = json.optJSONArray("detail_picturesUrl");
		for (int i = 0; array != null && i < array.length(); i++) {
			pictures.add(array.getString(i));
		}
		info.detail_picturesUrl = pictures;
		info.isDownload = json.optInt("isDownload");
		return info;
	}
}
