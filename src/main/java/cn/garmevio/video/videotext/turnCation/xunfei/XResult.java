/*
 * Upload reply; only content.orderId is read, and it is used to poll for the result.
 */
package cn.garmevio.video.videotext.turnCation.xunfei;

public class XResult
{
	public String code;
	public String descInfo;
	public Content content;
	static public class Content
	{
		public String orderId;
	}
}
