/*
 * Reads the price strings in a theme resource's goods info as floats. Resources that VipManager
 * has tagged by id cost 0 in both methods. getPrice falls back to 0 when there is no goods info or
 * the text does not parse. getVipPrice returns 0 for empty text and -1 when there is no VIP goods
 * info or the text does not parse.
 */
package app.payment;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.vip.VipManager;
import cn.garmevio.resource.ThemeRes;

public class ThemePrice
{
	public static float getPrice(Context context, @NonNull ThemeRes res)
	{
		float price = 0;
		if(res != null)
		{
			if(res.m_goodsInfo != null)
			{
				VipManager vipManager = VipManager.getInstance(context);
				boolean hasTag = vipManager.hasTag(res.m_id);
				if(hasTag)
				{
					return 0;
				}
				try
				{
					// Text that is not a number leaves price at its starting value of 0.
					price = Float.valueOf(res.m_goodsInfo.price);
				}
				catch(NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
		}
		return price;
	}

	public static float getVipPrice(Context context, @NonNull ThemeRes res)
	{
		if( res != null)
		{
			if(res.m_vipGoodsInfo != null)
			{
				VipManager vipManager = VipManager.getInstance(context);
				boolean hasTag = vipManager.hasTag(res.m_id);
				if(hasTag)
				{
					return 0;
				}
				if (TextUtils.isEmpty(res.m_vipGoodsInfo.price))
				{
					return 0;
				}

				try
				{
					return Float.valueOf(res.m_vipGoodsInfo.price);
				}
				catch(NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
		}

		// -1 keeps the case of no VIP price apart from a VIP price of 0.
		return -1;
	}
}
