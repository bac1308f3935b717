/*
 * Builds a full-size panel over a parent FrameLayout with a centre-cropped background, an unlock
 * button and a close button. The unlock button finds the lock whose id equals m_uri among
 * LockResMgr's filter locks and shares its content to WeChat. On any result but -2 it records the
 * tag and reports UnlockSuccess. A background given before Show is held in m_pendingBk and applied
 * when Show builds the image view. ClearAll removes the panel and drops the parent, views and
 * callback, so after it no callback is told.
 */
package cn.garmevio.beautify;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.LockRes;
import cn.garmevio.resource.LockResMgr;
import cn.garmevio.share.SendWXAPI;
import cn.garmevio.share.SharePage;
import cn.garmevio.system.TagMgr;

/**
 * The panel over a locked material: a material is unlocked by sharing its lock's content
 * (LockResMgr's lock of that id) to WeChat friends; the unlock is kept as the tag "text_id_<id>". Show it with
 * Create, SetBk and Show.
 */
public class LockResDisplayMgr
{
	public interface Callback
	{
		void UnlockSuccess(BaseRes res);

		void OnCloseBtn();

		void OnClose();

		void OnBtn(int id);
	}

	/**
	 * Id of the locked material; it is matched against LockRes.m_id and appended to the unlock
	 * tag.
	 */
	protected int m_uri;
	protected int m_resType;
	protected Callback m_cb;
	protected FrameLayout m_panel;
	protected ImageView m_bk;
	protected FrameLayout m_parent;

	public LockResDisplayMgr(int uri, int resType, Callback cb)
	{
		m_uri = uri;
		m_resType = resType;
		m_cb = cb;
	}

	/**
	 * A linear search of the filter lock list, returning null when no lock has this id; the unlock
	 * button then does nothing beyond OnBtn.
	 */
	protected LockRes GetLock()
	{
		for(LockRes lock : LockResMgr.m_filterLockArr)
		{
			if(lock.m_id == m_uri)
			{
				return lock;
			}
		}
		return null;
	}

	public void Create()
	{
	}

	public void SetBk(Bitmap bk)
	{
		// Before Show, or after ClearAll, there is no image view, so the bitmap is kept for the
		// next Show.
		if(m_bk != null)
		{
			m_bk.setImageBitmap(bk);
		}
		else
		{
			m_pendingBk = bk;
		}
	}

	protected Bitmap m_pendingBk;

	public void Show(FrameLayout parent)
	{
		final Context context = parent.getContext();
		m_parent = parent;
		m_panel = new FrameLayout(context);
		// Clickable, so taps on the panel are consumed and don't reach the views beneath it.
		m_panel.setClickable(true);
		m_bk = new ImageView(context);
		m_bk.setScaleType(ImageView.ScaleType.CENTER_CROP);
		m_bk.setImageBitmap(m_pendingBk);
		m_panel.addView(m_bk, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		Button unlock = new Button(context);
		unlock.setText(R.string.beautify_unlock);
		unlock.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// OnBtn is told before the lookup, even when no lock is found; this button is
				// given no id here, so it passes View.NO_ID.
				if(m_cb != null) m_cb.OnBtn(v.getId());
				final LockRes lock = GetLock();
				if(lock == null)
				{
					return;
				}
				// As the master filters' locks: shared to WeChat friends, the material is unlocked
				// (-2: WeChat could not be called).
				SharePage.unlockResourceByWeiXin(context, lock.m_shareContent, lock.m_shareContent, lock.m_shareLink, RecomDisplayMgr.MakeWXLogo(lock.m_shareImg), false, new SendWXAPI.WXCallListener()
				{
					@Override
					public void onCallFinish(int result)
					{
						// Any result other than -2 counts as unlocked; the tag is set before the
						// callback, so the unlock is on record when UnlockSuccess runs.
						if(result != -2)
						{
							TagMgr.SetTag(context, "text_id_" + m_uri);
							if(m_cb != null) m_cb.UnlockSuccess(lock);
						}
					}
				});
			}
		});
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER;
		m_panel.addView(unlock, fl);
		ImageView close = new ImageView(context);
		close.setImageResource(R.drawable.beauty_master_filter_tip_close_btn);
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Read before ClearAll, because ClearAll sets m_cb to null.
				Callback cb = m_cb;
				ClearAll();
				if(cb != null) cb.OnCloseBtn();
			}
		});
		FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl2.gravity = Gravity.TOP | Gravity.RIGHT;
		m_panel.addView(close, fl2);
		parent.addView(m_panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public boolean IsShow()
	{
		// True from Show until ClearAll removes the panel from its parent.
		return m_panel != null && m_panel.getParent() != null;
	}

	/** Closes the panel (OnClose is told when tell is true). */
	public void OnCancel(boolean tell)
	{
		Callback cb = m_cb;
		ClearAll();
		if(tell && cb != null)
		{
			cb.OnClose();
		}
	}

	public void ClearAll()
	{
		// Guarded so ClearAll does nothing harmful before Show or when called twice.
		if(m_parent != null && m_panel != null)
		{
			m_parent.removeView(m_panel);
		}
		m_panel = null;
		m_bk = null;
		m_parent = null;
		// m_pendingBk is not cleared, so a later Show reuses the last background given before a
		// Show.
		m_cb = null;
	}
}
