/*
 * Builds a vertical bar: a close button on top, then a horizontal scroll row of round swatches
 * made from setDatas's colour strings. Clicking a swatch rings it through select and hands its
 * colour string to the listener; the close button calls onDownClick. select rebuilds every
 * swatch's background so that only the chosen index gets the thick gold ring, which needs m_colors
 * and m_items to stay aligned by index.
 */
package cn.garmevio.Text;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ShareData;

import java.util.ArrayList;

/**
 * The text colour bar: a button that closes it, then a round swatch per colour ("#RRGGBB"); the
 * chosen swatch is ringed.
 */
public class ColorChangeLayout extends FrameLayout
{
	public interface ItemOnClickListener
	{
		void onDownClick();

		void onColorItemClick(Object result);
	}

	protected LinearLayout m_box;
	protected ArrayList<String> m_colors = new ArrayList<>();
	protected ArrayList<View> m_items = new ArrayList<>();
	protected ItemOnClickListener m_listener;
	/**
	 * -1 means no swatch is ringed.
	 */
	protected int m_sel = -1;

	public ColorChangeLayout(Context context)
	{
		super(context);
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.VERTICAL);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		ImageView down = new ImageView(context);
		down.setScaleType(ImageView.ScaleType.CENTER);
		down.setImageResource(R.drawable.beauty_color_adjust_down);
		down.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(m_listener != null) m_listener.onDownClick();
			}
		});
		bar.addView(down, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(40)));

		HorizontalScrollView scroll = new HorizontalScrollView(context);
		scroll.setHorizontalScrollBarEnabled(false);
		m_box = new LinearLayout(context);
		m_box.setGravity(Gravity.CENTER_VERTICAL);
		scroll.addView(m_box);
		bar.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(120)));
	}

	public void setOnItemClickListener(ItemOnClickListener l)
	{
		m_listener = l;
	}

	public void setDatas(ArrayList<String> colors)
	{
		m_box.removeAllViews();
		m_items.clear();
		// A null list gives an empty bar; the caller's list is kept by reference, and select reads
		// it by index.
		m_colors = colors != null ? colors : new ArrayList<String>();
		m_sel = -1;
		int size = ShareData.PxToDpi_xhdpi(64);
		for(int i = 0; i < m_colors.size(); i++)
		{
			// Captured per swatch so that each click handler knows its own position.
			final int index = i;
			View item = new View(getContext());
			item.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					select(index);
					if(m_listener != null) m_listener.onColorItemClick(m_colors.get(index));
				}
			});
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(size, size);
			ll.leftMargin = ShareData.PxToDpi_xhdpi(20);
			m_box.addView(item, ll);
			m_items.add(item);
		}
		// Gives every new swatch its first background, all unringed.
		select(-1);
	}

	protected void select(int index)
	{
		m_sel = index;
		for(int i = 0; i < m_items.size(); i++)
		{
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(Painter.GetColor(m_colors.get(i)));
			// The chosen swatch gets a stroke of PxToDpi_xhdpi(6) in gold; the others get
			// PxToDpi_xhdpi(2) in grey.
			d.setStroke(ShareData.PxToDpi_xhdpi(i == index ? 6 : 2), i == index ? 0xffffc433 : 0xff555555);
			m_items.get(i).setBackground(d);
		}
	}

	/** Rings the swatch of that colour (none when it isn't in the bar). */
	public void setSelectedItemByColor(String color)
	{
		int index = -1;
		for(int i = 0; color != null && i < m_colors.size(); i++)
		{
			// Compares parsed colours, so "#FF0000", "0xff0000" and "ff0000" all match the same
			// swatch; a string that fails to parse reads as black and matches a black swatch.
			if(Painter.GetColor(m_colors.get(i)) == Painter.GetColor(color))
			{
				index = i;
				break;
			}
		}
		select(index);
	}

	public int getSelectedIndex()
	{
		return m_sel;
	}

	/**
	 * Leaves m_colors and m_sel in place; with m_items empty, select draws nothing until setDatas
	 * builds the swatches again.
	 */
	public void clearAll()
	{
		m_box.removeAllViews();
		m_items.clear();
		m_listener = null;
	}
}
