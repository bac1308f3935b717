package cn.garmevio.beautify;

import android.content.Context;
import android.widget.TextView;

/**
 * The text module's tip: tap the text to change it.
 */
public class TextTipDlg extends android.app.Dialog
{
	public TextTipDlg(Context context, int theme)
	{
		super(context, theme);
		TextView tip = new TextView(context);
		tip.setText(cn.garmevio.interphoto2.R.string.beautify_text_tip);
		setContentView(tip);
		setCanceledOnTouchOutside(true);
	}
}
