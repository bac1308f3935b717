/*
 * Serializable record of an activity ID, an isBusiness flag that defaults to false, and a label,
 * with an explicit empty constructor.
 */
package com.velrivex.common.bean.publish;

import com.velrivex.common.bean.BaseInfo;

import java.io.Serializable;

public class ActivityInfo extends BaseInfo implements Serializable
{
	public String activityID;

	public boolean isBusiness;

	public String activityLabel;

	public ActivityInfo(){}
}
