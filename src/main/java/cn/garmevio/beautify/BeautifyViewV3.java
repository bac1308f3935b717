package cn.garmevio.beautify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.graphics.ShapeEx;

import java.util.ArrayList;

/**
 * A photo with pendants (texts, logos) laid over it, each moved by dragging; the page makes the
 * pictures through its ControlCallback, at view size (MakeShow*) and at output size
 * (MakeOutput*). m_viewport is the view's area, m_img the photo fitted in it; a pendant's
 * m_centerX/m_centerY is its centre in the view, m_scaleX its size against its picture.
 */
public class BeautifyViewV3 extends View
{
	public interface ControlCallback
	{
		void SelectPendant(int viewIndex);

		Bitmap MakeShowPendant(Object info, int frW, int frH);

		Bitmap MakeShowImg(Object info, int frW, int frH);

		Bitmap MakeShowFrame(Object info, int frW, int frH);

		Bitmap MakeShowBK(Object info, int frW, int frH);

		Bitmap MakeOutputPendant(Object info, int outW, int outH);

		Bitmap MakeOutputImg(Object info, int outW, int outH);

		Bitmap MakeOutputFrame(Object info, int outW, int outH);

		Bitmap MakeOutputBK(Object info, int outW, int outH);

		void TouchImage(boolean isQuickOp);
	}

	public ShapeEx m_viewport = new ShapeEx();
	public ShapeEx m_img = new ShapeEx();
	public ArrayList<ShapeEx> m_pendantArr = new ArrayList<>();
	protected int m_pendantCurSel = -1;
	protected ControlCallback m_cb;
	protected int m_operateMode;
	protected Bitmap m_viewBuffer;
	protected Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	protected float m_downX;
	protected float m_downY;
	protected boolean m_moved;

	public BeautifyViewV3(Context context, int w, int h)
	{
		super(context);
		m_viewport.m_w = w;
		m_viewport.m_h = h;
		m_viewport.m_centerX = w / 2f;
		m_viewport.m_centerY = h / 2f;
	}

	public void InitData(ControlCallback cb)
	{
		m_cb = cb;
	}

	public void SetOperateMode(int mode)
	{
		m_operateMode = mode;
	}

	/** The buffer the view draws its layers into. */
	public void CreateViewBuffer()
	{
		if(m_viewBuffer == null && m_viewport.m_w > 0 && m_viewport.m_h > 0)
		{
			m_viewBuffer = Bitmap.createBitmap((int)m_viewport.m_w, (int)m_viewport.m_h, Bitmap.Config.ARGB_8888);
		}
	}

	/** The photo (info: what MakeOutputImg reads at save), shown as bmp (else MakeShowImg's). */
	public void SetImg(Object info, Bitmap bmp)
	{
		m_img.m_ex = info;
		m_img.m_bmp = bmp != null ? bmp : (m_cb != null ? m_cb.MakeShowImg(info, (int)m_viewport.m_w, (int)m_viewport.m_h) : null);
		if(m_img.m_bmp != null)
		{
			m_img.m_w = m_img.m_bmp.getWidth();
			m_img.m_h = m_img.m_bmp.getHeight();
			float scale = Math.min(m_viewport.m_w / m_img.m_w, m_viewport.m_h / m_img.m_h);
			m_img.m_scaleX = scale;
			m_img.m_scaleY = scale;
			m_img.m_centerX = m_viewport.m_w / 2f;
			m_img.m_centerY = m_viewport.m_h / 2f;
		}
	}

	/** The photo's place in the view. */
	protected RectF GetImgRect()
	{
		float w = m_img.m_w * m_img.m_scaleX;
		float h = m_img.m_h * m_img.m_scaleY;
		return new RectF(m_img.m_centerX - w / 2f, m_img.m_centerY - h / 2f, m_img.m_centerX + w / 2f, m_img.m_centerY + h / 2f);
	}

	/**
	 * Lays a pendant (info) in the middle of the photo, at most half its width; bmp, or the
	 * picture MakeShowPendant makes. Its index, -1 when it has no picture.
	 */
	public int AddPendant(Object info, Bitmap bmp)
	{
		RectF img = GetImgRect();
		Bitmap pic = bmp != null ? bmp : (m_cb != null ? m_cb.MakeShowPendant(info, (int)img.width(), (int)img.height()) : null);
		if(pic == null)
		{
			return -1;
		}
		ShapeEx shape = new ShapeEx();
		shape.m_ex = info;
		shape.m_bmp = pic;
		shape.m_w = pic.getWidth();
		shape.m_h = pic.getHeight();
		float scale = Math.min(1f, img.width() / 2f / shape.m_w);
		shape.m_scaleX = scale;
		shape.m_scaleY = scale;
		shape.m_centerX = img.centerX();
		shape.m_centerY = img.centerY();
		m_pendantArr.add(shape);
		return m_pendantArr.size() - 1;
	}

	public void DelPendantByIndex(int index)
	{
		if(index >= 0 && index < m_pendantArr.size())
		{
			m_pendantArr.remove(index);
			if(m_pendantCurSel == index)
			{
				m_pendantCurSel = -1;
			}
			else if(m_pendantCurSel > index)
			{
				m_pendantCurSel--;
			}
		}
	}

