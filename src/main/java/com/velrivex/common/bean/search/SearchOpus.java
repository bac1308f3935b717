/*
 * Wraps one list of OpusListInfo results; the list is null until assigned.
 */
package com.velrivex.common.bean.search;

import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.bean.OpusListInfo;

import java.util.List;

public class SearchOpus extends BaseInfo {
	public List<OpusListInfo> list;
}
