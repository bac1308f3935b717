/*
 * Draws the chosen pendant's corner buttons over the base view and turns touches on them into
 * calls to OnMotifyTextListener. A down on a button claims the whole gesture; any other down goes
 * to the base view, and m_downOnSel records whether it hit the pendant that was already chosen. At
 * ACTION_UP the button noted at the down decides which listener method runs. setTextColor and
 * updateText change the chosen template, then RemakePendant rebuilds its bitmap at the same
 * on-screen width. m_curTextIndex is set again on each SetSelPendant, and updateText and the
 * colour and text taps read it.
 */
package cn.garmevio.Text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import cn.garmevio.beautify.BeautifyViewV3;
import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.resource.MyLogoRes;

/**
 * The photo with its texts and logos (BeautifyPage's text module). The chosen pendant shows its
 * buttons at its corners: delete (top left), colour (top right, a text that can change), save
 * as my watermark (bottom left, a logo), size (bottom right, dragged). Tapping a text that can
 * change asks for its new words (OnMotifyTextListener.onClick).
 */
public class TextDrawerView extends BeautifyViewV3
{
	public interface OnMotifyTextListener
	{
		void onDrawComplete();

		void onClick(String text, MyTextInfo info, ShapeEx shape, int curTextIndex);

		void onChooseColor(String color);

		void onSave(ShapeEx shape, int index);

		void onDelete(ShapeEx shape, int index);
	}

	public int def_rotation_res;
	public int def_color_chooser_res;
	public int def_delete_res;
	public int def_save_res;

	protected OnMotifyTextListener m_motifyListener;
	/** The index of the text of the chosen template being changed (its first that can change). */
	protected int m_curTextIndex = -1;
	protected static final int BTN_NONE = 0, BTN_DELETE = 1, BTN_COLOR = 2, BTN_SAVE = 3, BTN_SCALE = 4;
	/**
	 * The button under the finger at ACTION_DOWN; it holds for the whole gesture and goes back to
	 * BTN_NONE at ACTION_UP.
	 */
	protected int m_downBtn = BTN_NONE;
	/**
	 * False when the down picked a new pendant, so the first tap on a text only selects it and a
	 * later tap asks for its words.
	 */
	protected boolean m_downOnSel;

	public TextDrawerView(Context context, int w, int h)
	{
		super(context, w, h);
	}

	public void setOnMotifyTextListener(OnMotifyTextListener l)
	{
		m_motifyListener = l;
	}

	/** The first text of the template that can be changed, -1 for none. */
	protected static int GetEditableIndex(MyTextInfo info)
	{
		for(int i = 0; info != null && i < info.m_fontsInfo.size(); i++)
		{
			// Only fonts whose m_con is "diy" count as changeable; calling equals on the literal
			// also covers a null m_con.
			if("diy".equals(info.m_fontsInfo.get(i).m_con))
			{
				return i;
			}
		}
		return -1;
	}

	protected static String GetText(MyTextInfo info, int index)
	{
		if(index < 0)
		{
			return null;
		}
		FontInfo font = info.m_fontsInfo.get(index);
		// Words the user typed win over the template's own text.
		if(font.m_showText != null)
		{
			return font.m_showText;
		}
		// Otherwise the template's text under key "0" of m_wenan, or null.
		return font.m_wenan != null ? font.m_wenan.get("0") : null;
	}

	/** Makes the chosen pendant's picture again after its template changed. */
	protected void RemakePendant(ShapeEx shape)
	{
		if(m_cb == null)
		{
			return;
		}
		RectF img = GetImgRect();
		Bitmap pic = m_cb.MakeShowPendant(shape.m_ex, (int)img.width(), (int)img.height());
		// On null the old bitmap stays, but the view is still redrawn and the listener is still
		// told.
		if(pic != null)
		{
			// Keeps the shown width: an old m_w of 200 at scale 1.5 shows 300 px, so a new 400 px
			// picture gets scale 300 / 400 = 0.75.
			float w = shape.m_w * shape.m_scaleX;
			shape.m_bmp = pic;
			shape.m_w = pic.getWidth();
			shape.m_h = pic.getHeight();
			shape.m_scaleX = w / shape.m_w;
			shape.m_scaleY = shape.m_scaleX;
		}
		UpdateUI();
		if(m_motifyListener != null)
		{
			m_motifyListener.onDrawComplete();
		}
	}

	/** The chosen text in this colour ("#RRGGBB"). */
	public void setTextColor(String color)
	{
		ShapeEx shape = GetCurrentSelPendantItem();
		if(shape != null && shape.m_ex instanceof MyTextInfo && ((MyTextInfo)shape.m_ex).m_editable)
		{
			// A TextDrawer sized to the viewport writes the colour into the template, and clearAll
			// is called on it before the pendant is rebuilt.
			TextDrawer drawer = new TextDrawer(getContext(), m_viewport.m_w, m_viewport.m_h);
			drawer.updateTextColor(color, (MyTextInfo)shape.m_ex);
			drawer.clearAll();
			RemakePendant(shape);
		}
	}

	/** The chosen text with these words. */
	public void updateText(String text)
	{
		ShapeEx shape = GetCurrentSelPendantItem();
		// Does nothing unless SetSelPendant found a changeable text; the words go into m_showText,
		// which GetText then returns first.
		if(shape != null && shape.m_ex instanceof MyTextInfo && m_curTextIndex >= 0)
		{
			MyTextInfo info = (MyTextInfo)shape.m_ex;
			info.m_fontsInfo.get(m_curTextIndex).m_showText = text;
			RemakePendant(shape);
		}
	}

