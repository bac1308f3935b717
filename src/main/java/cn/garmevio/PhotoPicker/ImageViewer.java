/*
 * Holds a list of photos and an index into it, and shows one photo at a time. enter decodes the
 * chosen photo at screen size into a single Bitmap that this view owns; leave, or a later
 * setCurBitmap, recycles it. Touches compare the finger's x on down and on up, and a long enough
 * move steps the index by one through leave then enter before the listener is told. clear drops
 * the photo, the list and the listener.
 */
package cn.garmevio.PhotoPicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.tianutils.ShareData;
import cn.garmevio.utils.Utils;

import com.velrivex.common.photopicker.ImageStore;

import java.util.ArrayList;

/**
 * Shows one photo of a list at a time, fitted; a swipe left or right goes to the next or the
 * previous one and tells the OnSwitchListener.
 */
public class ImageViewer extends FrameLayout
{
	public interface OnSwitchListener
	{
		void onSwitch(ImageStore.ImageInfo img, int index);
	}

	protected ArrayList<ImageStore.ImageInfo> m_images = new ArrayList<>();
	/**
	 * Stays -1 until enter shows a photo; clear sets it back to -1.
	 */
	protected int m_curSel = -1;
	protected ImageView m_view;
	/**
	 * Owned here: recycled when it is replaced or on leave, so a bitmap handed in must not be used
	 * elsewhere afterwards.
	 */
	protected Bitmap m_curBmp;
	protected OnSwitchListener m_listener;
	protected float m_downX;

	public ImageViewer(Context context)
	{
		super(context);
		m_view = new ImageView(context);
		m_view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(m_view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setSwitchListener(OnSwitchListener l)
	{
		m_listener = l;
	}

	public void setImages(ArrayList<ImageStore.ImageInfo> images)
	{
		m_images = images != null ? images : new ArrayList<ImageStore.ImageInfo>();
	}

	public int getImageCount()
	{
		return m_images.size();
	}

	public int getCurSel()
	{
		return m_curSel;
	}

	public ImageStore.ImageInfo getCurImage()
	{
		return m_curSel >= 0 && m_curSel < m_images.size() ? m_images.get(m_curSel) : null;
	}

	/** Shows the photo at index (kept within the list). */
	public void enter(int index)
	{
		if(m_images.isEmpty())
		{
			return;
		}
		// Clamps the index: in a list of 5 photos, index 7 shows photo 4 and -2 shows photo 0.
		m_curSel = Math.max(0, Math.min(m_images.size() - 1, index));
		Bitmap bmp = Utils.DecodeImage(getContext(), m_images.get(m_curSel).image, 0, -1f, ShareData.m_screenWidth, ShareData.m_screenHeight);
		setCurBitmap(bmp);
	}

	/** Lets the photo shown go. */
	public void leave()
	{
		m_view.setImageBitmap(null);
		if(m_curBmp != null)
		{
			m_curBmp.recycle();
			m_curBmp = null;
		}
	}

	/** Shows bmp as the current photo. */
	public void setCurBitmap(Bitmap bmp)
	{
		Bitmap old = m_curBmp;
		m_curBmp = bmp;
		m_view.setImageBitmap(bmp);
		// Setting the same bitmap again does not recycle it, since it is still on screen.
		if(old != null && old != bmp)
		{
			old.recycle();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				m_downX = event.getX();
				// Returning true on down is what lets this view receive the later up event.
				return true;
			case MotionEvent.ACTION_UP:
			{
				float dx = event.getX() - m_downX;
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4;
				// A left swipe (negative dx) goes forward and a right one goes back; with a slop
				// of 8 px the threshold is 32 px, so dx = -40 selects the next photo.
				int next = dx < -slop ? m_curSel + 1 : dx > slop ? m_curSel - 1 : m_curSel;
				// At either end of the list nothing switches, so a swipe never wraps around.
				if(next != m_curSel && next >= 0 && next < m_images.size())
				{
					leave();
					enter(next);
					if(m_listener != null)
					{
						m_listener.onSwitch(m_images.get(m_curSel), m_curSel);
					}
				}
				return true;
			}
			default:
				return true;
		}
	}

	public void clear()
	{
		leave();
		m_images = new ArrayList<>();
		m_curSel = -1;
		m_listener = null;
	}
}
