/*
 * Model base class whose static factory methods return null and whose field-name mapping methods
 * return an empty map; subclasses such as LifecycleEvent inherit these defaults or override them.
 */
package com.yixia.libs.android.model;

import com.google.gson.JsonObject;
import com.yixia.libs.android.utils.BaseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 模型基类
 */
public class DatabaseModel extends BaseModel {

	private static final long serialVersionUID = -9005736142406545313L;

	public static DatabaseModel initWithDataDic(JsonObject json) {
		return null;
	}
	
	public static DatabaseModel initWithResultSet(Map<String, String> dic) {
		return null;
	}
	
	/**
	 * 字段名映射
	 */
	public Map<String, String> attributeMapDictionary() {
		// A new map on each call, so a caller may change it without affecting later calls.
		return new HashMap<String, String>();
	}
	
	/**
	 * 用于数据库存储时的字段名
	 */
	public Map<String, String> attributeMapDictionaryForDatabase() {
		return new HashMap<String, String>();
	}

}
