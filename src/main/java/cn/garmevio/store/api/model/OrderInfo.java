package cn.garmevio.store.api.model;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * A goods entry of the payment server's goods list.
 */
public class OrderInfo extends GoodsItem
{
	/**
	 * Reads "code", "order_code" and "goods_id"; a missing key keeps its default.
	 */
	@NonNull
	public static OrderInfo parse(@NonNull JSONObject json)
	{
		OrderInfo info = new OrderInfo();
		info.code = json.optInt("code", info.code);
		info.orderCode = json.optLong("order_code", info.orderCode);
		info.goodsId = json.optString("goods_id", null);
		return info;
	}
}