	public void DelAllPendant()
	{
		m_pendantArr.clear();
		m_pendantCurSel = -1;
	}

	public void SetSelPendant(int index)
	{
		m_pendantCurSel = index >= 0 && index < m_pendantArr.size() ? index : -1;
	}

	public int GetSelPendant()
	{
		return m_pendantCurSel;
	}

	public ShapeEx GetCurrentSelPendantItem()
	{
		return m_pendantCurSel >= 0 ? m_pendantArr.get(m_pendantCurSel) : null;
	}

	public void UpdateUI()
	{
		invalidate();
	}

	/** The pendant's place in the view, as drawn. */
	protected Matrix GetPendantMatrix(ShapeEx shape, float factor, float dx, float dy)
	{
		Matrix m = new Matrix();
		m.postTranslate(-shape.m_w / 2f, -shape.m_h / 2f);
		m.postScale(shape.m_scaleX * factor, shape.m_scaleY * factor);
		m.postRotate(shape.m_degree);
		m.postTranslate((shape.m_centerX + dx) * factor, (shape.m_centerY + dy) * factor);
		return m;
	}

	/**
	 * The photo with its pendants at output size (its longer side at most size): each pendant
	 * where it lies on the photo in the view, scaled as the photo is.
	 */
	public Bitmap GetOutputBmp(int size)
	{
		Bitmap out = m_cb != null ? m_cb.MakeOutputImg(m_img.m_ex, size, size) : null;
		if(out == null && m_img.m_bmp != null)
		{
			out = m_img.m_bmp.copy(Bitmap.Config.ARGB_8888, true);
		}
		if(out == null)
		{
			return null;
		}
		if(!out.isMutable())
		{
			out = out.copy(Bitmap.Config.ARGB_8888, true);
		}
		RectF img = GetImgRect();
		float factor = out.getWidth() / img.width();
		Canvas canvas = new Canvas(out);
		for(ShapeEx shape : m_pendantArr)
		{
			int w = (int)(shape.m_w * shape.m_scaleX * factor);
			int h = (int)(shape.m_h * shape.m_scaleY * factor);
			Bitmap pic = m_cb != null ? m_cb.MakeOutputPendant(shape.m_ex, w, h) : null;
			if(pic == null)
			{
				pic = shape.m_bmp;
			}
			if(pic == null)
			{
				continue;
			}
			Matrix m = GetPendantMatrix(shape, factor, -img.left, -img.top);
			m.preScale(shape.m_w / pic.getWidth(), shape.m_h / pic.getHeight());
			canvas.drawBitmap(pic, m, m_paint);
		}
		return out;
	}

	public void ReleaseMem()
	{
		if(m_viewBuffer != null)
		{
			m_viewBuffer.recycle();
			m_viewBuffer = null;
		}
		for(ShapeEx shape : m_pendantArr)
		{
			shape.m_bmp = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(m_img.m_bmp != null && !m_img.m_bmp.isRecycled())
		{
			canvas.drawBitmap(m_img.m_bmp, null, GetImgRect(), m_paint);
		}
		for(int i = 0; i < m_pendantArr.size(); i++)
		{
			ShapeEx shape = m_pendantArr.get(i);
			if(shape.m_bmp == null || shape.m_bmp.isRecycled())
			{
				continue;
			}
			canvas.drawBitmap(shape.m_bmp, GetPendantMatrix(shape, 1f, 0, 0), m_paint);
			if(i == m_pendantCurSel)
			{
				RectF r = GetPendantRect(shape);
				Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
				frame.setStyle(Paint.Style.STROKE);
				frame.setColor(Color.WHITE);
				frame.setStrokeWidth(2);
				canvas.drawRect(r, frame);
			}
		}
	}

	/** The pendant's box in the view (unturned). */
	protected RectF GetPendantRect(ShapeEx shape)
	{
		float w = shape.m_w * shape.m_scaleX;
		float h = shape.m_h * shape.m_scaleY;
		return new RectF(shape.m_centerX - w / 2f, shape.m_centerY - h / 2f, shape.m_centerX + w / 2f, shape.m_centerY + h / 2f);
	}

	/** The top pendant under the point, -1 for none. */
	protected int GetPendantAt(float x, float y)
	{
		for(int i = m_pendantArr.size() - 1; i >= 0; i--)
		{
			if(GetPendantRect(m_pendantArr.get(i)).contains(x, y))
			{
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
			{
				m_downX = event.getX();
				m_downY = event.getY();
				m_moved = false;
				int index = GetPendantAt(m_downX, m_downY);
				SetSelPendant(index);
				if(m_cb != null)
				{
					if(index >= 0) m_cb.SelectPendant(index);
					else m_cb.TouchImage(false);
				}
				UpdateUI();
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				ShapeEx shape = GetCurrentSelPendantItem();
				if(shape != null)
				{
					shape.m_centerX += event.getX() - m_downX;
					shape.m_centerY += event.getY() - m_downY;
					m_moved |= event.getX() != m_downX || event.getY() != m_downY;
					m_downX = event.getX();
					m_downY = event.getY();
					UpdateUI();
				}
				break;
			}
			default:
				break;
		}
		return true;
	}
}
