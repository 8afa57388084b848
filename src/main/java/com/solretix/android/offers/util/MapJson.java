/*
 * Builds a JSON object string from a map whose keys and values must be Strings; any other type
 * throws ClassCastException.
 */
package com.solretix.android.offers.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MapJson {
	
	public static String toJson(Map map){
		StringBuilder sb = new StringBuilder();
		Set keys = map.keySet();
		Iterator it = keys.iterator();
		sb.append("{");
		for(;it.hasNext();){
			String key = (String)it.next();
			String val = (String)map.get(key);
			sb.append("\"").append(key);
			// A value starting with [ is inserted raw as an array. Other values are quoted with
			// backslashes and quotes escaped. For example, a=x and b=[1] give {"a":"x","b":[1]}.
			if(val != null && val.startsWith("["))
				sb.append("\":").append(val).append(",");
			else
				sb.append("\":\"").append(val == null ? null : val.replace("\\", "\\\\").replace("\"", "\\\"")).append("\",");
		}
		// Drops the trailing comma, so an empty map yields {}.
		if(map.size() > 0)
			sb.setLength(sb.length() - 1);
		
		sb.append("}");
		
		return sb.toString();
		
	}
}
