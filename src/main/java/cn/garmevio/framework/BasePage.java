/*
 * A FrameLayout page that receives forwarded activity lifecycle, key, result and permission
 * events; every hook here is empty or returns false, so subclasses override only the events they
 * handle.
 */
package cn.garmevio.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class BasePage extends FrameLayout
{
	public BasePage(Context context)
	{
		super(context);
	}

	public BasePage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BasePage(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Returns false by default, reporting the result as not handled by this page.
	 */
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	/**
	 * Key hooks likewise default to false.
	 */
	public boolean onActivityKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	public boolean onActivityKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}

	public void onCreate(Bundle savedInstanceState)
	{
	}

	public void onRestart()
	{
	}

	public void onStart()
	{
	}

	public void onResume()
	{
	}

	public void onPause()
	{
	}

	public void onStop()
	{
	}

	public void onDestroy()
	{
	}

	public void onSaveInstanceState(Bundle outState)
	{
	}

	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
	}

	/**
	 * Page-level resume and pause, separate from the activity lifecycle hooks above.
	 */
	public void onPageResume()
	{
	}

	public void onPagePause()
	{
	}

	public void onClose()
	{

	}

	public void onPageAnimFinish()
	{

	}

	/**
	 * Returns false unless a subclass handles the permission result.
	 */
	public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		return false;
	}
}
