/*
 * A reminder dialog built in code with a title and two clickable texts, renew and never, which
 * report to one OnActionListener.
 */
package cn.garmevio.member;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;

/**
 * The membership reminder: renew (or buy), or never show it again.
 */
public class MemberTipDialog extends Dialog {
    public interface OnActionListener {
        void onRenew();

        void onNeverShow();
    }

    private final TextView titleView;
    private OnActionListener listener;

    /**
     * The views are built by hand as a white vertical column: the title first, then the renew text
     * and the never text, each given a fixed id.
     */
    public MemberTipDialog(Activity activity) {
        super(activity, R.style.mydialog);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        titleView = new TextView(activity);
        titleView.setText(R.string.member_tip_title);
        root.addView(titleView);
        TextView renew = new TextView(activity);
        renew.setId(R.id.member_tip_renew);
        renew.setText(R.string.member_tip_renew);
        renew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setOnActionListener may come after
                // construction. A click with no listener set does nothing, and neither click
                // dismisses the dialog.
                if (listener != null) {
                    listener.onRenew();
                }
            }
        });
        root.addView(renew);
        TextView never = new TextView(activity);
        never.setId(R.id.member_tip_never);
        never.setText(R.string.member_tip_never);
        never.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNeverShow();
                }
            }
        });
        root.addView(never);
        setContentView(root);
    }

    @Override
    public void setTitle(int titleId) {
        // This writes into the layout's own title text and does not call the Dialog version, so
        // the window title stays unset.
        titleView.setText(titleId);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }
}
