package cn.garmevio.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A photo with a clip frame over it: the frame keeps a width / height ratio (0: free, the whole
 * photo) and is dragged over the photo; outside it the photo lies under def_mask_color. The clip
 * of a picture is the part under the frame, in the same proportion (clip); GetClipBmp clips the
 * photo at output size, which the Callback makes.
 */
public class ClipView extends View
{
	public interface Callback
	{
		Bitmap MakeShowImg(Object obj, int frW, int frH);

		Bitmap MakeOutputImg(Object obj, int outW, int outH);
	}

	public int def_mask_color = 0x99000000;
	protected int m_viewW;
	protected int m_viewH;
	protected Callback m_cb;
	protected Object m_info;
	protected Bitmap m_bmp;
	/** The photo's place in the view. */
	protected RectF m_imgRect = new RectF();
	/** The frame's place in the view. */
	protected RectF m_clipRect = new RectF();
	protected float m_ratio;
	protected float m_lastX;
	protected float m_lastY;
	protected Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public ClipView(Context context, int w, int h, Callback cb)
	{
		super(context);
		m_viewW = w;
		m_viewH = h;
		m_cb = cb;
	}

	/** The photo (info: what MakeOutputImg reads), shown as bmp (else MakeShowImg's). */
	public void SetImg(Object info, Bitmap bmp)
	{
		m_info = info;
		m_bmp = bmp != null ? bmp : (m_cb != null ? m_cb.MakeShowImg(info, m_viewW, m_viewH) : null);
		if(m_bmp != null)
		{
			float scale = Math.min((float)m_viewW / m_bmp.getWidth(), (float)m_viewH / m_bmp.getHeight());
			float w = m_bmp.getWidth() * scale;
			float h = m_bmp.getHeight() * scale;
			m_imgRect.set((m_viewW - w) / 2f, (m_viewH - h) / 2f, (m_viewW + w) / 2f, (m_viewH + h) / 2f);
		}
		reset();
	}

	/** The frame's ratio (width / height; 0 or less: free, the whole photo); the frame is set anew. */
	public void SetClipWHScale(float ratio)
	{
		m_ratio = ratio;
		reset();
	}

	/** The largest frame of the ratio in the middle of the photo. */
	public void reset()
	{
		float w = m_imgRect.width();
		float h = m_imgRect.height();
		if(m_ratio > 0 && w > 0 && h > 0)
		{
			if(w / h > m_ratio)
			{
				w = h * m_ratio;
			}
			else
			{
				h = w / m_ratio;
			}
		}
		m_clipRect.set(m_imgRect.centerX() - w / 2f, m_imgRect.centerY() - h / 2f, m_imgRect.centerX() + w / 2f, m_imgRect.centerY() + h / 2f);
		invalidate();
	}

	/** The part of src under the frame (src in the photo's proportions), or null. */
	public Bitmap clip(Bitmap src)
	{
		if(src == null || m_imgRect.width() <= 0 || m_imgRect.height() <= 0)
		{
			return null;
		}
		float sx = src.getWidth() / m_imgRect.width();
		float sy = src.getHeight() / m_imgRect.height();
		int x = Math.max(0, Math.round((m_clipRect.left - m_imgRect.left) * sx));
		int y = Math.max(0, Math.round((m_clipRect.top - m_imgRect.top) * sy));
		int w = Math.max(1, Math.min(src.getWidth() - x, Math.round(m_clipRect.width() * sx)));
		int h = Math.max(1, Math.min(src.getHeight() - y, Math.round(m_clipRect.height() * sy)));
		return Bitmap.createBitmap(src, x, y, w, h);
	}

	/** The photo at output size (its longer side at most size) clipped by the frame. */
	public Bitmap GetClipBmp(int size)
	{
		Bitmap src = m_cb != null ? m_cb.MakeOutputImg(m_info, size, size) : null;
		if(src == null)
		{
			src = m_bmp;
		}
		Bitmap out = clip(src);
		if(src != m_bmp && src != null && out != src)
		{
			src.recycle();
		}
		return out;
	}

	public RectF GetClipRect()
	{
		return new RectF(m_clipRect);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				m_lastX = event.getX();
				m_lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
			{
				// The frame moves with the finger, kept on the photo.
				float dx = event.getX() - m_lastX;
				float dy = event.getY() - m_lastY;
				dx = Math.max(m_imgRect.left - m_clipRect.left, Math.min(m_imgRect.right - m_clipRect.right, dx));
				dy = Math.max(m_imgRect.top - m_clipRect.top, Math.min(m_imgRect.bottom - m_clipRect.bottom, dy));
				m_clipRect.offset(dx, dy);
				m_lastX = event.getX();
				m_lastY = event.getY();
				invalidate();
				break;
			}
			default:
				break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(m_bmp == null || m_bmp.isRecycled())
		{
			return;
		}
		canvas.drawBitmap(m_bmp, null, m_imgRect, m_paint);
		Path mask = new Path();
		mask.setFillType(Path.FillType.EVEN_ODD);
		mask.addRect(m_imgRect, Path.Direction.CW);
		mask.addRect(m_clipRect, Path.Direction.CW);
		Paint p = new Paint();
		p.setColor(def_mask_color);
		canvas.drawPath(mask, p);
	}

	public void ClearAll()
	{
		m_bmp = null;
		m_info = null;
		m_cb = null;
	}
}
