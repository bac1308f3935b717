/*
 * Builds a delete-confirmation dialog entirely in code: a dark vertical panel with a centred
 * question and a row holding Cancel and Delete. Each button forwards to the listener when one is
 * set, and otherwise just dismisses the dialog. The dialog's own dismiss listener relays every
 * close to onDismiss. setItems swaps in the list being asked about and rewrites the question from
 * its size.
 */
package cn.garmevio.beautify;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks whether to delete the given items: a question with their count, Cancel and Delete. Delete
 * hands the items to the listener's onConfirm; any way of closing tells onDismiss.
 */
public class ConfirmDialog extends Dialog
{
	public interface ConfirmListener
	{
		void onCancel();

		void onConfirm(Object data);

		void onDismiss();
	}

	private ConfirmListener listener;
	/**
	 * Starts empty so the constructor's updateMessage can read a size of 0.
	 */
	private List<?> items = new ArrayList<>();
	private final TextView messageView;

	public ConfirmDialog(Activity context, int themeResId)
	{
		super(context, themeResId);
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(0xff1a1a1a);
		// 20 dp in pixels; at density 2 this is 40 px, and the bottom padding is half of it (20
		// px).
		int pad = (int)(20 * density);
		content.setPadding(pad, pad, pad, pad / 2);

		messageView = new TextView(context);
		messageView.setTextColor(0xffffffff);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		messageView.setGravity(Gravity.CENTER);
		content.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams buttonsLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(48 * density));
		buttonsLp.topMargin = pad;
		content.addView(buttons, buttonsLp);

		TextView cancel = makeButton(context, android.R.string.cancel, 0xff999999);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With a listener set, Cancel does not close the dialog; the listener has to call
				// dismiss itself.
				if(listener != null)
				{
					listener.onCancel();
				}
				else
				{
					dismiss();
				}
			}
		});
		// Zero width with weight 1 on both buttons splits the row equally.
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

		TextView confirm = makeButton(context, cn.garmevio.interphoto2.R.string.Delete, 0xfff73237);
		confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(listener != null)
				{
					// The list is never null here, since setItems replaces null with an empty
					// list.
					listener.onConfirm(items);
				}
				else
				{
					dismiss();
				}
			}
		});
		buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

		setContentView(content);
		if(getWindow() != null)
		{
			// A transparent window background leaves only the panel's own colour visible.
			getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}
		setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if(listener != null)
				{
					listener.onDismiss();
				}
			}
		});
		// The question exists from construction, with a count of 0, before any setItems call.
		updateMessage();
	}

	private static TextView makeButton(Activity context, int textRes, int color)
	{
		TextView button = new TextView(context);
		button.setText(textRes);
		button.setTextColor(color);
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		button.setGravity(Gravity.CENTER);
		return button;
	}

	public void setListener(ConfirmListener listener)
	{
		this.listener = listener;
	}

	/**
	 * The items the dialog asks about; their number goes into the question.
	 */
	public void setItems(List<?> items)
	{
		this.items = items != null ? items : new ArrayList<>();
		updateMessage();
	}

	public List<?> getItems()
	{
		return items;
	}

	private void updateMessage()
	{
		int count = items.size();
		// count is passed twice: once to choose the plural form and once as the format argument.
		messageView.setText(getContext().getResources().getQuantityString(cn.garmevio.interphoto2.R.plurals.photo_delete_confirm, count, count));
	}
}
