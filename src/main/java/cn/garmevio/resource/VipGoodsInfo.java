package cn.garmevio.resource;

/**
 * The price of a paid material for members.
 */
public class VipGoodsInfo extends GoodsInfo
{
}
