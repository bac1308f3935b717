/*
 * Shows a confirmation dialog whose confirm button works only after the user ticks a terms
 * checkbox. The views are looked up in onCreate, so they are null until the dialog is first shown.
 * Confirm and cancel report 0 and 1 to the listener. The dialog never dismisses itself, so the
 * listener decides what happens next. One shared listener either opens the terms or flips the
 * tick.
 */
package cn.garmevio.login.userinfo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.utils.BitmapUtils2;

public class WarnDialog extends Dialog {

    public interface WarnDialogListener {
        void onChoice(int option);
    }

    private TextView okButton;
    private TextView cancelButton;
    private TextView titleText;
    private TextView timeTipText;
    private WarnDialogListener listener;
    private View termBtn;
    /**
     * Starts false, so confirm stays blocked until the tick has been tapped an odd number of
     * times.
     */
    private boolean termChecked = false;
    protected ImageView termTick;

    /*
        对应服务协议
     */
    private View.OnClickListener termClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.termBtn) { // 跳转协议
                BitmapUtils2.openTerms(getContext());
            } else if (view.getId() == R.id.termTick) { // 点击对号选框
                // The image is chosen from the old value before it flips. When unchecked, the
                // selected icon is shown and the flag becomes true.
                termTick.setImageResource(termChecked ? R.drawable.login_icon_deselected : R.drawable.login_icon_selected);
                termChecked = !termChecked;
            }
        }
    };

    /**
     * 构造器
     *
     * @param context 上下文
     * @param themeResId 主题
     */
    public WarnDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setListener(WarnDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.warn_dlg);
        okButton = findViewById(R.id.warn_dlg_ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the tick, confirm only shows a toast and the listener hears nothing.
                if (termChecked) {
                    if (listener != null) {
                        listener.onChoice(0);
                    }
                } else {
                    Toast.makeText(getContext(), R.string.warn_dlg_content4, Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancelButton = findViewById(R.id.warn_dlg_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Cancel is reported whether or not the terms are ticked.
                    listener.onChoice(1);
                }
            }
        });

        titleText = findViewById(R.id.del_title);
        timeTipText = findViewById(R.id.del_time_tip_tv);

        termBtn = findViewById(R.id.termBtn);
        termTick = findViewById(R.id.termTick);
        // Both views share one listener that branches on the view id.
        termTick.setOnClickListener(termClickListener);
        termBtn.setOnClickListener(termClickListener);
    }

}
