/*
 * Pairs a keyword name with a data_type string; both are null until set.
 */
package com.velrivex.common.bean.search;

import com.velrivex.common.bean.BaseInfo;

public class SearchKeywordInfo extends BaseInfo {
	public String name;
	public String data_type;
}
