package cn.garmevio.store.api.model;

/**
 * One goods entry of an order answer: its result code (0 = ordered) and the order's code.
 */
public class GoodsItem
{
	public int code = -1;
	public long orderCode;
	public String goodsId;
}
