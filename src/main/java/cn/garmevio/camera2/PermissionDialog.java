/*
 * Builds a camera permission dialog entirely in code. It is a dark column, 82% of the screen
 * width, holding a title, an explanation, a row with an icon and underlined text pointing to
 * settings, and a confirm button. Clicks are reported through the inherited clickListener, with 0
 * for the settings row and 1 for the button. onStart makes the window background transparent so
 * only the content's own background shows.
 */
package cn.garmevio.camera2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.ui.RoundDialog;

public class PermissionDialog extends RoundDialog implements View.OnClickListener {
    private LinearLayout mSettingLayout;
    private TextView mSettingTextView;
    private Button mButton;

    public PermissionDialog(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        LinearLayout.LayoutParams pa;
        // The width comes from ScreenUtils2.screenWidth, so screen metrics must be set before the
        // dialog is built; a 1080 px screen gives 885 px.
        pa = new LinearLayout.LayoutParams((int) (ScreenUtils2.screenWidth * 0.82f), LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setBackgroundColor(0xff404040);
        // pa is reused as a variable, but each child gets a fresh LayoutParams before its addView.
        addContent(content, pa);

        // title
        pa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        TextView title = new TextView(getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setTextColor(0xffffffff);
        title.getPaint().setFakeBoldText(true);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        // Padding values go through ScreenUtils2.toPixels rather than being raw pixels.
        title.setPadding(0, ScreenUtils2.toPixels(50), 0, ScreenUtils2.toPixels(50));

        title.setText(getContext().getString(R.string.cameraPermissionLimit));
        content.addView(title, pa);

        // message
        pa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView msg = new TextView(getContext());
        msg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        msg.setTextColor(0xffdddddd);
        msg.setPadding(ScreenUtils2.toPixels(40), 0, ScreenUtils2.toPixels(40), ScreenUtils2.toPixels(50));
        msg.setText(getContext().getResources().getString(R.string.cameraNotCanOpenTips));
        content.addView(msg, pa);

        // 去设置
        pa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The listener sits on the whole row; the icon and text get none, so taps on them reach
        // the row.
        mSettingLayout = new LinearLayout(getContext());
        mSettingLayout.setOnClickListener(this);
        mSettingLayout.setGravity(Gravity.CENTER_VERTICAL);
        mSettingLayout.setPadding(ScreenUtils2.toPixels(40), 0, ScreenUtils2.toPixels(40), ScreenUtils2.toPixels(60));
        content.addView(mSettingLayout, pa);

        LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView staticIcon = new ImageView(getContext());
        staticIcon.setImageResource(R.drawable.camera_open_permissions_tip);
        mSettingLayout.addView(staticIcon, pp);

        // Weight 1 lets the text take the width left after the icon.
        pa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        mSettingTextView = new TextView(getContext());
        mSettingTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // The underline flag is added to the paint's existing flag set rather than replacing it.
        mSettingTextView.getPaint().setFlags(mSettingTextView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mSettingTextView.setTextColor(ThemeColors.mainColor);
        mSettingTextView.setPadding(ScreenUtils2.toPixels(12), 0, 0, 0);
        mSettingTextView.setText(getContext().getResources().getString(R.string.openPermissionMethod));
        mSettingLayout.addView(mSettingTextView, pa);

        // button
        pa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.toPixels(86));
        mButton = new Button(getContext());
        mButton.setText(R.string.ok);
        mButton.setTextColor(ThemeColors.mainColor);
        mButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mButton.setOnClickListener(this);
        // The two colours are the same grey, differing only in alpha.
        mButton.setBackgroundDrawable(createButtonBackground(0xff262626, 0x7f262626));
        content.addView(mButton, pa);
    }

    @Override
    public void onClick(View v) {
        // Without a clickListener the click is ignored, and the dialog is not dismissed here in
        // any case.
        if (v == mSettingLayout || v == mSettingTextView) {
            if (clickListener == null) {
                return;
            }
            clickListener.onClick(this, 0);
        } else if (v == mButton) {
            if (clickListener == null) {
                return;
            }
            clickListener.onClick(this, 1);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applied on each start, after RoundDialog's onStart, so the window draws nothing behind
        // the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
