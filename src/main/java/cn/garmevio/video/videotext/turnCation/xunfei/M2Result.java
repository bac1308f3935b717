/*
 * Gson target for the result-query reply; content.orderResult holds further JSON, and
 * orderInfo.status and failType steer the polling.
 */
package cn.garmevio.video.videotext.turnCation.xunfei;

public class M2Result
{
	public String code;
	public String descInfo;
	public Content content;

	static public class Content
	{
		public String orderResult;
		public OrderInfo orderInfo;
	}

	static public class OrderInfo
	{
		public String orderId;
		public int failType;
		public int status;
		public int originalDuration;
	}
}
