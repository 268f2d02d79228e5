package com.obvomex.data.usedrug;

import com.obvomex.util.ResponseParser;

/**
 * Description: 获取用药信息处理类
 * <p/>The parser of the useDrug,convert the json string to Object.
 */

public class UseDrugJsonParser {

	/**
	 * 根据json获取用药记录对象
	 * @param jsonStr
	 * @return Object
	 */
	public Object parseResponse(String jsonStr){
		// The conversion is done by ResponseParser.parseUsedDrugDays.
		return ResponseParser.parseUseDrugCurrentDate(jsonStr);
	}
}
