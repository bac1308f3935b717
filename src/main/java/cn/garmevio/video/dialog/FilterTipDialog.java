/*
 * Shows a non-cancelable tip panel over a dimmed full-screen backdrop, with a message, a checkbox
 * and an OK button. The checkbox state is kept in hasChecked; pressing OK records the
 * "video_fileter_tip" tag through TagMgr when it is checked, then forwards the click to the
 * listener set with setOnClickListener. The OK handler does not close the dialog itself; that is
 * left to the listener.
 */
package cn.garmevio.video.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.system.TagMgr;
import cn.garmevio.tianutils.FullScreenDlg;
import cn.garmevio.tianutils.ShareData;

public class FilterTipDialog extends FullScreenDlg
{
    private Context mContext;
    private LinearLayout mRootLayout;
    private boolean hasChecked = false;
    private View.OnClickListener mOnClickListener;

    public FilterTipDialog(Activity context)
    {
        this(context, R.style.backDialog);
    }

    public FilterTipDialog(Activity context, int style)
    {
        super(context, style);
        mContext = context;
        // The back key cannot cancel it, so the caller's OK listener decides when it goes away.
        setCancelable(false);
        m_fr.setBackgroundColor(0x77000000);
        // Panel width comes from ShareData.PxToDpi_xhdpi(620); its height wraps its content and it
        // is centered.
        int width = ShareData.PxToDpi_xhdpi(620);
        mRootLayout = new LinearLayout(mContext);
        mRootLayout.setBackgroundColor(0xff404040);
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        // Clickable so touches on the panel are consumed by it instead of passing to the views
        // beneath.
        mRootLayout.setClickable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        AddView(mRootLayout, params);
        initViews();
    }

    private void initViews()
    {
        FrameLayout frameLayout = new FrameLayout(mContext);
        // The message is centered inside a fixed-height box, also sized through
        // ShareData.PxToDpi_xhdpi, so short and long tips keep the same panel layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(200));
        mRootLayout.addView(frameLayout, params);
        TextView textView = new TextView(mContext);
        textView.setPadding(ShareData.PxToDpi_xhdpi(48), 0, ShareData.PxToDpi_xhdpi(48), 0);
        textView.setText(R.string.filter_tip);
        textView.setTextColor(0xffa6a6a6);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        frameLayout.addView(textView, textParams);

        CheckBox checkBox = new CheckBox(mContext);
        checkBox.setText(R.string.filter_tip_close);
        checkBox.setTextColor(0xffa6a6a6);
        LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkParams.leftMargin = ShareData.PxToDpi_xhdpi(50);
        mRootLayout.addView(checkBox, checkParams);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                // Only records the state; nothing is stored until OK is pressed, so unchecking
                // before OK leaves the tag unset.
                hasChecked = checked;
            }
        });

        TextView okBtn = new TextView(mContext);
        okBtn.setTextColor(0xffa6a6a6);
        okBtn.setText(cn.garmevio.bloglibs.R.string.ok2);
        okBtn.setGravity(Gravity.CENTER);
        okBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        okBtn.setBackgroundColor(0xff272727);
        LinearLayout.LayoutParams botParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(90));
        botParams.topMargin = ShareData.PxToDpi_xhdpi(32);
        mRootLayout.addView(okBtn, botParams);
        okBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 选中后不再提示
                if(hasChecked)
                {
                    TagMgr.SetTag(mContext, "video_fileter_tip");
                }
                // Forwarded after the tag is recorded, so the listener already sees the updated
                // tag.
                if(mOnClickListener != null)
                {
                    mOnClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Listener for the OK button; when it is null, OK only records the tag.
     */
    public void setOnClickListener(View.OnClickListener listener)
    {
        mOnClickListener = listener;
    }
}
