package cn.garmevio.member.pay;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.elnenor.beautypaylibrary.PayManager;
import com.elnenor.beautypaylibrary.PayType;
import com.elnenor.beautypaylibrary.callback.BeautyPayResult;

/**
 * Pays an order made by the pay service (PayApi.buyGoods) through the pay library's PayManager
 * and tells one callback how it ended: 0 paid, -1 cancelled by the user, -2 failed. Only the
 * latest payment reports; cancel and release make a running one silent.
 */
public class PayProcessor
{
	private static volatile PayProcessor instance;

	/** The running payment's result listener; results of any other one are dropped. */
	@Nullable
	private BeautyPayResult current;

	private PayProcessor()
	{
	}

	public static PayProcessor getInstance()
	{
		if(instance == null)
		{
			synchronized(PayProcessor.class)
			{
				if(instance == null)
				{
					instance = new PayProcessor();
				}
			}
		}
		return instance;
	}

	/**
	 * payWay as PayLayout numbers it: 1 Alipay, 2 WeChat, 5 Huawei, 6 Google. The pay library
	 * pays only by Alipay and WeChat, so any other way ends loading at once without a result.
	 */
	public void startPay(@NonNull Activity activity, String loginToken, String loginSecret, String orderId, String goodsId, int payWay, @NonNull final PayCallback callback)
	{
		PayType payType;
		switch(payWay)
		{
			case 1:
				payType = PayType.ALIPAY;
				break;
			case 2:
				payType = PayType.WEICAHT;
				break;
			default:
				callback.onLoadingFinished(false);
				return;
		}
		JSONObject order = new JSONObject();
		order.put("orderId", orderId);
		order.put("goodsId", goodsId);
		order.put("payWay", payWay);
		order.put("token", loginToken);
		order.put("secret", loginSecret);

		BeautyPayResult result = new BeautyPayResult()
		{
			@Override
			public void success()
			{
				report(this, callback, 0);
			}

			@Override
			public void failed()
			{
				report(this, callback, -2);
			}

			@Override
			public void cancel()
			{
				report(this, callback, -1);
			}
		};
		current = result;
		PayManager payManager = new PayManager.Builder()
				.payType(payType)
				.signParam(order.toJSONString())
				.orderId(orderId)
				.activity(activity)
				.build();
		payManager.setBeautyPayResult(result);
		payManager.startPay();
	}

	private void report(BeautyPayResult result, PayCallback callback, int code)
	{
		synchronized(this)
		{
			if(result != current)
			{
				return;
			}
			current = null;
		}
		callback.onPayResult(code, null);
	}

	/**
	 * The running payment, if any, reports nothing more.
	 */
	public synchronized void cancel()
	{
		current = null;
	}

	public void release()
	{
		cancel();
	}

	public interface PayCallback
	{
		/** 0 paid, -1 cancelled, any other code failed. */
		void onPayResult(int code, @Nullable String message);

		/** false when the pay screen is done loading without a result. */
		void onLoadingFinished(boolean loading);
	}
}