	@Override
	public void SetSelPendant(int index)
	{
		super.SetSelPendant(index);
		ShapeEx shape = GetCurrentSelPendantItem();
		// Worked out again for each selection, so the index belongs to the pendant now chosen.
		m_curTextIndex = shape != null && shape.m_ex instanceof MyTextInfo ? GetEditableIndex((MyTextInfo)shape.m_ex) : -1;
	}

	/** The button of the chosen pendant under the point. */
	protected int GetButtonAt(float x, float y)
	{
		ShapeEx shape = GetCurrentSelPendantItem();
		if(shape == null)
		{
			return BTN_NONE;
		}
		RectF r = GetPendantRect(shape);
		// Half the hit square: a sixth of the rect's smaller side, at least 24 px. A 300x120 rect
		// gives 20, raised to 24, so each button answers in a 48 px square around its corner.
		float half = Math.max(24f, Math.min(r.width(), r.height()) / 6f);
		// Tested in this order, so where the squares of a small pendant overlap, delete wins, then
		// colour, save and scale.
		if(Math.abs(x - r.left) < half && Math.abs(y - r.top) < half) return BTN_DELETE;
		if(Math.abs(x - r.right) < half && Math.abs(y - r.top) < half && shape.m_ex instanceof MyTextInfo && ((MyTextInfo)shape.m_ex).m_editable) return BTN_COLOR;
		if(Math.abs(x - r.left) < half && Math.abs(y - r.bottom) < half && shape.m_ex instanceof MyLogoRes) return BTN_SAVE;
		if(Math.abs(x - r.right) < half && Math.abs(y - r.bottom) < half) return BTN_SCALE;
		return BTN_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				m_downBtn = GetButtonAt(x, y);
				if(m_downBtn != BTN_NONE)
				{
					m_downX = x;
					m_downY = y;
					m_moved = false;
					return true;
				}
				// Comparing the selection before and after the base view handles the down tells a
				// tap on the chosen pendant from one that picks a new one.
				int before = m_pendantCurSel;
				super.onTouchEvent(event);
				m_downOnSel = m_pendantCurSel >= 0 && m_pendantCurSel == before;
				return true;
			case MotionEvent.ACTION_MOVE:
				if(m_downBtn == BTN_SCALE)
				{
					ShapeEx shape = GetCurrentSelPendantItem();
					RectF r = GetPendantRect(shape);
					// Scales by the ratio of the finger's distances from the centre: going from 50
					// px to 60 px away multiplies the scale by 1.2. The d0 > 0 test avoids
					// dividing by zero.
					float d0 = (float)Math.hypot(m_downX - r.centerX(), m_downY - r.centerY());
					float d1 = (float)Math.hypot(x - r.centerX(), y - r.centerY());
					if(d0 > 0)
					{
						shape.m_scaleX *= d1 / d0;
						shape.m_scaleY = shape.m_scaleX;
					}
					// The reference point moves on every step, so each ratio is taken from the
					// last move rather than from the first down.
					m_downX = x;
					m_downY = y;
					UpdateUI();
					return true;
				}
				// The other buttons swallow moves, so the pendant is not dragged while one is
				// held.
				if(m_downBtn != BTN_NONE)
				{
					return true;
				}
				return super.onTouchEvent(event);
			case MotionEvent.ACTION_UP:
			{
				ShapeEx shape = GetCurrentSelPendantItem();
				int index = m_pendantCurSel;
				int btn = m_downBtn;
				// Cleared before the early return, so the next gesture starts with no button.
				m_downBtn = BTN_NONE;
				if(shape == null || m_motifyListener == null)
				{
					return true;
				}
				if(btn == BTN_DELETE)
				{
					m_motifyListener.onDelete(shape, index);
				}
				else if(btn == BTN_COLOR)
				{
					// Without a changeable text the listener gets a null colour.
					FontInfo font = m_curTextIndex >= 0 ? ((MyTextInfo)shape.m_ex).m_fontsInfo.get(m_curTextIndex) : null;
					m_motifyListener.onChooseColor(font != null ? font.m_fontColor : null);
				}
				else if(btn == BTN_SAVE)
				{
					m_motifyListener.onSave(shape, index);
				}
				else if(btn == BTN_NONE && !m_moved && m_downOnSel && shape.m_ex instanceof MyTextInfo && ((MyTextInfo)shape.m_ex).m_editable && m_curTextIndex >= 0)
				{
					// Reached only for a tap that began off the buttons, on the already chosen
					// changeable text, with m_moved false.
					m_motifyListener.onClick(GetText((MyTextInfo)shape.m_ex, m_curTextIndex), (MyTextInfo)shape.m_ex, shape, m_curTextIndex);
				}
				return true;
			}
			default:
				return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The base view draws first so that the buttons sit on top; each button is centred on its
		// corner.
		super.onDraw(canvas);
		ShapeEx shape = GetCurrentSelPendantItem();
		if(shape == null)
		{
			return;
		}
		RectF r = GetPendantRect(shape);
		DrawButton(canvas, def_delete_res, r.left, r.top);
		if(shape.m_ex instanceof MyTextInfo && ((MyTextInfo)shape.m_ex).m_editable)
		{
			DrawButton(canvas, def_color_chooser_res, r.right, r.top);
		}
		if(shape.m_ex instanceof MyLogoRes)
		{
			DrawButton(canvas, def_save_res, r.left, r.bottom);
		}
		// The scale corner uses the def_rotation_res icon.
		DrawButton(canvas, def_rotation_res, r.right, r.bottom);
	}

	protected void DrawButton(Canvas canvas, int res, float cx, float cy)
	{
		// An id of 0 means no icon was given, so that button is not drawn.
		if(res == 0)
		{
			return;
		}
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), res);
		if(bmp != null)
		{
			canvas.drawBitmap(bmp, cx - bmp.getWidth() / 2f, cy - bmp.getHeight() / 2f, m_paint);
		}
	}
}
