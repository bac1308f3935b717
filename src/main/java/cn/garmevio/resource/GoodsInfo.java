package cn.garmevio.resource;

/**
 * What a paid material costs: the goods id the payment takes and its price (text, in yuan).
 */
public class GoodsInfo
{
	public String id;
	public String goodsId;
	public String price;
	public String name;
}
