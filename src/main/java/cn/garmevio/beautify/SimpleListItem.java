/*
 * InitDatas rebuilds the item from its public fields. It makes an icon with the out image and,
 * when m_showTitle is set and m_title is not null, a title placed in a row or a column. The pair
 * is centred in the item, whose width comes from item_width and whose height fills the parent.
 * showNormal and showSelected then swap the image and the title colour on the views InitDatas
 * made.
 */
package cn.garmevio.beautify;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.tsv100.SimpleBtnList100;

/**
 * A button of a SimpleBtnList100: an icon (img_res_out, img_res_over when selected) and, with
 * m_showTitle, its title beside it or (isVertical) under it. m_uri names the button, m_ex carries
 * its value, m_tjID its statistics event. Set the fields, then call InitDatas.
 */
public class SimpleListItem extends SimpleBtnList100.Item
{
	public int m_uri;
	public Object m_ex;
	public int m_tjID;
	public String m_title;
	public boolean m_showTitle;
	public boolean isVertical;
	public int img_res_out;
	public int img_res_over;
	/**
	 * -2 equals LinearLayout.LayoutParams.WRAP_CONTENT; a pixel width can be set instead.
	 */
	public int item_width = -2;
	/**
	 * Title size in dp, applied with COMPLEX_UNIT_DIP.
	 */
	public int def_title_size = 12;
	public int title_color_out = 0xff999999;
	public int title_color_over = 0xffffffff;

	protected ImageView m_icon;
	protected TextView m_titleView;

	public SimpleListItem(Context context)
	{
		super(context);
	}

	public void InitDatas()
	{
		// Clears the previous build, so InitDatas can be called again after the fields change.
		removeAllViews();
		LinearLayout box = new LinearLayout(getContext());
		box.setOrientation(isVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		box.setGravity(Gravity.CENTER);
		m_icon = new ImageView(getContext());
		m_icon.setImageResource(img_res_out);
		box.addView(m_icon);
		if(m_showTitle && m_title != null)
		{
			m_titleView = new TextView(getContext());
			m_titleView.setText(m_title);
			m_titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, def_title_size);
			m_titleView.setTextColor(title_color_out);
			m_titleView.setGravity(Gravity.CENTER);
			box.addView(m_titleView);
		}
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER;
		box.setLayoutParams(fl);
		addView(box);
		setLayoutParams(new LinearLayout.LayoutParams(item_width, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void showNormal(int stateId)
	{
		// Before InitDatas both views are null, so these calls change nothing.
		if(m_icon != null) m_icon.setImageResource(img_res_out);
		if(m_titleView != null) m_titleView.setTextColor(title_color_out);
	}

	@Override
	public void showSelected(int stateId)
	{
		// With no selected image (0) the out image stays, and selection shows only in the title
		// colour.
		if(m_icon != null) m_icon.setImageResource(img_res_over != 0 ? img_res_over : img_res_out);
		if(m_titleView != null) m_titleView.setTextColor(title_color_over);
	}
}
