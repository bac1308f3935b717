/*
 * Confirmation dialog with content text and confirm and cancel buttons, built on BaseDialog's
 * parentContainer. Button taps report 0 for confirm and 1 for cancel to the listener without
 * closing the dialog. Tapping outside the body, or cancelling, closes it. dismiss clears the
 * listener, so a listener set before a dismiss does not carry over to a later show.
 */
package cn.garmevio.video.videotext.capition.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.BaseDialog;

public class CaptionTipDialog extends BaseDialog implements View.OnClickListener
{
    private TextView    confirmView;
    //取消
    private TextView    cancelView;
    //内容
    private TextView    contentView;
    private View        dialogView;

    private DialogInterface.OnClickListener clickListener;

    public CaptionTipDialog(Activity context)
    {
        this(context, R.style.waitDialog1);
    }

    public CaptionTipDialog(Activity context, int theme)
    {
        super(context, theme);
        initView(context);
    }

    public void setTextColors(int confirmColor,int cancelColor){
        confirmView.setTextColor(confirmColor);
        cancelView.setTextColor(cancelColor);
    }

    /**
     * Inflates the body into parentContainer; taps that land on parentContainer itself close the
     * dialog.
     */
    protected void initView(Activity context)
    {
        parentContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                close();
            }
        });
        getWindow().setWindowAnimations(R.style.dialogAnim);
        dialogView = LayoutInflater.from(context).inflate(R.layout.caption_tip_dialog, parentContainer);
        // Clickable so taps inside the body are consumed and do not reach parentContainer, which
        // would close the dialog.
        dialogView.setClickable(true);

        confirmView = dialogView.findViewById(R.id.caption_tip_confirm);
        confirmView.setOnClickListener(this);

        cancelView = dialogView.findViewById(R.id.caption_tip_cancel);
        cancelView.setOnClickListener(this);

        contentView = dialogView.findViewById(R.id.caption_tip_content);
        // A cancel, such as the back key, goes through close, the same path as tapping outside.
        setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                close();
            }
        });
    }

    public void setClickListener(DialogInterface.OnClickListener listener)
    {
        clickListener = listener;
    }

    public void setContent(String content)
    {
        contentView.setText(content);
    }

    public void close()
    {
        dismiss();
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        clickListener = null;
    }

    /**
     * Codes passed on are 0 for confirm, 1 for cancel and 2 for parentContainer. With no listener
     * set, a tap does nothing. The dialog stays open either way, so closing it is left to the
     * listener.
     */
    @Override
    public void onClick(View v)
    {
        if(v == confirmView)
        {
            if(clickListener == null)
            {
                return ;
            }
            clickListener.onClick(this, 0);
        }
        else if(v == cancelView)
        {
            if(clickListener == null)
            {
                return ;
            }
            clickListener.onClick(this, 1);
        }
        else if(v == parentContainer)
        {
            if(clickListener == null)
            {
                return ;
            }
            clickListener.onClick(this, 2);
        }
    }

    @Override
    public void show()
    {
        super.show();
    }
}
