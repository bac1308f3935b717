package com.elnenor.beautypaylibrary;

import android.content.Intent;

/**
 * The pay library's entry point for its host: screens the library starts hand their results back
 * through here to the payment client.
 */
public class BeautyPayManager
{
	private static volatile BeautyPayManager instance;

	private BeautyPayManager()
	{
	}

	public static BeautyPayManager getInstance()
	{
		if(instance == null)
		{
			synchronized(BeautyPayManager.class)
			{
				if(instance == null)
				{
					instance = new BeautyPayManager();
				}
			}
		}
		return instance;
	}

	/**
	 * The host forwards every activity result here.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		PayClient.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
