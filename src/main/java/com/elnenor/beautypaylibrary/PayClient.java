package com.elnenor.beautypaylibrary;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's one payment client. It holds the order being paid and the listener attached to it;
 * no payment service is reached from here, so an order stays unpaid until release.
 */
public class PayClient
{
	private static volatile PayClient instance;

	private String orderCode;
	private String goodsId;
	private PayType payType;
	private Object listener;

	private PayClient()
	{
	}

	public static PayClient getInstance()
	{
		if(instance == null)
		{
			synchronized(PayClient.class)
			{
				if(instance == null)
				{
					instance = new PayClient();
				}
			}
		}
		return instance;
	}

	/**
	 * Takes the order to pay; the merchant's id and key and the package name go with it.
	 */
	public void pay(String orderCode, String merchantId, String packageName, Activity activity, String goodsId, String merchantKey, PayType payType)
	{
		this.orderCode = orderCode;
		this.goodsId = goodsId;
		this.payType = payType;
	}

	/**
	 * The listener that hears how the payment of this type ends.
	 */
	public void attach(Object listener, PayType payType)
	{
		this.listener = listener;
		this.payType = payType;
	}

	/**
	 * A payment screen's result; nothing was paid, so it changes nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	/**
	 * Drops the order and the listener.
	 */
	public void release()
	{
		orderCode = null;
		goodsId = null;
		payType = null;
		listener = null;
	}
}
