/*
 * A waiting dialog whose only code is the constructor, which builds a centered vertical layout
 * with a spinner above a white waiting text.
 */
package cn.garmevio.member;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;

/**
 * A small waiting dialog shown while an order is made, paid or checked.
 */
public class PayProgressDialog extends Dialog {
    /**
     * Nothing here sets whether the dialog can be cancelled, and nothing here dismisses it;
     * callers show it and close it.
     */
    public PayProgressDialog(Context context) {
        super(context, R.style.waitDialog);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.pay_progress_waiting);
        text.setTextColor(0xffffffff);
        root.addView(text);
        setContentView(root);
    }
}
