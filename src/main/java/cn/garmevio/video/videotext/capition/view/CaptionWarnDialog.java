/*
 * Dialog offering two mutually exclusive options, each a text row with a check mark, plus confirm
 * and cancel buttons. Tapping a row moves the mark and updates selectedIndex. Confirm and cancel
 * pass 0 and 1 to the listener, which reads getSelectedIndex to learn the choice. None of these
 * taps closes the dialog in this code.
 */
package cn.garmevio.video.videotext.capition.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.BaseDialog;

public class CaptionWarnDialog extends BaseDialog implements View.OnClickListener
{

    private TextView contentView1;
    private ImageView chooseView1;

    private TextView contentView2;
    private ImageView chooseView2;

    private TextView cancelView;
    private TextView confirmView;

    /**
     * 0 for the first option and 1 for the second. Only initView and row taps change it, so it
     * persists across shows of the same instance.
     */
    private int selectedIndex = 0;

    private DialogInterface.OnClickListener clickListener;

    public CaptionWarnDialog(Activity activity, int theme)
    {
        super(activity, theme);
        initView(activity);
    }

    /**
     * Any index other than 0 marks the second option. INVISIBLE, unlike GONE, keeps each mark's
     * layout space, so the rows do not shift when the mark moves.
     */
    private void updateChoose(int index)
    {
        selectedIndex = index;
        if(index == 0)
        {
            chooseView1.setVisibility(View.VISIBLE);
            chooseView2.setVisibility(View.INVISIBLE);
        }
        else
        {
            chooseView1.setVisibility(View.INVISIBLE);
            chooseView2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog starts with the first option chosen.
     */
    protected void initView(Activity context)
    {
        View rootView = LayoutInflater.from(context).inflate(R.layout.caption_warn_dialog, parentContainer);
        contentView1 = rootView.findViewById(R.id.caption_dialog_content1);
        contentView1.setOnClickListener(this);
        chooseView1 = rootView.findViewById(R.id.caption_dialog_choose1);
        contentView2 = rootView.findViewById(R.id.caption_dialog_content2);
        contentView2.setOnClickListener(this);
        chooseView2 = rootView.findViewById(R.id.caption_dialog_choose2);

        cancelView = rootView.findViewById(R.id.caption_dialog_cancel);
        cancelView.setOnClickListener(this);
        confirmView = rootView.findViewById(R.id.caption_dialog_confirm);
        confirmView.setOnClickListener(this);
        updateChoose(0);
    }

    public void setClickListener(DialogInterface.OnClickListener listener)
    {
        clickListener = listener;
    }

    public void setContent1(String content)
    {
        contentView1.setText(content);
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public void setContent2(String content)
    {
        contentView2.setText(content);
    }

    /**
     * Row taps only change the choice; confirm and cancel report to the listener and leave the
     * dialog open.
     */
    @Override
    public void onClick(View v)
    {
        if(v == contentView1)
        {
            updateChoose(0);
        }
        else if(v == contentView2)
        {
            updateChoose(1);
        }
        else if(v == confirmView)
        {
            if(clickListener != null)
            {
                clickListener.onClick(this, 0);
            }
        }
        else if(v == cancelView)
        {
            if(clickListener != null)
            {
                clickListener.onClick(this, 1);
            }
        }
    }
}
