/*
 * Shows a confirm/cancel tip dialog on top of BaseDialog. The constructor inflates
 * video_tip_dialog into the inherited parentContainer and sends clicks on both buttons to this
 * class's onClick. Background taps and system cancel go to closeDialog, which dismisses. Button
 * clicks reach a single DialogInterface.OnClickListener along with a code for the view that was
 * clicked. The text, color, bold and single-button setters work on the views found in setup, so
 * they can be called any time after construction. The listener reference is dropped when the
 * dialog detaches from its window.
 */
package cn.garmevio.video.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.BaseDialog;

public class TipDialog extends BaseDialog implements View.OnClickListener {
    private TextView cancelButton; //取消按钮
    private TextView confirmButton; //确定按钮
    private TextView contentText; //通知内容文本
    private DialogInterface.OnClickListener buttonClickListener; //按钮点击回调集中处理
    private View contentView; //内容显示区

    public TipDialog(Activity context) {
        // Uses waitDialog1 as the default theme.
        this(context, R.style.waitDialog1);
    }

    public TipDialog(Activity context, int themeResId) {
        super(context, themeResId);
        setup(context);
    }

    /**
     * A which of 0 bolds the confirm button, and any other value bolds cancel.
     */
    public void setBoldButton(int which) {
        TextView textView = which == 0 ? confirmButton : cancelButton;
        textView.getPaint().setFakeBoldText(true);
    }

    public void setButtonTextColors(int confirmColor, int cancelColor) {
        confirmButton.setTextColor(confirmColor);
        cancelButton.setTextColor(cancelColor);
    }

    protected void setup(Activity context) {

        // A tap on the background outside the content closes the dialog. setCancelable(false)
        // removes this handler.
        parentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        getWindow().setWindowAnimations(R.style.dialogAnim); //设置窗口弹出动画

        // Because a root is passed, inflate attaches the layout to parentContainer and returns
        // that root, so the findViewById lookups below search the whole container.
        contentView = LayoutInflater.from(context).inflate(R.layout.video_tip_dialog, parentContainer);
        contentView.setClickable(true);

        confirmButton = contentView.findViewById(R.id.caption_tip_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = contentView.findViewById(R.id.caption_tip_cancel);
        cancelButton.setOnClickListener(this);
        contentText = contentView.findViewById(R.id.caption_tip_content);
        // Back-key cancel also goes through closeDialog, so both close paths end in dismiss().
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeDialog();
            }
        });
    }

    public void setOnButtonClickListener(DialogInterface.OnClickListener listener) {
        buttonClickListener = listener;
    }

    public void setContent(String text) {
        contentText.setText(text);
    }

    @Deprecated
    public void closeDialog() {
        dismiss();
    }

    public void setContentResId(int resId) {
        contentText.setText(resId);
    }

    public void setButtonTexts(int confirmResId, int cancelResId) {
        confirmButton.setText(confirmResId);
        cancelButton.setText(cancelResId);
    }

    /**
     * 只显示单个按钮
     */
    public void showOnlyButton(int which) {
        // A which of 0 keeps the confirm button, and any other value keeps cancel. The button that
        // is kept is centered both in its own text and within its parent. The casts require the
        // buttons' parent in the layout to be a FrameLayout; otherwise they throw
        // ClassCastException.
        FrameLayout.LayoutParams params;
        TextView keepButton;

        if (which == 0) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setGravity(Gravity.CENTER);
            cancelButton.setVisibility(View.GONE);
            params = (FrameLayout.LayoutParams) confirmButton.getLayoutParams();
            params.gravity = Gravity.CENTER;
            keepButton = confirmButton;
        } else {
            confirmButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setGravity(Gravity.CENTER);
            params = (FrameLayout.LayoutParams) cancelButton.getLayoutParams();
            params.gravity = Gravity.CENTER;
            keepButton = cancelButton;
        }

        // Setting the params again makes the new gravity take effect in layout.
        keepButton.setLayoutParams(params);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int which;
        // Codes passed to the listener: 0 = confirm, 1 = cancel, 2 = parentContainer. With no listener
        // set, clicks do nothing.
        if (v == confirmButton) {
            if (buttonClickListener == null) {
                return;
            }

            which = 0;
        } else if (v == cancelButton) {
            if (buttonClickListener == null) {
                return;
            }

            which = 1;
        } else if (v == parentContainer) {
            if (buttonClickListener == null) {
                return;
            }
            which = 2;
        } else {
            return;
        }

        // The dialog itself is passed as the DialogInterface, so the listener can dismiss it.
        buttonClickListener.onClick(this, which);
    }

    @Override
    public void onDetachedFromWindow() {
        // After detach, clicks are ignored until setOnButtonClickListener is called again.
        super.onDetachedFromWindow();

        //释放对外部监听的引用
        buttonClickListener = null;
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);

        // Passing true does not restore the background click handler once it has been removed.
        if (!flag) {
            //取消背景点击事件
            parentContainer.setOnClickListener(null);
        }
    }

    @Override
    public void show() {
        super.show();
    }

}
