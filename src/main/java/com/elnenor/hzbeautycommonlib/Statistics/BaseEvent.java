package com.elnenor.hzbeautycommonlib.Statistics;

/**
 * A statistics event of the mall: its request code, the page action (start or end) and the text it
 * carries.
 */
public class BaseEvent
{
	public enum Action
	{
		START, END
	}

	public enum PagerProperty
	{
		ACTIVITY, FRAGMENT
	}

	public int requestCode;
	public Action action;
	public String content;

	public BaseEvent(int requestCode)
	{
		this.requestCode = requestCode;
	}
}
