/*
 * Joins the recognized words from a JSON result whose ws array holds cw candidate arrays. Null or
 * empty input gives an empty string, and a parse error returns the words gathered so far.
 */
package com.sysavik.speed.activities.search.speech;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SpeechResultParser {

	public static String parseWords(String json) {
		StringBuffer stringBuffer = new StringBuffer();
		try {
			if(!TextUtils.isEmpty(json)) {
				JSONTokener tokener = new JSONTokener(json);
				JSONObject jObj = new JSONObject(tokener);				
				JSONArray array = jObj.getJSONArray("ws");				
				for (int i = 0; i < array.length(); i++) {
					JSONObject wsObj = array.getJSONObject(i);					
					JSONArray cwArrayObj = wsObj.getJSONArray("cw");					
					// Only the first candidate of each entry is kept, so
					// {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} gives "ab".
					JSONObject cwObj = cwArrayObj.getJSONObject(0);
					String word = cwObj.getString("w");
					stringBuffer.append(word);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer.toString();
	}
}
