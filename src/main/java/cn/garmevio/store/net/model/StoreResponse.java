package cn.garmevio.store.net.model;

/**
 * The store's answer to a goods order: code 0 with an order id to pay, 10008 when the goods were
 * bought before.
 */
public class StoreResponse
{
	public int code = -1;
	public String orderId;
}
